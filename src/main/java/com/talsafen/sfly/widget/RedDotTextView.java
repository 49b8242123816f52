/*
 * TextView that paints the ic_reddot drawable over its text when redDotVisibility is 1, at a
 * position given as fractions of its own width and height. The flag comes from the first attribute
 * of the RedTipTextView styleable or from setRedDotVisibility, which redraws at once. The ratio
 * setters do not request a redraw and take effect on the next draw.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talsafen.speed.R;

public class RedDotTextView extends TextView {
	/**
	 * 1 shows the dot; any other value hides it.
	 */
	private int redDotVisibility = 0;
	private float widthRatio = 0.4f;  //红点左上角位置相对本view宽度的比率
	private float heightRatio = 0.1f;  // 红点左上角位置相对本view高度的比率
	private Context context;

	public RedDotTextView(Context context) {
		super(context);
		init(null, context);
	}

	public RedDotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, context);
	}

	public RedDotTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	public void init(AttributeSet attrs, Context context) {
		this.context = context;
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, com.talsafen.sfly.R.styleable.RedTipTextView);
			// Index 0 is the first attribute of RedTipTextView; when it is absent the value is 0,
			// so the dot is hidden.
			redDotVisibility = ta.getInt(0, 0);
			ta.recycle();
		}
	}

	public void setWithRatio(float ratio) {
		widthRatio = ratio;
	}

	public void setHeightRatio(float ratio) {
		heightRatio = ratio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (redDotVisibility == 1) {
			int width = getWidth();
			int height = getHeight();
			// Example: a 200 x 100 view with the default ratios puts the dot's top-left corner at
			// (80, 10); the dot keeps its intrinsic size.
			int dotLeftTopX = (int) (width * widthRatio);
			int dotLeftTopY = (int) (height * heightRatio);
			Resources res = context.getResources();
			Drawable drawable = res.getDrawable(R.drawable.ic_reddot);
			drawable.setBounds(dotLeftTopX, dotLeftTopY, dotLeftTopX + drawable.getIntrinsicWidth(), dotLeftTopY + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
	}

	/**
	 * 设置是否显示红点，值为 1 时显示.
	 *
	 * @param visibility
	 */
	public void setRedDotVisibility(int visibility) {
		redDotVisibility = visibility;
		invalidate();
	}

	/**
	 * 查看是否显示红点，值为 1 时显示.
	 *
	 * @return
	 */
	public int getRedDotVisibility() {
		return redDotVisibility;
	}

}

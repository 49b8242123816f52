/*
 * Shows an intro carousel of image pages with a row of indicator dots, then hands off to either
 * the main screen or login. onCreate binds the views, builds one page and one dot per drawable in
 * initPages, and attaches the adapter and listeners. The listener objects receive this activity
 * and reach it through openMain and openLogin. Both exits finish this activity so Back does not
 * return to the intro, and analytics session tracking is paired in onResume and onPause.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	
	private ViewPager guideViewPager;
	private List<View> guidePages;
	private ImageView guideImage;
	LinearLayout dotsLayout;
	Button guideButton;
	ViewPager guidePager;
	Button loginButton;
	TextView guideTextOne;
	TextView guideTextTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
		guideButton = (Button) findViewById(R.id.guide_btn);
		loginButton = (Button) findViewById(R.id.guide_btn_login);
		guideTextOne = (TextView) findViewById(R.id.tv_guide_1);
		guideTextTwo = (TextView) findViewById(R.id.tv_guide_2);
		guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
		guideImage = (ImageView) findViewById(R.id.iguide_img);
		// Must run before the adapter is built, since it fills guidePages and the dots layout.
		initPages();
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, guidePages);
		guideViewPager.setAdapter(adapter);
		guideViewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		guideButton.setOnClickListener(new MainEntryClickListener(this));
		loginButton.setOnClickListener(new LoginEntryClickListener(this));
	}
	
	final void openLogin(){
		Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
		Bundle b = new Bundle();
		// LoginActivity reads this flag in onCreate and sets up its title bar only when it is
		// true.
		b.putBoolean("guide", true);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_guide, menu);
		return true;
	}
	
	final void openMain(){
		Intent intent = new Intent(GuideActivity.this,MainActivityNEW.class);
		startActivity(intent);
		finish();
	}

	private void initPages() {
		guidePages = new ArrayList<View>();
		// Six entries give six pages and six dots; both counts come from this one array length, so
		// adding a drawable here keeps them in step.
		int[] guideResIds = { R.drawable.guide_1game, R.drawable.guide_2pc,R.drawable.guide_3ad,R.drawable.guide_4link,R.drawable.guide_5controlweb,R.drawable.logo };
		for (int i = 0; i < guideResIds.length; i++) {
			guidePages.add(createGuidePage(guideResIds[i]));
		}
		addDots(guideResIds.length);
	}

	private void addDots(int len) {
		for (int i = 0; i < len; i++) {
			dotsLayout.addView(createDot());
		}
		// Marks the first dot as current; with len 0, getChildAt(0) would return null and this
		// call would throw.
		dotsLayout.getChildAt(0).setSelected(true);
	}

	private View createDot() {
		// Inflating with a null parent drops the root's layout parameters from the XML.
		return LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dot, null);
	}

	private View createGuidePage(int resId) {
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_guide, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iguide_img);
		iv.setImageResource(resId);
		return v;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Binds a list of SelfRoadAppBean rows to item_road_app views and reports start taps to the
 * caller's handler as messages, so the adapter itself never restarts anything. The list is held by
 * reference, so changes the caller makes show after notifyDataSetChanged.
 */
package com.talsafen.sfly.data.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.speed.R;

import java.util.List;

/**
 * Apps with the road each goes by; the start button asks the handler (MSG_ITEM_START, arg1 the
 * position) to restart the app on its road.
 */
public class RoadAppAdapter extends BaseAdapter {
	/**
	 * The start message's what value; the receiving handler must tell it apart from its own other
	 * message codes.
	 */
	public static final int MSG_ITEM_START = 3;

	private final Activity activity;
	private final Handler handler;
	private final List<SelfRoadAppBean> apps;

	public RoadAppAdapter(Activity activity, Handler handler, List<SelfRoadAppBean> apps) {
		this.activity = activity;
		this.handler = handler;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows; getItem and getView index
		// the list directly.
		return apps != null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row. The icon is set only when bean.app is
			// present, so a reused row otherwise keeps its earlier icon.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_road_app, parent, false);
		}
		SelfRoadAppBean bean = apps.get(position);
		if (bean.app != null) {
			((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(
					bean.app.loadIcon(activity.getPackageManager()));
		}
		((TextView) convertView.findViewById(R.id.app_name)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.app_road)).setText(bean.road);
		// The listener is replaced on every bind so a recycled row reports its current position,
		// not the one it was first built for.
		convertView.findViewById(R.id.app_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the position and arg2 is unused; e.g. tapping the third row sends
				// what 3, arg1 2.
				handler.obtainMessage(MSG_ITEM_START, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}

/*
 * Shows a list of road names, each with a selection mark whose visibility follows the bean's
 * selectIconVisible flag; rows are recycled through a view holder stored as the view's tag.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.AppRoadBean;
import com.talsafen.speed.R;

import java.util.List;

public class AppRoadAdapter extends BaseAdapter {

	private List<AppRoadBean> roads;
	private Context context;
	private LayoutInflater inflater;

	public AppRoadAdapter(Context context, List<AppRoadBean> roads) {
		this.context = context;
		this.roads = roads;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return roads != null ? roads.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, an out-of-range position throws from List.get instead of returning
		// null.
		return roads != null ? roads.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppRoadViewHolder holder;
		if (convertView == null) {
			holder = new AppRoadViewHolder();
			convertView = inflater.inflate(R.layout.item_app_road, parent,
					false);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.app_self_road_select);
			holder.roadText = (TextView) convertView
					.findViewById(R.id.app_self_road_tx);
			convertView.setTag(holder);
		} else {
			holder = (AppRoadViewHolder) convertView.getTag();
		}
		AppRoadBean bean = (AppRoadBean) getItem(position);
		if (bean != null) {
			holder.roadText.setText(bean.roadName);
			// Visibility is set in both branches so a recycled row never keeps another row's mark;
			// INVISIBLE keeps the mark's layout space, so the row's geometry does not change with
			// selection.
			if (bean.selectIconVisible) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}

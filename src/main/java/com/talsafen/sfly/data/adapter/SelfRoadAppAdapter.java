/*
 * Shows apps in a grid with an icon, a name, and a delete mark that is visible only when the
 * bean's isAllowVistitNet flag is true. Cells are recycled through SelfRoadAppViewHolder, and a
 * position out of range binds nothing.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.speed.R;

import java.util.List;

public class SelfRoadAppAdapter extends BaseAdapter {
		
		private List<SelfRoadAppBean> apps;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Fetched once in the constructor and reused for each icon load in getView.
		 */
		private PackageManager packageManager;

		public SelfRoadAppAdapter(Context context, List<SelfRoadAppBean> apps) {
			this.context = context;
			this.apps = apps;
			inflater = LayoutInflater.from(this.context);
			this.packageManager = context.getPackageManager();
		}

		@Override
		public int getCount() {			
			return apps != null ? apps.size() : 0;
		}

		@Override
		public Object getItem(int position) {				
			// Range-checked so an out-of-range position returns null and getView skips binding.
			return apps != null && position >= 0 && position < apps.size() ? apps.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SelfRoadAppViewHolder holder;
			if (convertView == null) {
				holder = new SelfRoadAppViewHolder();
				convertView = inflater.inflate(
						R.layout.item_net_control_grid, parent, false);
				holder.appIcon = (ImageView) convertView
						.findViewById(R.id.app_control_icon_imageview);
				holder.deleteIcon = (ImageView) convertView
						.findViewById(R.id.app_control_delete_imageview);
				holder.appName = (TextView) convertView
						.findViewById(R.id.app_control_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (SelfRoadAppViewHolder) convertView.getTag();
			}
			SelfRoadAppBean bean = (SelfRoadAppBean) getItem(position);
			if (bean != null) {
				holder.appName.setText(bean.name);
				if (bean.isAllowVistitNet) {
					holder.deleteIcon.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the mark's layout space, so cells keep the same geometry
					// either way.
					holder.deleteIcon.setVisibility(View.INVISIBLE);
				}
				// When bean.app is null, the icon view is not touched and keeps whatever it last
				// showed.
				if (bean.app != null)
					holder.appIcon.setImageDrawable(bean.app.loadIcon(packageManager));
			}
			return convertView;
		}
	}

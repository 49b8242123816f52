/*
 * Lists installed apps with their mobile-data and Wi-Fi traffic and one toggle icon for each kind
 * of access. Per-app flags live in savedApps, keyed by package name. This map is shared with the
 * click listeners, which read the adapter's apps, savedApps, context and handler fields directly.
 * flowStats supplies the traffic totals. setNetControl and setWifiControl change the flags for all
 * apps at once and, like the data click listener, send message 1 on the handler afterwards.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.traffic.bean.FlowInfoBean;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.LogUtils;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  NetControlAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List<SelfRoadAppBean> apps;
	Map<String, SelfSaveRoadAppBean> savedApps;
	Handler handler;
	/**
	 * Traffic totals per package; a package missing from the map shows "0B" for both values.
	 */
	private Map<String, FlowInfoBean> flowStats;
	private PackageManager packageManager;

	public NetControlAdapter(Context context, Handler handler,
			List<SelfRoadAppBean> apps,
			Map<String, SelfSaveRoadAppBean> savedApps,
			Map<String, FlowInfoBean> flowStatistcsBeans) {
		this.context = context;
		this.apps = apps;
		this.savedApps = savedApps;
		inflater = LayoutInflater.from(context);
		this.flowStats = flowStatistcsBeans;
		this.handler = handler;
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return apps != null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Range-checked here, while getView indexes apps directly and assumes a valid position.
		return apps != null && position >= 0 && position < apps.size() ? apps
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NetControlViewHolder holder;
		if (convertView == null) {
			holder = new NetControlViewHolder();
			convertView = inflater.inflate(R.layout.item_net_control_list,
					parent, false);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.appInfo = (TextView) convertView.findViewById(R.id.app_info);
			holder.dataImage = (ImageView) convertView.findViewById(R.id.data_image);
			holder.dataSize = (TextView) convertView.findViewById(R.id.data_size);
			holder.wifiImage = (ImageView) convertView.findViewById(R.id.wifi_image);
			holder.wifiSize = (TextView) convertView.findViewById(R.id.wifi_size);
			holder.netLayout = convertView.findViewById(R.id.net_linear);
			holder.wifiLayout = convertView.findViewById(R.id.wifi_linear);
			holder.addLast = (LinearLayout)convertView.findViewById(R.id.add_last);
			convertView.setTag(holder);
		} else {
			holder = (NetControlViewHolder) convertView.getTag();
		}
		// Only the last row shows addLast. Visibility is set in both branches because recycled
		// views carry the previous row's state.
		if(position < apps.size()-1){
			holder.addLast.setVisibility(View.GONE);
		}else{
			holder.addLast.setVisibility(View.VISIBLE);
		}
		SelfRoadAppBean roadAppBean = this.apps.get(position);
		SelfSaveRoadAppBean bean = null;
		if (this.savedApps.get(roadAppBean.packageName) != null)
			bean = this.savedApps.get(roadAppBean.packageName);
		
		holder.appIcon.setImageDrawable(roadAppBean.app.loadIcon(packageManager));
		holder.appName.setText(roadAppBean.name);
		holder.appInfo.setText(roadAppBean.info);

		FlowInfoBean info = this.flowStats.get(roadAppBean.packageName);	
		
		LogUtils.logD("FlowStatistcsBean       "+roadAppBean.packageName);
		// This replaces the info text set a few lines above, so the row shows the package name.
		holder.appInfo.setText(roadAppBean.packageName);
		
		if (info != null) {
			// getk2StringT formats the byte counts, which are passed as Long.
			holder.dataSize.setText(AppUtils
					.getk2StringT(Long.valueOf(info.getDataFlow())));
			holder.wifiSize.setText(AppUtils
					.getk2StringT(Long.valueOf(info.getWifiFlow())));
		} else {
			holder.dataSize.setText("0B");
			holder.wifiSize.setText("0B");
		}
		
		// A true net flag shows the data-off icon, while a missing entry or a false flag shows
		// data-on; the Wi-Fi icon below follows the same rule.
		if (bean != null && bean.isAllowVistitNet()) {
			holder.dataImage.setImageResource(R.drawable.netcontrol_ic_data_off);
		} else {
			holder.dataImage.setImageResource(R.drawable.netcontrol_ic_data_on);
		}
		
		
		
		if (bean != null && bean.isAllowVistitWIFI()) {
			holder.wifiImage.setImageResource(R.drawable.netcontrol_ic_wifi_off);
		} else {
			holder.wifiImage.setImageResource(R.drawable.netcontrol_ic_wifi_on);
		}
		
		// New listeners are built on every bind so they capture the position this recycled view
		// now displays.
		holder.netLayout.setOnClickListener(new NetControlClickListener(this, position));
		
		holder.wifiLayout.setOnClickListener(new WifiControlClickListener(this,
				 position));
		return convertView;
	}

	/**
	 * When isVip is true, clears the net flag on every saved entry and drops entries whose Wi-Fi
	 * flag is also false. Otherwise it sets the net flag for every listed app and creates entries
	 * as needed. A null argument throws NullPointerException when it is unboxed.
	 */
	public void setNetControl(Boolean isVip){
		List<String> temp = new ArrayList<>();
		if(isVip){
			// With nothing saved it returns before sending the handler message.
			if (savedApps.size() == 0)
				return;
			for (String key : savedApps.keySet()) {
				SelfSaveRoadAppBean saveRoadAppBean = savedApps.get(key);
				saveRoadAppBean.setAllowVistitNet(false);
				if(!saveRoadAppBean.isAllowVistitWIFI()){
					temp.add(key);
				}
			}
			// Keys are removed only after the loop, because removing from the map while iterating
			// its keySet would throw ConcurrentModificationException.
			for(int i =0 ;i <temp.size() ;i++){
				savedApps.remove(temp.get(i));
			}
		}else{
			for (int i = 0; i < apps.size(); i++) {
				SelfRoadAppBean info = apps.get(i);
				if (savedApps.get(info.packageName) != null) {
					savedApps.get(info.packageName).setAllowVistitNet(true);
				} else {
					SelfSaveRoadAppBean saveRoadAppBean = new SelfSaveRoadAppBean();
					saveRoadAppBean.setPackageName(info.packageName);
					saveRoadAppBean.setAllowVistitNet(true);
					savedApps.put(info.packageName,
							saveRoadAppBean);
				}
			}
		}
		// Message 1 is sent after either branch has changed the flags.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Mirrors setNetControl with the two flags swapped. Entries it creates carry only the package
	 * name and the Wi-Fi flag.
	 */
	public void setWifiControl(Boolean isVip){
		List<String> temp = new ArrayList<>();
	if(isVip){
		if (savedApps.size() == 0)
			return;
		for (String key : savedApps.keySet()) {
			SelfSaveRoadAppBean saveRoadAppBean = savedApps.get(key);
			saveRoadAppBean.setAllowVistitWIFI(false);
			if(!saveRoadAppBean.isAllowVistitNet()){
				temp.add(key);
			}
			 
		}
		
		for(int i =0 ;i <temp.size() ;i++){
			savedApps.remove(temp.get(i));
		}
	}else{
		for (int i = 0; i < apps.size(); i++) {
			SelfRoadAppBean info = apps.get(i);
			if (savedApps.get(info.packageName) != null)
				savedApps.get(info.packageName).setAllowVistitWIFI(
						true);
			else {
				SelfSaveRoadAppBean saveRoadAppBean = new SelfSaveRoadAppBean();
				saveRoadAppBean.setPackageName(info.packageName);
				saveRoadAppBean.setAllowVistitWIFI(true);
				this.savedApps.put(info.packageName,
						saveRoadAppBean);
			}
		}
	}
	handler.sendEmptyMessage(1);
	}
}

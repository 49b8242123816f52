/*
 * Feeds a list view with ad-block records, one row per record plus a trailing row that shows when
 * blocking began. getCount adds the extra slot and getItem returns null for it. getView fills
 * record rows from each bean, then overwrites the final row with the start time and a fixed label.
 * A null list yields no rows at all, not even the start row.
 */
package com.talsafen.sfly.data.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.AdRecordBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;

import java.util.ArrayList;

public class AdRecordAdapter extends BaseAdapter {
	private ArrayList<AdRecordBean> records;
	/**
	 * Kept as a field and replaced on every getView call, so it only refers to the holder of the
	 * row being bound right now.
	 */
	private AdRecordViewHolder holder;
	/**
	 * Label resources indexed by the record's type value minus one; the last entry also serves as
	 * the fallback label.
	 */
	private int[] blockTypeStrings = { R.string.ad_block_type_push,R.string.ad_block_type_video,
			R.string.ad_block_type_union,
			R.string.ad_block_type_other };

	public AdRecordAdapter(ArrayList<AdRecordBean> records) {
		this.records = records;
	}

	// one extra row at the end shows when ad blocking started
	@Override
	public int getCount() {
		return records == null ? 0 : records.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// A position equal to records.size() is the trailing start row, so it maps to null instead
		// of indexing past the end of the list.
		return records == null || position == records.size() ? null : (Object) records
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AdRecordViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_ad_record, null, false);
			holder.timeImage = (ImageView) convertView
					.findViewById(R.id.ad_record_time_image);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.ad_record_time);
			holder.descText = (TextView) convertView
					.findViewById(R.id.ad_record_desc);
			convertView.setTag(holder);
		} else {
			holder = (AdRecordViewHolder) convertView.getTag();
		}
		// The icon is reset first because a recycled view may have been the start row and still
		// show its icon.
		holder.timeImage.setImageResource(R.drawable.adblock_ic_timeline_01);
		AdRecordBean record = (AdRecordBean) getItem(position);
		if (record != null) {
			holder.timeText.setText(record.getTimeMin());
			String  type = parent.getContext().getResources().getString(blockTypeStrings[blockTypeStrings.length-1]);//默认是其他类型
			// Values 1 to 4 pick a label: for example, 2 reads index 1, the video label. Any other
			// value, such as 0 or 7, keeps the fallback.
			if(1<= record.getBlockTimes() &&record.getBlockTimes()<=4){
				type = parent.getContext().getResources()
				.getString(blockTypeStrings[record.getBlockTimes()-1]);
			}
			holder.descText.setText(parent.getContext().getResources()
					.getString(R.string.ad_block_detail,type));
		}
		// Runs after the record branch so the trailing row, whose item is null, still gets its own
		// icon, time and text.
		if(records != null  && position == records.size()){
			holder.timeImage.setImageResource(R.drawable.adblock_ic_timeline_02);
			holder.timeText.setText(VpnManager.getAdBlockStartTime());
			holder.descText.setText(R.string.ad_block_start);
		}
		return convertView;
	}
}

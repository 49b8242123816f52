/*
 * Shows a fixed list of AdBlockNoAppModel rows using the ad_block_app_item layout, with an icon
 * taken from a drawable resource and a name. The list is held by reference, so a caller that
 * changes it must call notifyDataSetChanged.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.AdBlockNoAppModel;
import com.talsafen.speed.R;

import java.util.List;

/**
 * The video apps whose ads are blocked, icon and name.
 */
public class AdBlockNoAppAdapter extends BaseAdapter {
    private final Context context;
    private final List<AdBlockNoAppModel> models;

    public AdBlockNoAppAdapter(Context context, List<AdBlockNoAppModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row's position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView has none to recycle; a recycled row gets its icon
        // and name overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_block_app_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.ad_app_icon)).setImageResource(models.get(position).icon);
        ((TextView) convertView.findViewById(R.id.ad_app_name)).setText(models.get(position).name);
        return convertView;
    }
}

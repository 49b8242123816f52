/*
 * Lists PackageInfo entries in the same ad_block_app_item layout, taking each row's icon and label
 * from the package manager. The rows follow the order of the given list, and the list is held by
 * reference.
 */
package com.talsafen.sfly.data.adapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.speed.R;

import java.util.List;

/**
 * The installed video apps whose ads are blocked, icon and label.
 */
public class AppListAdapter extends BaseAdapter {
    private final List<PackageInfo> apps;

    public AppListAdapter(List<PackageInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the parent's context, since this adapter keeps no context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_block_app_item, parent, false);
        }
        // The icon and label are loaded again on every bind, because nothing is cached per row.
        PackageManager pm = parent.getContext().getPackageManager();
        PackageInfo app = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.ad_app_icon)).setImageDrawable(app.applicationInfo.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.ad_app_name)).setText(app.applicationInfo.loadLabel(pm));
        return convertView;
    }
}

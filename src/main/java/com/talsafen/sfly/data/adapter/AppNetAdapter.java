/*
 * Shows AppNetBean entries, each with its URL and time, in the net_block_item layout. The rows
 * follow the given list's order exactly; this adapter does not sort them.
 */
package com.talsafen.sfly.data.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.AppNetBean;
import com.talsafen.speed.R;

import java.util.List;

/**
 * The blocked sites, newest first: what was blocked and when.
 */
public class AppNetAdapter extends BaseAdapter {
    private final List<AppNetBean> beans;

    public AppNetAdapter(List<AppNetBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when none can be recycled; both texts are rewritten on
            // every bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.net_block_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.net_block_url)).setText(beans.get(position).url);
        ((TextView) convertView.findViewById(R.id.net_block_time)).setText(beans.get(position).time);
        return convertView;
    }
}

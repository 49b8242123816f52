/*
 * Shows drawer rows in the platform's one-line text layout, with each item's name as the text and
 * its icon at the start of the text.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.UserProfileBean;

import java.util.List;

/**
 * The drawer's rows: each title with its icon in front.
 */
public class UserProfileAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserProfileBean> items;

    public UserProfileAdapter(Context context, List<UserProfileBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The platform layout's root is the TextView itself, so no findViewById lookup is needed.
        TextView text = (TextView) convertView;
        text.setText(items.get(position).name);
        // Sets only the start-side drawable. An iconId of 0 means no drawable, which also clears
        // the icon a recycled row had before.
        text.setCompoundDrawablesWithIntrinsicBounds(items.get(position).iconId, 0, 0, 0);
        return convertView;
    }
}

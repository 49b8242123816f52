/*
 * Lists SpeedGameBean entries in the platform's two-line list item, with the app name on the first
 * line and the road name on the second. The rows follow the given list, which is held by
 * reference.
 */
package com.talsafen.sfly.data.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.SpeedGameBean;

import java.util.List;

/**
 * The optimised games, by name and road.
 */
public class GameListAdapter extends BaseAdapter {
    public static final int MSG_UPDATE_UI = 1;
    private final List<SpeedGameBean> games;

    public GameListAdapter(List<SpeedGameBean> games) {
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses android.R's built-in layout, so text1 and text2 are the platform's ids.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(games.get(position).getAppName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(games.get(position).roadName);
        return convertView;
    }
}

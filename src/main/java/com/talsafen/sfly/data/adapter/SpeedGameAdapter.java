/*
 * Shows games in an expandable list, one plain text header per title and one item_speed_game row
 * per game, with children.get(g) holding the games under titles.get(g). Each row's open, road and
 * speed buttons share one click listener. That listener forwards to the registered
 * SpeedGameItemClickListener with the game and its position within its group. Taps are dropped
 * while no listener is registered, so registration may come after the adapter is set.
 */
package com.talsafen.sfly.data.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.speed.R;

import java.util.List;

/**
 * Games in groups (routed, others); each row opens the game, picks its road or speeds it up.
 */
public class SpeedGameAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final List<String> titles;
    private final List<List<SpeedGameBean>> children;
    /**
     * Null until registered and again after unregistering; it is read at tap time, not at bind
     * time.
     */
    private SpeedGameItemClickListener listener;

    public SpeedGameAdapter(Activity activity, List<String> titles, List<List<SpeedGameBean>> children) {
        this.activity = activity;
        this.titles = titles;
        this.children = children;
    }

    public void registerOnSpeedGameItemClickListener(SpeedGameItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Existing rows stay wired, but their taps do nothing until a listener is registered again.
     */
    public void unRegisterSpeedGameItemClickListener() {
        listener = null;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // titles and children must have the same length; a group index with no children list
        // throws.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group, which the list accepts because hasStableIds returns
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's one-line layout has a TextView as its root, which is why the cast
            // below holds.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(titles.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speed_game, parent, false);
        }
        // Final so the click listener below captures the game bound now.
        final SpeedGameBean game = children.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(game.getAppName());
        ((TextView) convertView.findViewById(R.id.app_road)).setText(game.roadName);
        // Built on every bind so a recycled row reports its current game and position.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.game_open) {
                    listener.onOpenClick(game, childPosition);
                } else if (v.getId() == R.id.app_road) {
                    listener.onRouteClick(game, childPosition);
                } else {
                    // Any view other than open or road lands here; of the three wired views, only
                    // game_speed does.
                    listener.onSpeedClick(game, childPosition);
                }
            }
        };
        convertView.findViewById(R.id.game_open).setOnClickListener(click);
        convertView.findViewById(R.id.app_road).setOnClickListener(click);
        convertView.findViewById(R.id.game_speed).setOnClickListener(click);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver clicks on the child rows themselves, in
        // addition to the buttons.
        return true;
    }
}

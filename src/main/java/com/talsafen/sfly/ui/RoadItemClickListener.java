/*
 * Turns a tap on a route list row into a request for a result. The tap position indexes the
 * activity's roadAppList, so that list must be in the adapter's order. The row's name, road and
 * index go along as extras.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;

/**
 * A row of the route list opens the road picker for that app (request 101).
 */
class RoadItemClickListener implements AdapterView.OnItemClickListener {
    private final NetRoadSetActivity activity;

    RoadItemClickListener(NetRoadSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelfRoadAppBean app = activity.roadAppList.get(position);
        Intent intent = new Intent(activity, AppRoadSetActivity.class);
        intent.putExtra("key_app_name", app.name);
        intent.putExtra("key_app_road", app.road);
        // The row index travels with the name and road. The position must be a valid index into
        // roadAppList, or get throws.
        intent.putExtra("key_item_index", position);
        activity.startActivityForResult(intent, 101);
    }
}

/*
 * Builds the road list from the configured road names and marks the one the caller passed as
 * current. A tap on a row returns the chosen road and ends the screen.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.data.adapter.AppRoadAdapter;
import com.talsafen.sfly.data.bean.AppRoadBean;
import com.talsafen.sfly.event.AppInstance;
import com.talsafen.sfly.event.RoadEvent;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the road for one app (key_app_name, key_app_road): answers its caller with RESULT_OK,
 * key_app_road and the given key_item_index, and posts a type-2 RoadEvent on the app's bus.
 */
public class AppRoadSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final List<AppRoadBean> roads = new ArrayList<AppRoadBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_road_set;
    }

    @Override
    public String showTitleName() {
        return getIntent().getStringExtra("key_app_name");
    }

    @Override
    protected void initViews() {
        // The adapter is set here over the still-empty roads list; BaseActivity calls initData
        // after initViews, and initData fills it.
        ListView list = (ListView) findViewById(R.id.app_road_list);
        list.setAdapter(new AppRoadAdapter(this, roads));
        list.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String current = getIntent().getStringExtra("key_app_road");
        for (String road : ConfigManager.getInstance().roadNames) {
            // Only the road equal to key_app_road is marked; with no extra, equals(null) is false,
            // so none is marked.
            roads.add(new AppRoadBean(road, road.equals(current)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String road = roads.get(position).roadName;
        setResult(Activity.RESULT_OK, new Intent().putExtra("key_app_road", road)
                .putExtra("key_item_index", getIntent().getIntExtra("key_item_index", -1)));
        // The result is set before finish so the caller receives it; the event also reaches other
        // listeners on the bus.
        AppInstance.getInstance().getEventBus().post(new RoadEvent(2, road));
        finish();
    }
}

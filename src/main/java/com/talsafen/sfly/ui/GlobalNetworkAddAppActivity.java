/*
 * Lists the installed apps not marked isV and, on a tap, posts the chosen one for global
 * acceleration. The names shown and the beans in apps are added in the same order, so one list
 * position indexes both.
 */
package com.talsafen.sfly.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.event.AppRoadEvent;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.speed.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an installed app to global acceleration (VIP): posts an AppRoadEvent and closes.
 */
public class GlobalNetworkAddAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to the names handed to the list adapter: index i in one is index i in the other.
     */
    private final List<SelfRoadAppBean> apps = new ArrayList<SelfRoadAppBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_add_app;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.insert_app);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<String> names = new ArrayList<String>();
        for (SelfRoadAppBean app : SFlyApplication.getInstance().getRoadAppList()) {
            // Apps with isV set are left out, so only apps without that flag can be chosen.
            if (!app.isV) {
                apps.add(app);
                names.add(app.name);
            }
        }
        ListView list = (ListView) findViewById(R.id.add_app_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A guest or a non-VIP user gets a toast; no event is posted and the screen stays open.
        if (!UserManager.getInstance().isLoginStatus() || !UserManager.getInstance().isVip()) {
            Toast.makeText(this, R.string.dialog_commons_3, Toast.LENGTH_SHORT).show();
            return;
        }
        // Subscribers on the default EventBus receive the chosen app with the flag true.
        EventBus.getDefault().post(new AppRoadEvent(apps.get(position), true));
        finish();
    }
}

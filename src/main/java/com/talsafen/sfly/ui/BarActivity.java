/*
 * Shows two speed-up figures from the server, refreshed by a poller. The poller is posted on
 * pollHandler when the screen is built and removed from it when the screen is destroyed.
 */
package com.talsafen.sfly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * The VIP details: the acceleration the server measures for VIP and for other users, asked for
 * again every five minutes while the screen is open.
 */
public class BarActivity extends BaseActivity {
    final Handler pollHandler = new Handler();
    private final SpeedStatusPoller poller = new SpeedStatusPoller(this);
    private TextView vipText;
    private TextView normalText;

    final ResponseCallback<JSONObject> speedHandler = new ResponseCallback<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // optInt yields 0 for a missing field, so an incomplete reply shows 0 rather than
            // failing.
            vipText.setText(getString(R.string.bar_vip_speed, response.optInt("vip_speed_up")));
            normalText.setText(getString(R.string.bar_normal_speed, response.optInt("normal_speed_up")));
        }

        // A failed request leaves the last shown figures in place.
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.vip_priority_info);
    }

    @Override
    protected void initViews() {
        vipText = (TextView) findViewById(R.id.bar_vip);
        normalText = (TextView) findViewById(R.id.bar_normal);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Posted at once, so the first request starts without delay.
        pollHandler.post(poller);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending posts of the poller stops further requests once the screen is gone.
        pollHandler.removeCallbacks(poller);
    }
}

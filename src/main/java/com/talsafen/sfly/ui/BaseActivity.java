/*
 * Gives each screen a fixed creation order: layout, title bar, initViews, initData, then an
 * optional broadcast receiver, so subclasses only fill in the hooks. Broadcasts become
 * onReceive(action, type, extras) calls, back is gated by canFinish, and resume and pause are
 * reported to the Umeng analytics agent.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens. onCreate sets the layout, wires the title bar (title_layout with
 * activity_title_text and title_right_text, when the layout has one), then calls initViews and
 * initData; when listensForBroadcasts is true it registers a receiver for the actions that
 * registerFilters adds, which hands each broadcast to onReceive until onDestroy.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Non-null only when a receiver was registered in onCreate; onDestroy unregisters it only
     * then, since unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver receiver;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Whether this screen listens for broadcasts (see registerFilters); false unless a screen says so.
     */
    protected boolean listensForBroadcasts() {
        return false;
    }

    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        if (isShowTitleView()) {
            initTitle();
        }
        // initViews runs before initData, so the views exist when data is loaded into them.
        initViews();
        initData(savedInstanceState);
        if (listensForBroadcasts()) {
            IntentFilter filter = new IntentFilter();
            registerFilters(filter);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The type extra defaults to 0 when absent, and getExtras gives null when the
                    // broadcast had no extras.
                    BaseActivity.this.onReceive(intent.getAction(), intent.getIntExtra("type", 0), intent.getExtras());
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    private void initTitle() {
        View titleLayout = findViewById(R.id.title_layout);
        TextView titleText = (TextView) findViewById(R.id.activity_title_text);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        // Each part of the title bar is optional, and a layout without that part simply skips it.
        if (titleLayout != null) {
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the title bar acts as back, so it is gated by canFinish
                    // too.
                    onBackPressed();
                }
            });
        }
        if (titleText != null && showTitleName() != null) {
            titleText.setText(showTitleName());
        }
        if (rightText != null) {
            String right = showRightTitleName();
            // A null right title hides the text, but the click listener is still attached.
            rightText.setVisibility(right == null ? View.GONE : View.VISIBLE);
            rightText.setText(right);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnRightTitleClick();
                }
            });
        }
    }

    public void onReceive(String action, int type, Bundle extra) {
    }

    public boolean isShowTitleView() {
        return true;
    }

    public String showTitleName() {
        return null;
    }

    public String showRightTitleName() {
        return null;
    }

    public void OnRightTitleClick() {
    }

    protected void setTitleName(int resId) {
        // Unlike showTitleName, this sets the title after creation, from a string resource, and
        // only when the layout has a title text.
        TextView titleText = (TextView) findViewById(R.id.activity_title_text);
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    /**
     * Whether back may close this screen now.
     */
    protected boolean canFinish() {
        // Returning false makes back presses do nothing.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}

/*
 * Creates fragment screens in a fixed order: the optional full-screen flag, layout, title text,
 * right text, initViews, initFragments, then a receiver. A broadcast receiver is created only when
 * registerReceivers added an action. Each broadcast's whole Intent goes to onReceive.
 */
package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsafen.speed.R;

/**
 * Base of the screens made of fragments: like BaseActivity, it sets the layout and the title bar
 * (title, right text and its click), then calls initViews and initFragments, and listens for the
 * actions that registerReceivers adds until onDestroy.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    private BroadcastReceiver receiver;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initFragments(Bundle savedInstanceState);

    protected abstract boolean isFullScreen();

    protected abstract void registerReceivers(IntentFilter filter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen and no-title flags are set before setContentView so the window is built
        // with them.
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        TextView titleText = (TextView) findViewById(R.id.activity_title_text);
        if (titleText != null && showTitleName() != null) {
            titleText.setText(showTitleName());
        }
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        // The right text is only filled and made clickable when a name is given, and its
        // visibility is left as the layout sets it, unlike BaseActivity.
        if (rightText != null && showRightTitleName() != null) {
            rightText.setText(showRightTitleName());
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnRightTitleClick();
                }
            });
        }
        initViews();
        // initFragments gets the saved state, which is null on a first start.
        initFragments(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        registerReceivers(filter);
        // With no actions the receiver is skipped, so receiver stays null and onDestroy
        // unregisters nothing.
        if (filter.countActions() > 0) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(intent);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Gets the whole Intent, unlike BaseActivity's split into action, type and extras.
     */
    protected void onReceive(Intent intent) {
    }

    public String showTitleName() {
        return null;
    }

    public String showRightTitleName() {
        return null;
    }

    public void OnRightTitleClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}

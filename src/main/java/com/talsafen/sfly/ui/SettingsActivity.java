/*
 * Settings screen with four on/off switches drawn as images: each tap flips one PreferenceStore
 * flag, applies its side effect and redraws all switches from the store. The floating-view switch
 * also starts FloatViewControlService after saving. The notification switch posts or cancels the
 * permanent notification, and the ad-toast and download-notification switches only save the flag.
 * The images are always read back from the store and never tracked locally, so the screen shows
 * what was saved.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.notification.PermanentNotification;
import com.talsafen.speed.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView floatSwitchImage;
    private ImageView adBlockImage;
    private ImageView notifyImage;
    private ImageView downloadNotifyImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public String showTitleName() {
        // The title is the seventh entry (index 6) of the user profile string array, so reordering
        // that array changes this title.
        return getResources().getStringArray(R.array.user_Profile_Arr)[6];
    }

    @Override
    protected void initViews() {
        floatSwitchImage = (ImageView) this.findViewById(R.id.settings_float_switch_image);
        floatSwitchImage.setOnClickListener(this);

        adBlockImage = (ImageView) this.findViewById(R.id.settings_ad_block_image);
        adBlockImage.setOnClickListener(this);

        notifyImage = (ImageView) this.findViewById(R.id.settings_notify);
        notifyImage.setOnClickListener(this);

        downloadNotifyImage = (ImageView) this.findViewById(R.id.settings_download_notify);
        downloadNotifyImage.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Draws the four images from the stored flags when the screen opens; initViews must have
        // found the image views first.
        refreshSwitches();
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Each flag shows setting_ic_open when true and setting_ic_close when false; all four images
     * are redrawn on every call, even if only one flag changed.
     */
    private void refreshSwitches() {
        if (PreferenceStore.getInstance().isShowFloat()) {
            floatSwitchImage.setImageResource(R.drawable.setting_ic_open);
        } else {
            floatSwitchImage.setImageResource(R.drawable.setting_ic_close);
        }

        if (PreferenceStore.getInstance().isShowAdToast()) {
            adBlockImage.setImageResource(R.drawable.setting_ic_open);
        } else {
            adBlockImage.setImageResource(R.drawable.setting_ic_close);
        }

        if (PreferenceStore.getInstance().isPermanentNotification()) {
            notifyImage.setImageResource(R.drawable.setting_ic_open);
        } else {
            notifyImage.setImageResource(R.drawable.setting_ic_close);
        }

        if (PreferenceStore.getInstance().isDownLoadNotification()) {
            downloadNotifyImage.setImageResource(R.drawable.setting_ic_open);
        } else {
            downloadNotifyImage.setImageResource(R.drawable.setting_ic_close);
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_float_switch_image:
                // The store is written before the redraw, so refreshSwitches reads the new value.
                if (PreferenceStore.getInstance().isShowFloat()) {
                    PreferenceStore.getInstance().setShowFloat(false);
                } else {
                    PreferenceStore.getInstance().setShowFloat(true);
                }
                refreshSwitches();
                // The service is started on every toggle, on or off, after the new flag is stored.
                this.startService(new Intent(this, FloatViewControlService.class));
                break;

            case R.id.settings_ad_block_image:
                if (PreferenceStore.getInstance().isShowAdToast()) {
                    PreferenceStore.getInstance().setShowAdToast(false);
                } else {
                    PreferenceStore.getInstance().setShowAdToast(true);
                }
                refreshSwitches();
                break;

            case R.id.settings_notify:
                if (PreferenceStore.getInstance().isPermanentNotification()) {
                    PreferenceStore.getInstance().setPermanentNotification(false);
                    // Both branches pass the application instance as the context, and the
                    // preference is saved before the notification is shown or cancelled.
                    PermanentNotification.cancel(SFlyApplication.getInstance());
                } else {
                    PreferenceStore.getInstance().setPermanentNotification(true);
                    PermanentNotification.notify(SFlyApplication.getInstance(), "", 2);
                }
                refreshSwitches();
                break;

            case R.id.settings_download_notify:
                if (PreferenceStore.getInstance().isDownLoadNotification()) {
                    // Only the flag changes here; this switch posts and cancels nothing.
                    PreferenceStore.getInstance().setDownLoadNotification(false);
                } else {
                    PreferenceStore.getInstance().setDownLoadNotification(true);
                }
                refreshSwitches();
                break;
            default:
                break;
        }
    }



}

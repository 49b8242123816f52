/*
 * Drives the ad-block screen of AdSecurityActivity from posted messages. Message 1 reports scan
 * progress, and at 100 it replaces the progress display with one of two grids: the found apps, or
 * a fixed list of suggested apps. Message 3 shows the blocking layout with its counters and stop
 * label. Message 4 closes the wait dialog and sets the record list's visibility from adOpen. The
 * handler keeps no state of its own; it reads and writes the activity's package-private fields and
 * views directly, and packageInfos decides which grid appears in both 1 and 3.
 */
package com.talsafen.sfly.ui;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.talsafen.sfly.data.adapter.AdBlockNoAppAdapter;
import com.talsafen.sfly.data.adapter.AppListAdapter;
import com.talsafen.sfly.data.bean.AdBlockNoAppModel;
import com.talsafen.speed.R;

import java.util.ArrayList;

class AdScanHandler extends Handler
{
    /**
     * Activity whose views and fields every case reads and writes; it is held for as long as the
     * handler lives.
     */
    final AdSecurityActivity activity;

    AdScanHandler(AdSecurityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
            {
                // scan progress: arg1 is the percentage, obj the package being scanned
                PackageInfo packageInfo = (PackageInfo) message.obj;
                // The percentage is kept in pendingIndex, and only the exact values 1 and 100
                // trigger the start and end steps, so a scan that never reports them never locks
                // or unlocks the background view.
                activity.pendingIndex = message.arg1;
                // At the first step the background view stops taking clicks and the percentage
                // label is brought above it; for example, arg1 = 1 shows "1%".
                if (1 == activity.pendingIndex)
                {
                    activity.adBgNormalView.setClickable(false);
                    activity.progressText.setVisibility(View.VISIBLE);
                    activity.progressText.bringToFront();
                }
                activity.progressText.setText(activity.pendingIndex + "%");
                // obj must be a PackageInfo with an applicationInfo, or this line throws; the
                // title is set even at 100, and the branch below then overwrites it.
                activity.adTitleText.setText(activity.getString(R.string.ad_block_scanning)
                        + packageInfo.applicationInfo.loadLabel(activity.getPackageManager()));
                // At 100 the result depends on packageInfos: a non-empty list gets an app grid,
                // otherwise the fixed suggestion list is shown.
                if (100 == activity.pendingIndex)
                {
                    // Unlike case 3 there is no null check here, so packageInfos must already
                    // exist when the scan reaches 100.
                    if (activity.packageInfos.size() > 0)
                    {
                        activity.adTitleText.setText(R.string.suggest_open_ad_block);
                        // The counters and stop label are hidden in this layout; case 3 makes them
                        // visible again.
                        activity.blockTimesLabel.setVisibility(View.GONE);
                        activity.blockNumText.setVisibility(View.GONE);
                        activity.stopLabel.setVisibility(View.GONE);
                        activity.appListAdapter = new AppListAdapter(activity.packageInfos);
                        activity.adGridView.setAdapter(activity.appListAdapter);
                    } else
                    {
                        activity.adTitleText.setText(activity.getString(R.string.only_ad_block_apps));
                        activity.adTitleText.setTextColor(Color.rgb(255, 255, 255));
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.1F);
                        animation.setDuration(1000L);
                        animation.setRepeatCount(0);
                        animation.setFillAfter(true);
                        animation.setFillEnabled(true);
                        // Each time this branch runs, it builds a fresh list of 15
                        // drawable-and-label entries and a new adapter, replacing whatever the
                        // grid held.
                        activity.noAppModels = new ArrayList<>();
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_aiqiyi, activity.getString(R.string.aiqiyi)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_baidu, activity.getString(R.string.baidu_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_leshi, activity.getString(R.string.leshi_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_mangguo, activity.getString(R.string.mangguo_tv)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_souhu, activity.getString(R.string.souhu_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_tengxun, activity.getString(R.string.tengxun_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_youku, activity.getString(R.string.youku_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_pptv, activity.getString(R.string.pptv_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_tudou, activity.getString(R.string.tudou_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_fengxing, activity.getString(R.string.fengxing_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_kuaishoukanpian, activity.getString(R.string.kuaishoukanpian_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_fenghuangshipin, activity.getString(R.string.fenghuang_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_baofengyingyin, activity.getString(R.string.baofeng_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_yingyindaquan, activity.getString(R.string.yingyindaquan_shipin)));
                        activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_xiaomishipin, activity.getString(R.string.xiaomi_shipin)));
                        activity.noAppAdapter = new AdBlockNoAppAdapter(activity, activity.noAppModels);
                        activity.adGridView.setAdapter(activity.noAppAdapter);
                    }
                    // Whichever branch ran, the percentage label is hidden and the background view
                    // is raised and made clickable again, undoing the step taken at 1%.
                    activity.progressText.setVisibility(View.GONE);
                    activity.adBgNormalView.bringToFront();
                    activity.adBgNormalView.setClickable(true);
                }
                break;
            }
            case 3:
                // This case accepts a null packageInfos and makes the same grid choice as case 1,
                // but with different titles and without touching the scan progress state.
                if (activity.packageInfos != null && activity.packageInfos.size() != 0)
                {
                    activity.adTitleText.setText(R.string.ad_blocking_video);
                    activity.appListAdapter = new AppListAdapter(activity.packageInfos);
                    activity.adGridView.setAdapter(activity.appListAdapter);
                } else
                {
                    activity.adTitleText.setText(R.string.only_ad_block_apps);
                    // Same 15 fixed entries as the list built at the end of a scan in case 1.
                    activity.noAppModels = new ArrayList<>();
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_aiqiyi, activity.getString(R.string.aiqiyi)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_baidu, activity.getString(R.string.baidu_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_leshi, activity.getString(R.string.leshi_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_mangguo, activity.getString(R.string.mangguo_tv)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_souhu, activity.getString(R.string.souhu_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_tengxun, activity.getString(R.string.tengxun_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_youku, activity.getString(R.string.youku_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_pptv, activity.getString(R.string.pptv_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_tudou, activity.getString(R.string.tudou_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_fengxing, activity.getString(R.string.fengxing_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_kuaishoukanpian, activity.getString(R.string.kuaishoukanpian_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_fenghuangshipin, activity.getString(R.string.fenghuang_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_baofengyingyin, activity.getString(R.string.baofeng_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_yingyindaquan, activity.getString(R.string.yingyindaquan_shipin)));
                    activity.noAppModels.add(new AdBlockNoAppModel(R.drawable.adblock_ic_xiaomishipin, activity.getString(R.string.xiaomi_shipin)));
                    activity.noAppAdapter = new AdBlockNoAppAdapter(activity, activity.noAppModels);
                    activity.adGridView.setAdapter(activity.noAppAdapter);
                }
                // Both branches then hide the background view and show the counters and stop label
                // that the end of a scan had hidden.
                activity.adBgNormalView.setVisibility(View.GONE);
                activity.blockTimesLabel.setVisibility(View.VISIBLE);
                activity.blockNumText.setVisibility(View.VISIBLE);
                activity.stopLabel.setVisibility(View.VISIBLE);
                activity.blockTimesLabel.setText(activity.getString(R.string.ad_blocking_times));
                activity.stopLabel.setText(activity.getString(R.string.ad_blocking_stop));
                // This case can only make the record list visible; hiding it happens in case 4.
                if (activity.adOpen)
                {
                    activity.recordList.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // The dialog is closed only if it is showing, and the failure toast appears only
                // when that dialog was open and vpnRequested is set.
                if (activity.interceptDialog != null && activity.interceptDialog.isShowing())
                {
                    activity.interceptDialog.dismiss();
                    if (activity.vpnRequested)
                    {
                        Toast.makeText(activity, R.string.start_vpn_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                // The record list follows adOpen: VISIBLE when true, INVISIBLE when false, so its
                // layout space is kept.
                if (activity.adOpen)
                {
                    activity.recordList.setVisibility(View.VISIBLE);
                    break;
                }
                activity.recordList.setVisibility(View.INVISIBLE);
                break;
            // Any other message code, including 2, is ignored.
            default:
                break;
        }
    }
}

/*
 * Builds and posts one custom-layout notification per download, keyed by the download id, and
 * reuses the same RemoteViews and builder for each progress update of that id. notify registers an
 * id in the shared static list and maps on first sight, fills the title, status, progress bars and
 * byte/speed text by completion state, and posts under the tag "DownLoad" plus the id. The cancel
 * methods remove one or all of these notifications and drop their cached state, so the three
 * collections stay in step. setWifiControl and setWifiControlMax read per-Wi-Fi-name maxima stored
 * with and without VPN, may rewrite them with partly random values, and return a speed ratio or a
 * maximum; notify uses the ratio for its extra-speed text.
 */
package com.talsafen.sfly.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DownloadRandomUtil;
import com.talsafen.speed.R;
import com.qq.e.comm.util.StringUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Shows, updates and cancels the download progress notifications.
 */
public class DownloadNotifier {
    /**
     * Ids that currently have a notification, in order of first notify; cancel(Context) walks this
     * list, and notify uses it to tell a new download from an update.
     */
    public static List<Long> downloadIds = new ArrayList<>();
    /**
     * Per-id views kept so each update edits the same RemoteViews; entries are added and removed
     * together with downloadIds and notificationBuilders.
     */
    public static Map<Long, RemoteViews> notificationViews = new Hashtable<Long, RemoteViews>();
    public static Map<Long, NotificationCompat.Builder> notificationBuilders = new Hashtable<Long, android.support.v4.app.NotificationCompat.Builder>();

    /**
     * Does nothing unless VpnManager.isDownLoadNotification() is true; otherwise each call
     * rebuilds the Notification from the cached builder and view and reposts it under the same
     * tag.
     */
    public static void notify(Context ctx, DownloadBean bean) {
        Logger.logI("isDownLoadNotification = " + VpnManager.isDownLoadNotification());
        if (VpnManager.isDownLoadNotification()) {
            Resources res = ctx.getResources();
            NotificationCompat.Builder builder = null;
            RemoteViews remoteView;
            // Only the first call for an id creates the view and builder; later calls rely on the
            // maps still holding them, which holds as long as cancel is the only thing that
            // removes ids.
            if (!downloadIds.contains(bean.getId())) {
                downloadIds.add(bean.getId());
                Logger.logD("downloadCallback add notify");
                List<String> notList = PreferenceStore.getInstance().getNotifyList();
                // The "DownLoad" marker is stored at most once, so repeated downloads do not add
                // duplicates to the saved list.
                if (!notList.contains("DownLoad")) {
                    notList.add("DownLoad");
                    PreferenceStore.getInstance().setNotifyList(notList);
                }

                remoteView = new RemoteViews(SFlyApplication.getInstance().getPackageName(),
                        R.layout.notification_download);
                // build notification
                builder = new NotificationCompat.Builder(SFlyApplication.getInstance())
                        .setAutoCancel(true).setSmallIcon(R.drawable.notice_ic_download).setOngoing(false);
                notificationBuilders.put(bean.getId(), builder);
                notificationViews.put(bean.getId(), remoteView);
            } else {
                remoteView = notificationViews.get(bean.getId());
                builder = notificationBuilders.get(bean.getId());
            }
            
            Intent showVpn = new Intent("com.talsafen.sfly.job.notification");
            showVpn.putExtra("NOTIFICATION_TYPE", "DOWNMAIN");
            // Every download uses the same action and request code 7, so they all share one
            // PendingIntent; the permanent notification's codes (1 to 6) stay apart from it.
            PendingIntent intent1 = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 7, showVpn,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteView.setOnClickPendingIntent(R.id.vpn_notify, intent1);

            // Uses the title with the app name when one is set, otherwise the generic title.
            if (!StringUtil.isEmpty(bean.getAppName())) {
                remoteView.setTextViewText(R.id.name,
                        res.getString(R.string.download_notification_title1, bean.getAppName()));
            } else {
                remoteView.setTextViewText(R.id.name, res.getString(R.string.download_notification_title));
            }
            
            // State 1 shows progress and state 2 shows completion; any other value leaves the
            // status and info text from the previous update on the cached view.
            if (bean.getIsCompleted() == 1) {
                remoteView.setTextViewText(R.id.style, ctx.getString(R.string.down_load_now));
                
                // Only a non-empty list is checked, so the list must hold at least four values, or
                // six for VIP users, or get() throws; each value is a position out of 100.
                List<Integer> mCurrentSpeed = DownloadRandomUtil.randomDownLoad(bean.getDownloadBytes(), bean.getTotalBytes());
                if (mCurrentSpeed.size() > 0 && bean.getTotalBytes() > 0) {
                    Logger.logD("downloadCallback = " + mCurrentSpeed);
                    remoteView.setProgressBar(R.id.progressBar1, 100, mCurrentSpeed.get(0), false);
                    remoteView.setProgressBar(R.id.progressBar2, 100, mCurrentSpeed.get(1), false);
                    remoteView.setProgressBar(R.id.progressBar3, 100, mCurrentSpeed.get(2), false);
                    remoteView.setProgressBar(R.id.progressBar4, 100, mCurrentSpeed.get(3), false);
                    // Bars 5 and 6 are shown only for VIP users and hidden for everyone else.
                    if (UserManager.getInstance().isVip()) {
                        remoteView.setProgressBar(R.id.progressBar5, 100, mCurrentSpeed.get(4), false);
                        remoteView.setProgressBar(R.id.progressBar6, 100, mCurrentSpeed.get(5), false);
                        remoteView.setViewVisibility(R.id.progressBar5, View.VISIBLE);
                        remoteView.setViewVisibility(R.id.progressBar6, View.VISIBLE);  
                    } else {
                        remoteView.setViewVisibility(R.id.progressBar5, View.GONE);
                        remoteView.setViewVisibility(R.id.progressBar6, View.GONE);
                    }
                }
                
                remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
                remoteView.setTextViewText(R.id.info, AppUtils.getk2StringT(bean.getDownloadBytes()) + "/"
                        + AppUtils.getk2StringT(bean.getTotalBytes()) + "   "
                        + AppUtils.getk2String(bean.getSpeed()));
                // Extra speed is speed times (1 - ratio); with a configured speed-up of 50 and no
                // Wi-Fi data the ratio is 1 / 1.5 = 0.667, so a speed of 3000 shows "(+1000)" in
                // getk2String format, truncated to long.
                remoteView.setTextViewText(R.id.info1, "  ("+ "+" + AppUtils.getk2String((long)(bean.getSpeed() - bean.getSpeed() * setWifiControl(ctx)))+")");
            } else if(bean.getIsCompleted() == 2){
                remoteView.setTextViewText(R.id.style, ctx.getString(R.string.down_load_over));
                remoteView.setViewVisibility(R.id.progress, View.GONE);
                remoteView.setTextViewText(R.id.info, AppUtils.getk2StringT(bean.getTotalBytes()) + "   "
                        + AppUtils.getk2String(bean.getSpeed()));
            }
            
            // The custom view is set on the built Notification, replacing any content view the
            // builder made.
            Notification notification = builder.build();
            notification.contentView = remoteView;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            sendNotification(ctx, notification, bean);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void sendNotification(Context ctx,
            Notification notification, DownloadBean bean) {
        // The tag "DownLoad" plus the id with id 0 must match what cancel uses; before Eclair the
        // tag's hashCode serves as the id instead.
        String ns = "DownLoad" + bean.getId();
        NotificationManager mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mNotificationManager.notify(ns, 0, notification);
        } else {
            mNotificationManager.notify(ns.hashCode(), notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context ctx, DownloadBean bean) {
        String ns = "DownLoad" + bean.getId();
        NotificationManager mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mNotificationManager.cancel(ns, 0);
        } else {
            mNotificationManager.cancel(ns.hashCode());
        }
        // Boxing makes this List.remove(Object), so the id is removed by value, not treated as an
        // index.
        downloadIds.remove(Long.valueOf(bean.getId()));
        notificationViews.remove(bean.getId());
        notificationBuilders.remove(bean.getId());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context ctx) {
        // Cancels every tracked notification by the same tag scheme; the maps are cleared
        // afterwards anyway, so the per-id removes only matter during the loop.
        for (int i = 0; i < downloadIds.size(); i++) {
            String ns = "DownLoad" + String.valueOf(downloadIds.get(i));
            NotificationManager mNotificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                mNotificationManager.cancel(ns, 0);
            } else {
                mNotificationManager.cancel(ns.hashCode());
            }
            notificationViews.remove(downloadIds.get(i));
            notificationBuilders.remove(downloadIds.get(i));
        }
        notificationViews.clear();
        notificationBuilders.clear();
        downloadIds.clear();
    }
    
    /**
     * Returns ratio = 1 / (1 + gain), where gain is how far the VPN maximum exceeds the non-VPN
     * maximum for the current Wi-Fi name; off Wi-Fi or on any exception it falls back to the
     * configured speed-up percentage.
     */
    public static float setWifiControl(Context context) {
        float speed;
        try {
            if (AppUtils.isWifi()) {// wifi状态下
                String wifiString = WifiUtils.getWifiName(context);
                Long maxOpen = PreferenceStore.getInstance().getWifiOpenVpenMax(wifiString);
                PreferenceStore.getInstance().getWifiOpenVpenAverage(wifiString);
                Long maxNotOpen = PreferenceStore.getInstance().getWifiNotOpenVpenMax(wifiString);
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiString);
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiString);
                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMinimumFractionDigits( 1 );
                
                // Both maxima zero means no measurements for this network yet.
                if (maxOpen == 0 && maxNotOpen == 0) {
                    // no measurements yet: use the configured speed-up
                    speed = 1.0f / (PreferenceStore.getInstance().getSpeedUp() / 100.0f + 1.0f);
                } else if (maxOpen > 0 && maxOpen >= maxNotOpen) {
                    // No non-VPN measurement: the other side becomes 30% of maxOpen plus a random
                    // part below 10%; with maxOpen 1000 it is 300 to 399, giving a ratio of 0.3 to
                    // 0.399. Below 10, max stays 0 and the division gives infinity, so the ratio
                    // is 0.
                    if (maxNotOpen <= 0) {
                        Long max = maxOpen / 10;
                        if (max > 0) {
                            Random rand = new Random();
                            String aa = "" + max;
                            // The round trip through a String and Integer.valueOf throws for
                            // values past the int range, which the outer catch turns into the
                            // fallback ratio.
                            Long max0 = (long) (rand.nextInt(Integer.valueOf(aa)) / 1);
                            Logger.logD("random = " + Integer.valueOf("" + max0) + "||" + max0 + "||" +maxOpen);
                            max = (maxOpen / 10* 3  + max0);
                            Logger.logD("random1 = " + Integer.valueOf("" + maxOpen) + "||" + max + maxOpen);
                        }
                        
                        // Only the "Send" entries are written here; the measured maxima stay as
                        // read.
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, maxOpen);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, max);
                        speed = (float) (((double) maxOpen - max) / max);
                        speed = 1.0f / (speed + 1.0f);
                    } else if (maxOpen > (maxNotOpen * 5)) {
                        speed = 0.8f;
                    } else {
                        // A non-VPN maximum above 70% of maxOpen is replaced by 60% plus a random
                        // part below 10% and saved as the measured value. With maxOpen 1000 and
                        // 800 stored, it becomes 600 to 699, so later calls no longer redraw. With
                        // maxOpen below 10, nextInt(0) throws and the fallback applies.
                        if (maxOpen / 10 * 7 < maxNotOpen) {
                            Long max = maxOpen / 10;
                            Random rand = new Random();
                            String aa = "" + max;
                            Long max0 = (long) (rand.nextInt(Integer.valueOf(aa))/1);
                            maxNotOpen = (maxOpen / 10* 6 + max0);
                            PreferenceStore.getInstance().setWifiOpenVpenMax(wifiString, maxOpen);
                            PreferenceStore.getInstance().setWifiNotOpenVpenMax(wifiString, maxNotOpen);
                        }
                        
                        // Together with the next steps the ratio reduces to maxNotOpen / maxOpen,
                        // e.g. 650 / 1000 = 0.65.
                        double maxMax = ((double) maxOpen - maxNotOpen) / maxNotOpen;
                        
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, maxOpen);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, maxNotOpen);
                        speed = 1.0f / ((float) maxMax + 1.0f);
                    }
                } else {
                    // The VPN side is lower or missing, so it is set to maxNotOpen plus the
                    // speed-up percent using long division; with 2000 and 30 it becomes 2600,
                    // giving a ratio of 2000 / 2600 ≈ 0.769, and 2600 is stored as the VPN
                    // maximum.
                    Long max = maxNotOpen * PreferenceStore.getInstance().getSpeedUp() / 100 + maxNotOpen;
                    double maxMax = ((double) max - maxNotOpen) / maxNotOpen;
                    PreferenceStore.getInstance().setWifiOpenVpenMax(wifiString, max);
                    PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, max);
                    PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, maxNotOpen);
                    speed = 1.0f / ((float) maxMax + 1.0f);
                }
            } else {
                speed = 1.0f / (PreferenceStore.getInstance().getSpeedUp() / 100.0f + 1.0f);
            }
        } catch (Exception e) {
            speed = 1.0f / (PreferenceStore.getInstance().getSpeedUp() / 100.0f + 1.0f);
        }
       
        return speed;
    }
    
    /**
     * Returns the VPN-side maximum for the current Wi-Fi name, or 0 off Wi-Fi, with no data, or on
     * any exception. It runs the same branches and writes as setWifiControl, but its random draws
     * are separate, so whichever method runs last leaves its values in the "Send" entries.
     */
    public static Long setWifiControlMax(Context context) {
        Long max;
        try {
            if (AppUtils.isWifi()) {// wifi状态下
                String wifiString = WifiUtils.getWifiName(context);
                Long maxOpen = PreferenceStore.getInstance().getWifiOpenVpenMax(wifiString);
                Long maxNotOpen = PreferenceStore.getInstance().getWifiNotOpenVpenMax(wifiString);
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiString);
                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMinimumFractionDigits( 1 );
                
                if (maxOpen == 0 && maxNotOpen == 0) {
                    max = 0l;
                } else if (maxOpen > 0 && maxOpen >= maxNotOpen) {
                    // Same 30% plus random derivation as in setWifiControl; max0 stays maxOpen /
                    // 10 when that is 0.
                    if (maxNotOpen <= 0) {
                        Long max0 = maxOpen / 10;
                        if (max0 > 0) {
                            Random rand = new Random();
                            String aa = "" + max0;
                            Long max1 = (long) (rand.nextInt(Integer.valueOf(aa))/1);
                            Logger.logD("random = " + Integer.valueOf("" + max1) + "||" + max1 + "||" +maxOpen);
                            max0 = (maxOpen / 10* 3  + max1);
                            Logger.logD("random1 = " + Integer.valueOf("" + maxOpen) + "||" + max0 + maxOpen);
                        }
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, maxOpen);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, max0);
                    } else if (maxOpen <= (maxNotOpen * 5)) {
                        if (maxOpen / 10 * 7 < maxNotOpen) {
                            Long max0 = maxOpen / 10;
                            Random rand = new Random();
                            String aa = "" + max0;
                            Long max1 = (long) (rand.nextInt(Integer.valueOf(aa))/1);
                            maxNotOpen = (maxOpen / 10* 6 + max1);
                            PreferenceStore.getInstance().setWifiOpenVpenMax(wifiString, maxOpen);
                            PreferenceStore.getInstance().setWifiNotOpenVpenMax(wifiString, maxNotOpen);
                        }
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, maxOpen);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, maxNotOpen);
                    }
                    // In every sub-case of this branch the returned value is the stored maxOpen;
                    // the random values only change what is saved.
                    max = maxOpen;
                } else {
                    // Same derivation as in setWifiControl: maxNotOpen 2000 with speed-up 30
                    // returns 2600 and stores it as the VPN maximum.
                    max = maxNotOpen * PreferenceStore.getInstance().getSpeedUp() / 100 + maxNotOpen;
                    PreferenceStore.getInstance().setWifiOpenVpenMax(wifiString, max);
                    PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiString, max);
                    PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiString, maxNotOpen);
                }
            } else {
                max = 0l;
            }
        } catch (Exception e) {
            max = 0l;
        }
       
        return max;
    }
}

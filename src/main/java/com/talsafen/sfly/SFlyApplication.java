/*
 * Holds the process-wide state that the rest of the app reaches through the static getInstance():
 * the open activities, the download listeners, the cached road app list and a main-thread handler.
 * onCreate stores the instance first and then warms up the preference, user, screen and
 * request-queue singletons. Reports that other threads post to mainHandler are handled on the UI
 * thread by DownloadHandler. DownloadHandler updates VpnManager's download map, the notification
 * and then every registered listener, in that order.
 */
package com.talsafen.sfly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsafen.sfly.callback.AcceleratedDownloadListener;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.notification.DownloadNotifier;
import com.talsafen.sfly.net.RequestQueueManager;
import com.talsafen.sfly.utils.AppInfoUtils;
import com.talsafen.sfly.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The application. onCreate sets up the shared state every screen reads: preferences, the user
 * (with its uuid), the screen metrics and the request queue. The main handler takes the VPN
 * service's download reports (what 2, obj a DownloadBean): it keeps them in VpnManager's download
 * list, shows the download notification and tells the download listeners.
 */
public class SFlyApplication extends Application {
    /**
     * Set in onCreate; it stays null until the system has created the application.
     */
    private static SFlyApplication instance;
    /**
     * Starts at class-load time and is replaced only through setSendAnalysisTime; no lock guards
     * it.
     */
    private static Date sendAnalysisTime = new Date();

    /**
     * Kept in the order added; remove drops the first entry equal to the given activity.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Duplicates are refused in registDownloadListener, so a listener is called once per report.
     */
    private final List<AcceleratedDownloadListener> downloadListeners = new ArrayList<AcceleratedDownloadListener>();
    private List<SelfRoadAppBean> roadAppList;

    /**
     * Built in onCreate, so it is null for any caller that runs before onCreate.
     */
    public Handler mainHandler;

    public static SFlyApplication getInstance() {
        return instance;
    }

    public static void setSendAnalysisTime(Date time) {
        sendAnalysisTime = time;
    }

    public static Date getSendAnalysisTime() {
        return sendAnalysisTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the singletons below are created, so any code they run can
        // already call getInstance().
        instance = this;
        mainHandler = new DownloadHandler(this);
        PreferenceStore.getInstance();
        UserManager.getInstance();
        ScreenAdapter.getInstance();
        RequestQueueManager.getInstance();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the version is the empty string.
            return "";
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The installed user apps with their roads, listed once and shared by the route screens.
     */
    public synchronized List<SelfRoadAppBean> getRoadAppList() {
        // Filled only on the first call; later calls return the same list object, so one screen's
        // changes to it are seen by the others.
        if (roadAppList == null) {
            roadAppList = new ArrayList<SelfRoadAppBean>();
            // AppInfoUtils fills the given list in place rather than returning a new one.
            AppInfoUtils.getAppInfo(2, roadAppList);
        }
        return roadAppList;
    }

    public void registDownloadListener(AcceleratedDownloadListener listener) {
        // Registering the same listener twice has no effect.
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void unregistDownloadListener(AcceleratedDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    private static class DownloadHandler extends Handler {
        private final SFlyApplication app;

        DownloadHandler(SFlyApplication app) {
            // Bound to the main looper, so a message sent from the VPN service's thread is handled
            // on the UI thread.
            super(Looper.getMainLooper());
            this.app = app;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message, or one whose obj is not a DownloadBean, is dropped without any
            // effect.
            if (msg.what != 2 || !(msg.obj instanceof DownloadBean)) {
                return;
            }
            DownloadBean bean = (DownloadBean) msg.obj;
            // Keyed by the id as text, so a later report for the same id replaces the earlier
            // bean.
            VpnManager.getDownloadList().put(String.valueOf(bean.getId()), bean);
            DownloadNotifier.notify(app, bean);
            // Iterates over a copy, so a listener that unregisters itself inside its callback does
            // not disturb the loop.
            for (AcceleratedDownloadListener listener : new ArrayList<AcceleratedDownloadListener>(app.downloadListeners)) {
                // Completion state 2 goes to onComplete; every other value counts as progress.
                if (bean.getIsCompleted() == 2) {
                    listener.onComplete(bean);
                } else {
                    listener.onProcess(bean);
                }
            }
        }
    }
}

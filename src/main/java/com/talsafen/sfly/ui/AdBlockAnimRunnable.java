package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.util.Arrays;
import java.util.List;

/**
 * The ad-block screen's scan of the installed apps for the video apps whose ads are blocked: each
 * step goes to the handler (1, arg1 the percent done, obj the app), the found ones to the list.
 */
class AdBlockAnimRunnable implements Runnable {
    private static final List<String> VIDEO_APPS = Arrays.asList("com.qiyi.video", "com.baidu.video",
            "com.letv.android.client", "com.hunantv.imgo.activity", "com.sohu.sohuvideo", "com.tencent.qqlive",
            "com.youku.phone", "com.pplive.androidphone", "com.tudou.android", "com.funshion.video.mobile",
            "com.kuaishou.kankan", "com.ifeng.newvideo", "com.storm.smart", "com.yingyin.daquan", "com.miui.video");

    private final AdBlockActivity activity;

    AdBlockAnimRunnable(AdBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        scan(activity, activity.handler, activity.packageInfos);
    }

    static void scan(Activity activity, Handler handler, List<PackageInfo> found) {
        List<PackageInfo> installed = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installed.size(); i++) {
            PackageInfo app = installed.get(i);
            if (VIDEO_APPS.contains(app.packageName)) {
                found.add(app);
            }
            handler.obtainMessage(1, (i + 1) * 100 / installed.size(), 0, app).sendToTarget();
        }
    }
}

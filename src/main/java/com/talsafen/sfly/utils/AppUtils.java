package com.talsafen.sfly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers about the app, the device and formatting.
 */
public class AppUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static Context context() {
        return SFlyApplication.getInstance().getAppContext();
    }

    public static PackageInfo getVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /**
     * A value of the manifest's application meta-data, or "" when it is not there.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logD("getMetaData: " + e.getMessage());
        }
        return "";
    }

    public static boolean isApkDebugable() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLanSettings() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The build is the Google Play one (the UMENG_CHANNEL meta-data says "google").
     */
    public static boolean isGoogleChannel() {
        return "google".equalsIgnoreCase(getMetaData("UMENG_CHANNEL"));
    }

    /**
     * The reward app wall (sign-in for rewards) is offered outside the Google Play build.
     */
    public static boolean isShowAppWall() {
        return !isGoogleChannel();
    }

    /**
     * Registration benefits are offered outside the Google Play build.
     */
    public static boolean isBenefitChannel() {
        return !isGoogleChannel();
    }

    /**
     * The app data bundled as the asset app_data.json, or null when the build has none.
     */
    public static String getDataFromAsset(Context context) {
        try (InputStream in = context.getAssets().open("app_data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The launcher icon of an installed app; throws NameNotFoundException when it is not installed.
     */
    public static Drawable getAppIconByPkg(String packageName, Activity activity)
            throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getApplicationIcon(packageName);
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHUAWEI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Opens the installed app; does nothing when it has no launcher.
     */
    public static void openOtherAppByPkg(String packageName) {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The phone's Wi-Fi IPv4 address, "0.0.0.0" when it has none.
     */
    public static String getIpAdd(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static boolean isWiFiActive(Context context) {
        return isWifi();
    }

    /**
     * A speed (bytes per second) as its share of a 10 MB/s line, in whole percent up to 99.
     */
    public static long getFlowStyle(long bytes) {
        return Math.min(99, bytes * 100 / (10 * 1024 * 1024));
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The tunnel is up, as the VPN service last reported it.
     */
    public static boolean isVpnRealConnected() {
        return VpnManager.isVpnConnected();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * Adds the region names in the order of the registration screen's country codes.
     */
    public static void addRegion(List<String> list, Resources res) {
        Collections.addAll(list, res.getStringArray(R.array.region_names));
    }

    /**
     * A time span as whole days, e.g. "30 days".
     */
    public static String getDayMountByMills(long mills, Context context) {
        return context.getString(R.string.day_mount, mills / (24L * 3600 * 1000));
    }

    public static String getDate(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(mills));
    }

    public static String getDateMins() {
        return getDateMins(System.currentTimeMillis());
    }

    public static String getDateMins(long mills) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(mills));
    }

    /**
     * A rate in bytes per second as text, e.g. 2048 gives "2.0KB/s".
     */
    public static String getk2String(long bytes) {
        return getk2StringT(bytes) + "/s";
    }

    /**
     * A size in bytes as text, e.g. 1536 gives "1.5KB".
     */
    public static String getk2StringT(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }

    public static void loadSharedPreferences(SharedPreferences prefs, SettingsStore store) {
        store.setShouldActiveOnWifi(prefs.getBoolean("active_on_wifi", store.shouldActiveOnWifi()));
        store.setShouldNotifyWhenSavingsAreOff(prefs.getBoolean("notify_when_savings_off",
                store.shouldNotifyWhenSavingsAreOff()));
    }

    /**
     * Reports a VPN start with the network it starts on.
     */
    public static void setUmengForVpn(Context context) {
        MobclickAgent.onEvent(context, "start_vpn", isWifi() ? "wifi" : "mobile", 0);
    }
}

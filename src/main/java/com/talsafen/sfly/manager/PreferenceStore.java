/*
 * Keeps the app's settings behind one lazily created, process-wide instance. Most values persist
 * in the default SharedPreferences, a few in the separate store returned by
 * AppRoadUtil.getAppRoadPreference, and some live only in fields that reset with the process. Keys
 * come either from string resources or from literals. Every setter commits at once through a
 * shared editor, and each getter supplies its own default when a key is absent. The routed-app
 * list is kept as one "^&^"-delimited string that several methods split and rebuild.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.RewardDownloadBean;
import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.JsonUtil;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ScreenAdapter;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class PreferenceStore {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferenceStore instance = null;
    private Context appContext;
    private SharedPreferences defaultPreferences;
    /**
     * Shared by most setters; commit() writes synchronously. setRouteAppsIsV and rmRouteAppsIsV
     * replace it with a fresh editor before writing.
     */
    private Editor defaultEditor;
    /**
     * Turns R.string key ids into the actual preference key names.
     */
    private Resources resources;

    /**
     * Separate store holding per-package road names plus a few flags and values; only
     * appRoadEditor writes to it.
     */
    private SharedPreferences appRoadPreferences;
    private Editor appRoadEditor;

    /**
     * The fields from here down are memory-only. Nothing writes them to preferences, so in a new
     * process they start again from their initial values.
     */
    private String userLocation;
    private int speedUp;
    private boolean needSetTimeBase = false;
    /**
     * Holds a string resource id, not a numeric level; starts at the unknown-signal string.
     */
    private int signalLevelStrId = R.string.signal_unknown;
    private boolean wifiWhenStartVpn;
    /**
     * Maps package name to app id and is replaced wholesale by setRewardAppMap.
     */
    private HashMap<String, String> rewardAppMap = new HashMap<String, String>();
    private String wifiDns1WhenStartVpn;
    private String wifiDns2WhenStartVpn;

    private boolean benefit = false;
    private String benefitDuring = "";
    private String benefitDays = "";
    private boolean needUploadStatics = true;

    /**
     * Takes its context from SFlyApplication's instance, so that instance must exist before the
     * first getInstance call.
     */
    private PreferenceStore() {
        appContext = SFlyApplication.getInstance().getAppContext();
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        defaultEditor = defaultPreferences.edit();

        appRoadPreferences = AppRoadUtil.getAppRoadPreference(appContext);
        appRoadEditor = appRoadPreferences.edit();

        resources = appContext.getResources();
        // If the VPN is already connected when the store is first built, needSetTimeBase starts
        // true instead of false.
        if (LocalVpnService.isVpnConnected(appContext)) {
            setNeedSetTimeBase(true);
        }
        // In-memory defaults of location "CN" and speed-up 40, kept until a setter changes them.
        userLocation = "CN";
        speedUp = 40;
    }

    public static PreferenceStore getInstance() {
        // The first call constructs the store; every later call returns that same object.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * 通过app的包名得到设置的线路的名字
     */
    public String getAppRoadName(String packageName) {
        // An app without a saved road falls back to the first configured road name, so roadNames
        // must hold at least one entry.
        String defaultRoadName = ConfigManager.getInstance().roadNames[0];
        return appRoadPreferences.getString(packageName,defaultRoadName);
    }

    public void setAppRoadName(String packageName,String roadName) {
        // The key is the package name itself, so each package has at most one saved road and a new
        // call overwrites it.
        appRoadEditor.putString(packageName,roadName);
        appRoadEditor.commit();
    }

    public void setSignalLevelStrId(int level) {
        signalLevelStrId = level;
    }

    public int getSignalLevelStrId() {
        return signalLevelStrId;
    }

    public boolean isNetControl() {
        // Key comes from a string resource; reads false when never set.
        return defaultPreferences.getBoolean(resources.getString(R.string.key_net_control), false);
    }

    public void setNetControl(boolean isNetControl) {
        defaultEditor.putBoolean(resources.getString(R.string.key_net_control), isNetControl);
        defaultEditor.commit();
    }

    public void setUIPcSpeed(boolean isUIPcSpeed) {
        defaultEditor.putBoolean(resources.getString(R.string.key_ui_pc_speed), isUIPcSpeed);
        defaultEditor.commit();
    }

    public boolean isUIPcSpeed() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_ui_pc_speed), false);
    }

    public void setToken(String token) {
        defaultEditor.putString(resources.getString(R.string.key_user_token), token);
        defaultEditor.commit();
    }

    public String getToken() {
        // Returns an empty string, not null, when no token was saved.
        return defaultPreferences.getString(resources.getString(R.string.key_user_token), "");
    }

    public void setUserName(String userName) {
        defaultEditor.putString(resources.getString(R.string.key_user_name), userName);
        defaultEditor.commit();
    }

    public boolean isWifiWhenStartVpn() {
        return wifiWhenStartVpn;
    }

    public void setIsWifiWhenStartVpn(boolean isWifi) {
        wifiWhenStartVpn = isWifi;
    }

    public String getWifiDns1WhenStartVpn() {
        return wifiDns1WhenStartVpn;
    }

    public void setWifiDns1WhenStartVpn(String dns) {
        wifiDns1WhenStartVpn = dns;
    }

    public String getWifiDns2WhenStartVpn() {
        return wifiDns2WhenStartVpn;
    }

    public void setWifiDns2WhenStartVpn(String dns) {
        wifiDns2WhenStartVpn = dns;
    }

    public String getUserName() {
        return defaultPreferences.getString(resources.getString(R.string.key_user_name), "");
    }

    public void setUUID(String uuid) {
        defaultEditor.putString(resources.getString(R.string.key_uuid), uuid);
        defaultEditor.commit();
    }

    public String getUUID() {
        return defaultPreferences.getString(resources.getString(R.string.key_uuid), "");
    }

    public String getSavedRandomUUID() {
        return defaultPreferences.getString(resources.getString(R.string.key_random_uuid), "");
    }

    public void setSavedRandomUUID(String uuid) {
        defaultEditor.putString(resources.getString(R.string.key_random_uuid), uuid);
        defaultEditor.commit();
    }

    public String getUserGender() {
        // Reads "unknown" when no gender was stored.
        return defaultPreferences.getString(resources.getString(R.string.key_user_gender), "unknown");
    }

    public void setUserGender(String gender) {
        defaultEditor.putString(resources.getString(R.string.key_user_gender), gender);
        defaultEditor.commit();
    }

    public String getUserIcon() {
        return defaultPreferences.getString(resources.getString(R.string.key_user_icon), "");
    }

    public void setUserIcon(String icon) {
        defaultEditor.putString(resources.getString(R.string.key_user_icon), icon);
        defaultEditor.commit();
    }

    public String getUserID() {
        return defaultPreferences.getString(resources.getString(R.string.key_user_id), "");
    }

    public void setUserID(String userId) {
        defaultEditor.putString(resources.getString(R.string.key_user_id), userId);
        defaultEditor.commit();
    }

    public String getNickName() {
        return defaultPreferences.getString(resources.getString(R.string.key_user_nickname), "");
    }

    public void setNickName(String nickName) {
        defaultEditor.putString(resources.getString(R.string.key_user_nickname), nickName);
        defaultEditor.commit();
    }

    public void setSpeedStartTime(long startTime){
        defaultEditor.putLong(resources.getString(R.string.key_speed_start_time), startTime);
        defaultEditor.commit();
    }

    public long getSpeedStartTime(){
        // 0 means no start time has been recorded.
        return defaultPreferences.getLong(resources.getString(R.string.key_speed_start_time), 0);
    }

    public void setUserLocation(String location) {
        userLocation = location;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public boolean isLoginThird() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_user_login_third), false);
    }

    public void setLoginThird(boolean loginThird) {
        defaultEditor.putBoolean(resources.getString(R.string.key_user_login_third), loginThird);
        defaultEditor.commit();
    }

    public String getNetControlApps() {
        return defaultPreferences.getString(resources.getString(R.string.key_net_control_apps), "");
    }

    public void setNetcontrolApps(String apps) {
        defaultEditor.putString(resources.getString(R.string.key_net_control_apps), apps);
        defaultEditor.commit();
    }

    public int getMainUIRedDotVisible() {
        // Returns 0 once the menu has been clicked and 1 before that, so the result works as a
        // show-red-dot flag.
        return hasClickedMainUIMenu() ? 0 : 1;
    }

    public int getCheckinRedDotVisible() {
        return hasClickedCheckInMenu() ? 0 : 1;
    }

    public boolean hasClickedMainUIMenu() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_has_click_main_ui_menu), false);
    }

    /**
     * True only when a click time is stored and AppUtils.getDate formats it to the same date
     * string as the current time. A click recorded yesterday gives two different strings, so the
     * method returns false and the red dot shows again each new day.
     */
    public boolean hasClickedCheckInMenu() {
        boolean isClicked = false;
        // Literal key, the same one setClickedCheckInMenuTime writes.
        long timeClick = defaultPreferences.getLong("key_click_checkin_time", 0);
        // A stored 0 means never clicked, so the date comparison is skipped.
        if (0 !=timeClick){
            String time = AppUtils.getDate(timeClick);
            String nowTime = AppUtils.getDate(System.currentTimeMillis());
            if (nowTime.equals(time)){
                isClicked = true;
            }
        }
        return isClicked;
    }

    public void setClickedCheckInMenuTime(long clickTime){
        defaultEditor.putLong("key_click_checkin_time", clickTime);
        defaultEditor.commit();
    }

    public void setKeyIfvipWifi(Boolean keyIfvipWifi){
        defaultEditor.putBoolean("key_ifvip_wifi", keyIfvipWifi);
        defaultEditor.commit();
    }

    public void setCommentDialogTimes(long time){
        defaultEditor.putLong("key_comment_dialog_model", time);
        defaultEditor.commit();
    }

    public long getCommentDialogTimes(){
        return defaultPreferences.getLong("key_comment_dialog_model", 0);
    }

    public Boolean getKeyIfVipVWifiLevel(){
        // Same literal key that setKeyIfvipWifi writes; false when absent.
        return defaultPreferences.getBoolean("key_ifvip_wifi", false);
    }

    public void setHasClickedMainUIMenu(boolean isClicked) {
        defaultEditor.putBoolean(resources.getString(R.string.key_has_click_main_ui_menu), isClicked);
        defaultEditor.commit();
    }

    public boolean isNeedSetTimeBase() {
        return needSetTimeBase;
    }

    public void setNeedSetTimeBase(boolean needSetTimeBase) {
        this.needSetTimeBase = needSetTimeBase;
    }

    public void setRewardAppMap(ArrayList<RewardDownloadBean> appDownloads){
        // Cleared first, so a null list leaves the map empty rather than keeping old entries.
        rewardAppMap.clear();
        if (null != appDownloads){
            for (RewardDownloadBean download : appDownloads){
                if (null != download){
                    // Null entries are skipped. A repeated package name keeps the app id of its
                    // last occurrence.
                    rewardAppMap.put(download.getAppPackageName(), download.getAppId());
                }
            }
        }
    }

    public HashMap<String,String> getRewardAppMap(){
        // Returns the field itself, so callers read and change the same map that setRewardAppMap
        // rebuilds.
        return rewardAppMap;
    }

    public boolean hasClickedReward() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_has_click_reward), false);
    }

    public void setHasClickedReward(boolean isClicked) {
        defaultEditor.putBoolean(resources.getString(R.string.key_has_click_reward), isClicked);
        defaultEditor.commit();
    }

    public int getRewardRedDotVisible() {
        // 0 after the reward entry was clicked, 1 before.
        return hasClickedReward() ? 0 : 1;
    }

    public boolean isBenefitDuring() {
        return benefit;
    }

    public void setBenefit(boolean benefit) {
        this.benefit = benefit;
    }

    public void setBenefitDuring(String benefitDuring) {
        this.benefitDuring = benefitDuring;
    }

    public String getBenefitDuring() {
        return benefitDuring;
    }

    public void setBenefitDays(String benefitDays) {
        this.benefitDays = benefitDays;
    }

    public String getBenefitDays() {
        return benefitDays;
    }

    public boolean hasShowActivityDialog() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_has_show_activity_dialog), false);
    }

    public void setShowActivityDialog(boolean isShowed) {
        defaultEditor.putBoolean(resources.getString(R.string.key_has_show_activity_dialog), isShowed);
        defaultEditor.commit();
    }

    public boolean isNeepUploadStatics(){
        return needUploadStatics;
    }


    public void setIsNeepUploadStatics(boolean b){
        needUploadStatics=b;
    }

    public int getSpeedUp() {
        return speedUp;
    }

    public void setSpeedUp(int speedUp) {
        this.speedUp = speedUp;
    }

    public String getSpeedGames() {
        return defaultPreferences.getString("key_speed_games", "");
    }
    public void setSpeedGames(String speedGames) {
        defaultEditor.putString("key_speed_games", speedGames);
        defaultEditor.commit();
    }

    public int getWifiSpeedLevel(){
        // Level 1 when none has been stored.
        return defaultPreferences.getInt("key_wifi_level", 1);
    }
    public void setWifiSpeedLevel(int wifiSpeedLevel) {
        defaultEditor.putInt("key_wifi_level", wifiSpeedLevel);
        defaultEditor.commit();
    }

    public boolean isShowFloat(){
        // Defaults to true, so the floating view shows until it is turned off.
        return defaultPreferences.getBoolean("key_is_show_float", true);
    }
    public void setShowFloat(boolean showFloat) {
        defaultEditor.putBoolean("key_is_show_float", showFloat);
        defaultEditor.commit();
    }

    public boolean isShowAdToast() {
        return defaultPreferences.getBoolean("key_is_show_ad_toast", true);
    }

    public void setShowAdToast(boolean isShowAdToast) {
        defaultEditor.putBoolean("key_is_show_ad_toast", isShowAdToast);
        defaultEditor.commit();
    }

    public void setBenefitInfos(String infos) {
        defaultEditor.putString("key_benefit_infos", infos);
        defaultEditor.commit();
    }

    public String getBenefitInfos() {
        return defaultPreferences.getString("key_benefit_infos", "");
    }

    public void setFloatX(int x) {
        defaultEditor.putInt("key_float_view_x", x);
        defaultEditor.commit();
    }

    public int getFloatX() {
        // The default x is ScreenAdapter's size constant for 400, while the default y below is a
        // fixed 80.
        return defaultPreferences.getInt("key_float_view_x", ScreenAdapter.getInstance().getSizeConstant(400));
    }

    public void setFloatY(int y) {
        defaultEditor.putInt("key_float_view_y", y);
        defaultEditor.commit();
    }

    public int getFloatY() {
        return defaultPreferences.getInt("key_float_view_y", 80);
    }

    public boolean isPermanentNotification(){
        return defaultPreferences.getBoolean("key_is_show_permanent_notification", true);
    }
    public void setPermanentNotification(boolean show) {
        defaultEditor.putBoolean("key_is_show_permanent_notification", show);
        defaultEditor.commit();
    }
    public boolean isDownLoadNotification(){
        // Read from the road store, not the default preferences, with true as default.
        return appRoadPreferences.getBoolean("key_is_show_download_notification", true);
    }
    public void setDownLoadNotification(boolean show) {
        appRoadEditor.putBoolean("key_is_show_download_notification", show);
        appRoadEditor.commit();
    }
    public Long getWifiNotOpenVpenMax(String type){
        // The key is the prefix plus type. When no max is stored for that type, the stored
        // send-max of the same type is returned, and 0 if that is missing too.
        return defaultPreferences.getLong("wifi_notopenvpen_maxflow_"+type, getWifiNotOpenVpenMaxSend(type));
    }
    public Long getWifiNotOpenVpenMaxNew(String type){
        // Same key as getWifiNotOpenVpenMax, but it falls back straight to 0 and ignores the
        // send-max.
        return defaultPreferences.getLong("wifi_notopenvpen_maxflow_"+type, 0);
    }
    public Long getWifiNotOpenVpenMaxSend(String type){
        return defaultPreferences.getLong("wifi_notopenvpen_maxflow_send_"+type, 0);
    }
    public void setWifiNotOpenVpenMax(String type,Long max){
        defaultEditor.putLong("wifi_notopenvpen_maxflow_"+type,max);
        defaultEditor.commit();
    }
    public void setWifiNotOpenVpenMaxSend(String type,Long max){
        defaultEditor.putLong("wifi_notopenvpen_maxflow_send_"+type,max);
        defaultEditor.commit();
    }
    public Long getWifiNotOpenVpenAverage(String type){
        return defaultPreferences.getLong("wifi_notopenvpen_averageflow_"+type, 0);
    }
    public Long getWifiOpenVpenAverage(String type){
        return defaultPreferences.getLong("wifi_openvpen_averageflow_"+type, 0);
    }
    /**
     * Commits the per-type average, then raises the overall maximum under wifi_maxflow_all when
     * the new average exceeds it. With a stored maximum of 100, an average of 150 replaces it and
     * 80 leaves it at 100. The comparison unboxes average, so it must not be null.
     */
    public void setWifiOpenVpenaverage(String type,Long average){
        defaultEditor.putLong("wifi_openvpen_averageflow_"+type,average);
        defaultEditor.commit();


        if (getWifiOpenVpenAllMax() < average) {
            defaultEditor.putLong("wifi_maxflow_all",average);
            defaultEditor.commit();
        }
    }



    /**
     * Highest average seen by setWifiOpenVpenaverage across all types; 0 before the first one.
     */
    public Long getWifiOpenVpenAllMax(){
        return defaultPreferences.getLong("wifi_maxflow_all", 0);
    }
    public Long getWifiOpenVpenMax(String type){
        // Falls back to the send-max of the same type, then to 0, like the not-open variant.
        return defaultPreferences.getLong("wifi_openvpen_maxflow_"+type, getWifiOpenVpenMaxSend(type));
    }
    public Long getWifiOpenVpenMaxNew(String type){
        return defaultPreferences.getLong("wifi_openvpen_maxflow_"+type, 0);
    }
    public Long getWifiOpenVpenMaxSend(String type){
        return defaultPreferences.getLong("wifi_openvpen_maxflow_send_"+type, 0);
    }
    public void setWifiOpenVpenMax(String type,Long max){
        defaultEditor.putLong("wifi_openvpen_maxflow_"+type,max);
        defaultEditor.commit();
    }
    public void setWifiOpenVpenMaxSend(String type,Long max){
        defaultEditor.putLong("wifi_openvpen_maxflow_send_"+type,max);
        defaultEditor.commit();
    }
    public void setWifiNotOpenVpenaverage(String type,Long average){
        defaultEditor.putLong("wifi_notopenvpen_averageflow_"+type,average);
        // Writes only the per-type value; unlike the open-VPN setter, it leaves wifi_maxflow_all
        // untouched.
        defaultEditor.commit();
    }
    public void setWifiLastAverage(String average){
        appRoadEditor.putString("wifi_last_fverage",average);
        appRoadEditor.commit();
    }
    public String getWifiLastAverage(){
      // Kept in the road store; empty string when never set.
      return appRoadPreferences.getString("wifi_last_fverage","");
    }
    public void setIsRegest(Boolean isregest){
        appRoadEditor.putBoolean("app_isregist",isregest);
        appRoadEditor.commit();
    }
    public boolean getIsRegest(){
        // Reads true when nothing has been stored yet.
        return appRoadPreferences.getBoolean("app_isregist",true);
    }
    public void setDownload(String packageName) {
        // One boolean per package: the resource key with the package name appended.
        defaultEditor.putBoolean(resources.getString(R.string.key_user_download_app) + packageName, true);
        defaultEditor.commit();
    }

    public Boolean getDownLoad(String packageName) {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_user_download_app) + packageName, false);
    }
    /***
     * 将包名追加到以 "^&^" 分隔的线路应用列表
     */
    public void setRouteAppsIsV(String packageName) {
        //字符串拼接
        String result = defaultPreferences.getString("key_route_apps_isv", "") + "^&^" + packageName;
        // Appends with a leading delimiter, so an empty value becomes "^&^a" and then "^&^a^&^b".
        // No duplicate check is made, so adding a package twice stores it twice.
        defaultEditor = defaultPreferences.edit();
        defaultEditor.putString("key_route_apps_isv", result);
        defaultEditor.commit();
    }
    /***
     * 从以 "^&^" 分隔的线路应用列表中删除包名
     */
    public void rmRouteAppsIsV(String packageName) {
        // Rebuilds the list without every entry equal to packageName and without empty pieces, and
        // writes it in trailing-delimiter form. For "^&^a^&^b^&^a" minus "a", the split gives "",
        // "a", "b", "a" and the stored result is "b^&^".
        String result = defaultPreferences.getString("key_route_apps_isv", "");
        // Any exception, such as one from a null packageName, is swallowed and the stored list
        // stays unchanged.
        try {
            String[] sArray;
            StringBuffer stringBuffer = new StringBuffer();
            // The delimiter is escaped because ^ is a regex metacharacter in String.split.
            sArray = result.split("\\^&\\^");
            for (int i = 0; i < sArray.length; i++) {
                if (!packageName.equals(sArray[i]) && !sArray[i].equals("")) {
                    stringBuffer.append(sArray[i]).append("^&^");
                }
            }
            Logger.logD("message remove = " + stringBuffer.toString());
            defaultEditor = defaultPreferences.edit();
            defaultEditor.putString("key_route_apps_isv", stringBuffer.toString());
            defaultEditor.commit();
        } catch (Exception ex) {


        }

    }
    /***
     * 获取以 "^&^" 分隔的线路应用列表
     */
    public String getRouteAppsIsV() {
        return defaultPreferences.getString("key_route_apps_isv", "");
    }
    /**
     * Whether the package is a whole entry of the list, in either stored form ("^&^a^&^b" or
     * "a^&^b^&^").
     */
    public boolean hasRouteAppsIsV(String packageName) {
        // A list in leading-delimiter form, or an empty list, splits into a leading empty piece,
        // so an empty packageName reports true for those.
        return Arrays.asList(getRouteAppsIsV().split("\\^&\\^")).contains(packageName);
    }
    /***
     * 获取线路应用列表中非空条目的数量
     */
    public Integer getRouteAppsIsVSize() {
        // Counts only non-empty pieces, duplicates included. "^&^a^&^b" splits into "", "a", "b",
        // and "a^&^b^&^" splits into "a", "b" because split drops trailing empty strings; both
        // give 2.
        int routeSize = 0;
        String result = defaultPreferences.getString("key_route_apps_isv", "");

        try {
            String[] sArray;
            sArray = result.split("\\^&\\^");
            for (int i = 0; i < sArray.length; i++) {

                if (!sArray[i].equals("")) {
                    routeSize = routeSize + 1;
                }
            }
        } catch (Exception ex) {
        }
        return routeSize;
    }

    public void setIsHaveWifiKey(boolean isHave) {
        defaultEditor.putBoolean(resources.getString(R.string.key_user_is_wifi_key_jpush), isHave);
        defaultEditor.commit();
    }

    public Boolean getIsHaveWifiKey() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_user_is_wifi_key_jpush), false);
    }

    public void setIsHaveOverseasApp(boolean isHave) {
        defaultEditor.putBoolean(resources.getString(R.string.key_user_is_have_overseasapp_jpush), isHave);
        defaultEditor.commit();
    }

    public Boolean getIsHaveOverseasApp() {
        return defaultPreferences.getBoolean(resources.getString(R.string.key_user_is_have_overseasapp_jpush), false);
    }
    public void setNotifyTime(int time) {
        defaultEditor.putInt(resources.getString(R.string.key_user_is_button_notify_time), time);
        defaultEditor.commit();
    }
    public int getNotifyTime() {
        return defaultPreferences.getInt(resources.getString(R.string.key_user_is_button_notify_time), 0);
    }
    public void setNotifyTimeWifi(int time) {
        defaultEditor.putInt(resources.getString(R.string.key_user_is_button_notify_wifi_time), time);
        defaultEditor.commit();
    }
    public int getNotifyTimeWifi() {
        return defaultPreferences.getInt(resources.getString(R.string.key_user_is_button_notify_wifi_time), 0);
    }
    public void setNotifyList(List<String> list) {
        // Lists are stored as JSON strings through JsonUtil and parsed back by the matching
        // getter.
        String listStr = JsonUtil.toJson(list);
        defaultEditor.putString(resources.getString(R.string.key_user_is_button_notify_list), listStr);
        defaultEditor.commit();
    }

    public List<String> getNotifyList() {
        List<String> list = null;
        String listStr = defaultPreferences.getString(
                resources.getString(R.string.key_user_is_button_notify_list), "");
        // A missing or empty value gives a new, empty, modifiable ArrayList instead of null.
        if (listStr == null || listStr.length() == 0) {
            list = new ArrayList<>();
        } else {
            // Otherwise the stored JSON is parsed as a list of strings.
            list = JsonUtil.parseArray(listStr, String.class);
        }
        return list;
    }
    public void setWIFINAMEList(List<String> list) {
        String listStr = JsonUtil.toJson(list);
        defaultEditor.putString(resources.getString(R.string.key_user_is_wifi_name_list), listStr);
        defaultEditor.commit();
    }

    public List<String> getWIFINMAEList() {
        List<String> list = null;
        String listStr = defaultPreferences.getString(
                resources.getString(R.string.key_user_is_wifi_name_list), "");
        if (listStr == null || listStr.length() == 0) {
            list = new ArrayList<>();
        } else {
            list = JsonUtil.parseArray(listStr, String.class);
        }
        return list;
    }
    public void setNotifyOpenList(List<String> list) {
        String listStr = JsonUtil.toJson(list);
        defaultEditor.putString(resources.getString(R.string.key_user_is_open_notify_list), listStr);
        defaultEditor.commit();
    }
    public void setNotifyOpenList(String string) {
        // Read-modify-write: the stored open list gets the string appended, with duplicates kept,
        // and is written back. Then the open flag is set to 1 and its time to now, each in its own
        // commit.
        List<String> list = getNotifyOpenList();
        list.add(string);
        setNotifyOpenList(list);


        setNotifyOpen(1);

        setNotifyT(System.currentTimeMillis());

    }
    public List<String> getReceiveList() {
        List<String> list = null;
        String listStr = defaultPreferences.getString(
                resources.getString(R.string.key_user_is_receive_notify_list), "");
        if (listStr == null || listStr.length() == 0) {
            list = new ArrayList<>();
        } else {
            list = JsonUtil.parseArray(listStr, String.class);
        }
        return list;
    }
    public void setReceiveOpenList(List<String> list) {
        String listStr = JsonUtil.toJson(list);
        defaultEditor.putString(resources.getString(R.string.key_user_is_receive_notify_list), listStr);
        defaultEditor.commit();
    }
    /**
     * Read by the String overload of setNotifyOpenList before it appends.
     */
    public List<String> getNotifyOpenList() {
        List<String> list = null;
        String listStr = defaultPreferences.getString(
                resources.getString(R.string.key_user_is_open_notify_list), "");
        if (listStr == null || listStr.length() == 0) {
            list = new ArrayList<>();
        } else {
            list = JsonUtil.parseArray(listStr, String.class);
        }
        return list;
    }
    public void setNotifyOpen(int isHave) {
        defaultEditor.putInt(resources.getString(R.string.key_user_is_open_notify), isHave);
        defaultEditor.commit();
    }
    public int getNotifyOpen() {
        return defaultPreferences.getInt(resources.getString(R.string.key_user_is_open_notify), 0);
    }
    public void setNotifyT(long time) {
        defaultEditor.putLong(resources.getString(R.string.key_user_is_open_notify_time), time);
        defaultEditor.commit();
    }
    public long getNotifyT() {
        return defaultPreferences.getLong(resources.getString(R.string.key_user_is_open_notify_time), 0);
    }
    public void setNotifyClose(long time) {
        // Stored as a long; getNotifyClose reads it back with 0 as default.
        defaultEditor.putLong( resources.getString(R.string.key_user_is_close_notify), time);
        defaultEditor.commit();
    }
    public int getUIopen() {
        return defaultPreferences.getInt(resources.getString(R.string.key_user_ui_open), 0);
    }
    public void setUIopen(int isopen) {
        defaultEditor.putInt(resources.getString(R.string.key_user_ui_open), isopen);
        defaultEditor.commit();
    }
    public int getServiceOpen() {
        return defaultPreferences.getInt(resources.getString(R.string.key_user_service_open), 0);
    }
    public void setServiceOpen(int isopen) {
        defaultEditor.putInt(resources.getString(R.string.key_user_service_open), isopen);
        defaultEditor.commit();
    }

    public long getNotifyClose() {
        return defaultPreferences.getLong(resources.getString(R.string.key_user_is_close_notify), 0);
    }

    public void setConfigVersion(int version) {
        defaultEditor.putInt("key_config_version", version);
        defaultEditor.commit();
    }
    public int getConfigVersion() {
        // Reads -1 when no version has been stored.
        return defaultPreferences.getInt("key_config_version", -1);
    }

    public void setVIPStatus(boolean isStatus) {
        defaultEditor.putBoolean("key_user_vip", isStatus);
        defaultEditor.commit();
    }

    public boolean getVIPStatus() {
        return defaultPreferences.getBoolean("key_user_vip", false);
    }

    public void setNotifyStatus(String status) {
        defaultEditor.putString("key_notify_status",status);
        defaultEditor.commit();
    }

    public String getNotifyStatus() {
        // Falls back to "ishaveoverseasapp" when no status was stored.
        return defaultPreferences.getString("key_notify_status","ishaveoverseasapp");
    }

    public void setMainDialog(Long mainDialogTime){
        defaultEditor.putLong("key_maindialog_times",mainDialogTime);
        defaultEditor.commit();
    }

    public long getMainDialog(){
        return defaultPreferences.getLong("key_maindialog_times",0);
    }

    public void setStartVpn(Long times){
        // Logs the value before saving it.
        Logger.logI("setStartVpn"+times);
        defaultEditor.putLong("key_start_times",times);
        defaultEditor.commit();
    }

    public long getStartVPN(){
        // 0 when never set.
        return defaultPreferences.getLong("key_start_times",0);
    }
}

/*
 * Holds the server's base address and the relative path of each endpoint. makeUrlGet and
 * makeUrlPost turn a path into a full URL, adding a token query parameter when a token is given.
 * The static request methods wrap the caller's ResultCallback in an AppListCallback and pass the
 * request on to ServerRequests, which sends it.
 */
package com.talsafen.sfly.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * The server's endpoints and the URLs built from them. The token, when there is one, names the
 * user; the request data travels in the body.
 */
public class ApiClient {
    /**
     * Relative paths are appended to this directly, so it ends with "/" and the paths start
     * without one.
     */
    public static final String HOST = "http://api.accelerator.example/api/v1.0/";

    /**
     * Each constant below is relative to HOST; url() turns it into a full address.
     */
    public static final String LOGIN_EMAIL = "user/login_email";
    public static final String LOGIN_PHONE = "user/login_phone";
    public static final String LOGIN_THIRD = "user/login_third";
    public static final String REGIST_PHONE = "user/regist_phone";
    public static final String REGIST_EMAIL = "user/regist_email";
    public static final String VERIFY_CODE = "user/verify_code";
    public static final String RESET_PASSWORD_PHONE = "user/reset_password_phone";
    public static final String FIND_PASSWORD_EMAIL = "user/find_password_email";
    public static final String UPDATE_PASSWORD = "user/update_password";
    public static final String USER_STATUS = "user/status";
    public static final String USER_STATUS_UUID = "uuid/status";
    public static final String PERSONAL_INFO = "user/info";
    public static final String SET_PERSONAL_INFO = "user/set_info";
    public static final String UPLOAD_HEAD = "user/upload_head";
    public static final String GOODS = "vip/goods";
    public static final String BUY_VIP = "vip/buy";
    public static final String BUY_VIP_PAYPAL = "vip/buy_paypal";
    public static final String PAYPAL_CHECK_RESULT = "vip/paypal_check";
    public static final String MY_ORDER = "vip/my_order";
    public static final String TRANS_VIP = "vip/trans";
    public static final String VIP_USER_UNLOCK = "vip/unlock";
    public static final String USER_CODE = "code/user_code";
    public static final String USE_USER_CODE = "code/use";
    public static final String CODE = "code/my_code";
    public static final String CODE_MONEY = "code/money";
    public static final String INVITATION_CODE = "code/invitation";
    public static final String REWARD_APP_LIST = "reward/app_list";
    public static final String SEND_REWARD = "reward/send";
    public static final String REGIST_BENIFIT = "reward/regist_benifit";
    public static final String FEEDBACK_UUID = "feedback/uuid";
    public static final String FEEDBACK_USER = "feedback/user";
    public static final String WISH_USER = "feedback/wish";
    public static final String LOCATION = "conf/location";
    public static final String CONFIG = "conf/config";
    public static final String CONFIG_VERSION = "conf/config_version";
    public static final String SPEED_GAMES = "conf/speed_games";
    public static final String APP_VERSION = "conf/app_version";
    public static final String DAILY_TASK_LOG = "task/daily_log";
    public static final String DAILY_SIGN_IN = "task/sign_in";

    /**
     * Registers a phone number with the code the server sent to it.
     */
    public static void registPhone(String phone, String iso, String code, String password, String uuid,
                                   ResultCallback<JSONObject> callback) {
        // The caller's callback is wrapped in AppListCallback before ServerRequests gets it.
        ServerRequests.registPhone(phone, iso, code, password, uuid, "", new AppListCallback(callback));
    }

    /**
     * Asks the server to send a verify code to the phone number; callback may be null.
     */
    public static void getSimCode(String phone, String iso, ResultCallback<JSONObject> callback) {
        // A null callback is passed on as null rather than being wrapped.
        ServerRequests.getVerifyCode(phone, iso, callback == null ? null : new AppListCallback(callback));
    }

    /**
     * The daily sign-in task of the user: the signed days and whether today is one.
     */
    public static void getLogsDailyTask(String token, ResultCallback<JSONObject> callback) {
        // The request goes to ServerRequests with only the wrapped callback.
        ServerRequests.getDailyTaskLog(new AppListCallback(callback));
    }

    /**
     * Signs the user in for today.
     */
    public static void signInDaily(String token, ResultCallback<JSONObject> callback) {
        // The request goes to ServerRequests with only the wrapped callback.
        ServerRequests.signInDaily(new AppListCallback(callback));
    }

    private static String url(String path) {
        // Paths that already start with "http" pass unchanged; "user/status" becomes HOST followed
        // by "user/status".
        return path.startsWith("http") ? path : HOST + path;
    }

    public static String makeUrlGet(String path) {
        return makeUrlGet(path, null);
    }

    public static String makeUrlGet(String path, String token) {
        // A null or empty token leaves the URL without a query.
        if (TextUtils.isEmpty(token)) {
            return url(path);
        }
        // appendQueryParameter encodes the token and adds it to the query; token "abc" on
        // "user/info" gives HOST followed by "user/info?token=abc".
        return Uri.parse(url(path)).buildUpon().appendQueryParameter("token", token).build().toString();
    }

    public static String makeUrlPost(String path, String data) {
        // data is not put into the URL, so a POST URL equals the GET URL for the same path.
        return makeUrlGet(path, null);
    }

    public static String makeUrlPost(String path, String data, String token) {
        // Same as the GET form with a token; data is left out of the URL here too.
        return makeUrlGet(path, token);
    }
}

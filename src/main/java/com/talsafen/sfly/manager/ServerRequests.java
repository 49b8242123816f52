/*
 * Builds and enqueues the app's HTTP calls to its backend and stat services, delivering every
 * result asynchronously. Most POST methods assemble their JSON payload as a string, pass it to
 * ApiClient.makeUrlPost (often with the user token read from UserManager at call time) to form the
 * URL, wrap the same text under sfly_data as the body via wrapData, and hand the request built by
 * newJsonRequest or newStringRequest to the RequestQueueManager singleton. GET methods send a null
 * body and only build a URL. No method returns a value: replies reach the supplied
 * ResponseCallback, or a fixed callback object created here, and no state is kept between calls.
 */
package com.talsafen.sfly.manager;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talsafen.sfly.analysis.AnalysisUtils;
import com.talsafen.sfly.analysis.UrlTranslator;
import com.talsafen.sfly.net.AppJsonRequest;
import com.talsafen.sfly.net.RequestQueueManager;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.ApiClient;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly and calls share nothing but the
 * singletons they reach.
 */
public class ServerRequests {

    /**
     * Stores the already-built JSON text as one string value under sfly_data, so a payload
     * {"uuid":"abc"} becomes a body in which the inner quotes are escaped a second time by
     * JSONObject. The object is created before put is called, so if put throws, the method returns
     * an empty object rather than null.
     */
    private static JSONObject wrapData(String data) {
        JSONObject m = null;
        try {
            m = new JSONObject();
            m.put("sfly_data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    // Escapes a value so it can be placed inside a quoted JSON string.
    private static String escape(String value) {
        // JSONObject.quote adds surrounding double quotes and backslash-escapes characters such as
        // quotes and backslashes; the substring strips the two outer quotes. Example: a"b is
        // quoted to "a\"b" and trimmed to a\"b. A null value first becomes the four-letter text
        // null through String.valueOf.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    // method: 1 = POST, 0 = GET
    private static JsonObjectRequest newJsonRequest(int method, String url, JSONObject params, ResponseCallback<JSONObject> callback) {
        // Both listeners wrap the same callback, so success and failure of one request are
        // reported to one place.
        JsonResponseListener listener = new JsonResponseListener(callback);
        JsonErrorListener errorListener = new JsonErrorListener(callback);
        // params is the request body; the GET callers pass null, so those requests carry no body.
        return new AppJsonRequest(method, url, params, listener, errorListener);
    }

    /**
     * Unlike newJsonRequest there is no body parameter, and every caller here passes method 0, so
     * string requests are plain GETs whose replies reach the callback as raw text.
     */
    private static StringRequest newStringRequest(int method, String url, ResponseCallback<String> callback) {
        StringResponseListener listener = new StringResponseListener(callback);
        StringErrorListener errorListener = new StringErrorListener(callback);
        return new AppStringRequest(method, url, listener, errorListener);
    }

    /**
     * User-entered fields pass through escape, so a quote inside a password cannot end the JSON
     * string early; the payload text is used twice, once for the URL and once as the wrapped body.
     */
    public static void loginEmail(String email, String passwd, String uuid, ResponseCallback<JSONObject> callback) {
        String data = "{\"email\":\"" + escape(email) + "\",\"password\":\"" + escape(passwd) + "\",\"uuid\":\"" + escape(uuid) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.LOGIN_EMAIL, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void loginThird(String token, String userId, Integer type, String uuid, ResponseCallback<JSONObject> callback) {
        // type is written as a bare JSON number, so 2 gives "type":2 and a null Integer gives
        // "type":null; the channel comes from the UMENG_CHANNEL manifest metadata and is inserted
        // as returned.
        String data = "{\"access_token\":\"" + escape(token) + "\",\"openid\":\"" + escape(userId) + "\",\"type\":" + type + ",\"channel\":\"" + AppUtils.getMetaData("UMENG_CHANNEL") + "\",\"uuid\":\"" + escape(uuid) + "\"}";
        Logger.logI("loginThird type=" + type);
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.LOGIN_THIRD, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void loginPhone(String phone, String iso, String passwd, String uuid, ResponseCallback<JSONObject> callback) {
        String data = "{\"phone_number\":\"" + escape(phone) + "\",\"country\":\"" + escape(iso) + "\",\"password\":\"" + escape(passwd) + "\",\"uuid\":\"" + escape(uuid) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.LOGIN_PHONE, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * Beyond the login fields, the payload carries the UMENG_CHANNEL metadata under channel and
     * the code argument under share_code; no token is passed to the URL builder.
     */
    public static void registPhone(String phone, String iso, String passwd, String veriCode, String uuid, String code, ResponseCallback<JSONObject> callback) {
        String data = "{\"phone_number\":\"" + escape(phone) + "\",\"country\":\"" + escape(iso) + "\",\"code\":\"" + escape(passwd) + "\",\"password\":\"" + escape(veriCode) + "\",\"channel\":\"" + AppUtils.getMetaData("UMENG_CHANNEL") + "\",\"share_code\":\"" + escape(code) + "\",\"uuid\":\"" + escape(uuid) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.REGIST_PHONE, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void registEmail(String email, String passwd, String uuid, String code, ResponseCallback<JSONObject> callback) {
        // Adds the current language setting under lan next to the channel metadata, so the reply
        // can follow the user's language.
        String data = "{\"email\":\"" + escape(email) + "\",\"password\":\"" + escape(passwd) + "\",\"uuid\":\"" + escape(uuid) + "\",\"share_code\":\"" + escape(code) + "\",\"lan\":\"" + AppUtils.getLanSettings() + "\",\"channel\":\"" + AppUtils.getMetaData("UMENG_CHANNEL") + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.REGIST_EMAIL, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getUserStatus(String uuid, String token, ResponseCallback<JSONObject> callback) {
        // With an empty or null token nothing is sent and the callback is never called, so callers
        // must not wait on it in that case.
        if (!TextUtils.isEmpty(token)) {
            String data = "{\"uuid\":\"" + uuid + "\"}";
            Logger.logV(data);
            // The three-argument makeUrlPost takes the token as well as the payload when building
            // the URL.
            JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.USER_STATUS, data, token), ServerRequests.wrapData(data), callback);
            RequestQueueManager.getInstance().addQueue(jsonRequest);
        }
    }

    /**
     * Sends the same uuid payload as getUserStatus to a different endpoint, with no token argument
     * and no empty-token guard.
     */
    public static void getUserStatusUUID(String uuid, ResponseCallback<JSONObject> callback) {
        String data = "{\"uuid\":\"" + uuid + "\"}";
        Logger.logV(data);
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.USER_STATUS_UUID, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getGoods(String code, ResponseCallback<JSONObject> callback) {
        // The payload carries the language setting and the user location stored in
        // PreferenceStore; the token argument is an explicit empty string.
        String data = "{\"lan\":\"" + AppUtils.getLanSettings() + "\",\"local\":\"" + PreferenceStore.getInstance().getUserLocation() + "\"}";
        Logger.logV(data);
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.GOODS, data, ""), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * The token is read from UserManager when the call is made, so a purchase started before login
     * goes out with whatever token is stored at that moment.
     */
    public static void buyVip(String id, String channel, String code, String uuid, ResponseCallback<JSONObject> callback) {
        String data = "{\"goods_id\":\"" + id + "\",\"channel\":\"" + channel + "\",\"lan\":\"" + AppUtils.getLanSettings() + "\",\"uuid\":\"" + uuid + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.BUY_VIP, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * The reply goes to a new PaypalBuyCallback rather than to a caller-supplied callback, so
     * callers have no direct way to observe the result.
     */
    public static void buyVipPaypal(String id, String channel, String code, String uuid) {
        String data = "{\"goods_id\":\"" + id + "\",\"channel\":\"" + channel + "\",\"lan\":\"" + AppUtils.getLanSettings() + "\",\"uuid\":\"" + uuid + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.BUY_VIP_PAYPAL, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), new PaypalBuyCallback());
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void buyVipPaypalCheckResult(String exp , String orderId) {
        // exp is sent under pay_id together with the order id; the reply is handled by a new
        // PaypalCheckCallback.
        String data = "{\"pay_id\":\"" + exp + "\",\"order_id\":\"" + orderId + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.PAYPAL_CHECK_RESULT, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), new PaypalCheckCallback());
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getMyOrder(ResponseCallback<JSONObject> callback) {
        // GET with a null body; the token goes into the URL through makeUrlGet.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.MY_ORDER, UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * Builds the same payload as feedBackUser; the two differ only in endpoint and in passing an
     * empty token instead of the stored one.
     */
    public static void feedBackUUID(String uuid, String message, String userName, ResponseCallback<JSONObject> callback) {
        String data = "{\"contact\":\"" + escape(uuid) + "\",\"msg\":\"" + escape(message) + "\",\"uuid\":\"" + escape(userName) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.FEEDBACK_UUID, data, ""), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void feedBackUser(String uuid, String message, String userName, ResponseCallback<JSONObject> callback) {
        String data = "{\"contact\":\"" + escape(uuid) + "\",\"msg\":\"" + escape(message) + "\",\"uuid\":\"" + escape(userName) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.FEEDBACK_USER, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * All three values pass through escape, so free text in wish or msg cannot break the payload.
     */
    public static void wishUser(String wish, String msg, String userName, ResponseCallback<JSONObject> callback) {
        String data = "{\"wish\":\"" + escape(wish) + "\",\"msg\":\"" + escape(msg) + "\",\"uuid\":\"" + escape(userName) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.WISH_USER, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getVerifyCode(String phoneNumber, String iso, ResponseCallback<JSONObject> callback) {
        String data = "{\"phone_number\":\"" + escape(phoneNumber) + "\",\"country\":\"" + escape(iso) + "\"}";
        // The URL is built into a local first so it can be logged before the request is queued.
        String url = ApiClient.makeUrlPost(ApiClient.VERIFY_CODE, data);
        Logger.logD("openvipnum = " + url);
        JsonObjectRequest jsonRequest = newJsonRequest(1, url, ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * Sends a phone-based reset with no token, so it can run for a user who is not logged in.
     */
    public static void resetPasswordByPhone(String passWord, String phone, String iso, String veriCode, String codeId, ResponseCallback<JSONObject> callback) {
        String data = "{\"phone_number\":\"" + escape(passWord) + "\",\"country\":\"" + escape(phone) + "\",\"code\":\"" + escape(iso) + "\",\"share_code\":\"" + escape(codeId) + "\",\"password\":\"" + escape(veriCode) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.RESET_PASSWORD_PHONE, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void findPasswordByEmail(String email, ResponseCallback<JSONObject> callback) {
        // Sends the address with the current language setting and no token.
        String data = "{\"email\":\"" + escape(email) + "\",\"lan\":\"" + AppUtils.getLanSettings() + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.FIND_PASSWORD_EMAIL, data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    /**
     * Requires the stored token, since the URL is built with UserManager's token.
     */
    public static void updatePassword(String old, String newone, ResponseCallback<JSONObject> callback) {
        String data = "{\"oldpassword\":\"" + escape(old) + "\",\"newpassword\":\"" + escape(newone) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.UPDATE_PASSWORD, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getPersonalInfo(ResponseCallback<JSONObject> callback) {
        // Token-bearing GET; the profile arrives through the callback.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.PERSONAL_INFO, UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getLocation(ResponseCallback<JSONObject> callback) {
        // GET with no token and no payload.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.LOCATION), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getConfig(ResponseCallback<JSONObject> callback) {
        String url = ApiClient.makeUrlGet(ApiClient.CONFIG);
        // The full config URL is logged before the request is queued.
        Logger.logI("Config Version:" + url);
        JsonObjectRequest jsonRequest = newJsonRequest(0, url, null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getConfigVersion(ResponseCallback<JSONObject> callback) {
        // Token-free GET of the config version, whose reply callers can compare before fetching
        // the full config.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.CONFIG_VERSION), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void setPersonalInfo(String nickname, Integer sex, String country, String province, String city, ResponseCallback<JSONObject> callback) {
        // sex is written as a bare JSON number, e.g. 1 gives "sex":1, while the text fields are
        // escaped.
        String data = "{\"nickname\":\"" + escape(nickname) + "\",\"sex\":" + sex + ",\"country\":\"" + escape(country) + "\",\"province\":\"" + escape(province) + "\",\"city\":\"" + escape(city) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.SET_PERSONAL_INFO, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void setUserNickName(String name) {
        // Uses the same endpoint as setPersonalInfo with only the nickname field, and reports to a
        // new NickNameCallback.
        String data = "{\"nickname\":\"" + escape(name) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.SET_PERSONAL_INFO, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), new NickNameCallback());
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void setUserSex(int sex) {
        // Here sex is written inside quotes, so 1 gives {"sex":"1"}; the value is also handed to
        // SexCallback for use when the reply arrives.
        String data = "{\"sex\":\"" + sex + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.SET_PERSONAL_INFO, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), new SexCallback(sex));
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void transVip(String code) {
        // The code is escaped and sent with the language setting; the reply goes to a new
        // TransVipCallback.
        String data = "{\"code\":\"" + escape(code) + "\",\"lan\":\"" + AppUtils.getLanSettings() + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.TRANS_VIP, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), new TransVipCallback());
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void vipUserUnlock(String phoneNumber, String iso, String destroyCode, ResponseCallback<JSONObject> callback) {
        // All three user-entered values pass through escape; the stored token is used for the URL.
        String data = "{\"phone_number\":\"" + escape(phoneNumber) + "\",\"country\":\"" + escape(iso) + "\",\"code\":\"" + escape(destroyCode) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.VIP_USER_UNLOCK, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getSpeedStatus(ResponseCallback<JSONObject> callback) {
        // The URL is fixed and does not go through ApiClient, so no token or payload shapes it.
        JsonObjectRequest jsonRequest = newJsonRequest(0, "http://203.0.113.10/conf/speed_stats", null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getRewardAppList(ResponseCallback<JSONObject> callback) {
        // The URL comes from the payload-taking builder given an empty payload and the token, yet
        // the request is sent as a GET with no body.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlPost(ApiClient.REWARD_APP_LIST, "", UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getCode(ResponseCallback<JSONObject> callback) {
        // Built the same way as getRewardAppList: empty payload and token in the URL, GET with no
        // body.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlPost(ApiClient.CODE, "", UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void sendReward(String packageName, String uuid, ResponseCallback<JSONObject> callback) {
        // packageName is sent under app_id alongside the uuid.
        String data = "{\"app_id\":\"" + packageName + "\",\"uuid\":\"" + uuid + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.SEND_REWARD, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void isRegistBenifit(ResponseCallback<JSONObject> callback) {
        // Token-free GET; the reply arrives only through the callback.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.REGIST_BENIFIT), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getSpeedGames(ResponseCallback<JSONObject> callback) {
        // Token-free GET of the game list.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.SPEED_GAMES), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void sendExceptionToServer(JSONObject data, ResponseCallback<JSONObject> callback) {
        // The timestamp is taken once and used for this URL only; data must be non-null, since
        // data.toString() is called.
        long time = AnalysisUtils.currentTimestamp();
        // UrlTranslator.transUrl builds the URL from the base address, the JSON text and the
        // timestamp; the body is data itself, not wrapped under sfly_data.
        JsonObjectRequest jsonRequest = newJsonRequest(1, UrlTranslator.transUrl("http://stat.accelerator.example/analysis/api/v1.0/public/post_crash/", data.toString(), time), data, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void sendAnalysis(JSONObject data, ResponseCallback<JSONObject> callback) {
        long time = AnalysisUtils.currentTimestamp();
        // Same flow as sendExceptionToServer with a different base address: timestamped URL,
        // unwrapped body.
        JsonObjectRequest jsonRequest = newJsonRequest(1, UrlTranslator.transUrl("http://stat.accelerator.example/analysis/api/v1.0/public/post_analysis/", data.toString(), time), data, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getAppVersion(ResponseCallback<JSONObject> callback) {
        // Token-free GET of the version information.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.APP_VERSION), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void sendInvitationCode(String packageName, String uuid, ResponseCallback<JSONObject> callback) {
        // packageName is sent under code; both values pass through escape.
        String data = "{\"code\":\"" + escape(packageName) + "\",\"uuid\":\"" + escape(uuid) + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.INVITATION_CODE, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getCodeMoney(ResponseCallback<JSONObject> callback) {
        // Token-free GET.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.CODE_MONEY), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void activityStatistics(String uuid, String type, ResponseCallback<JSONObject> callback) {
        Logger.logD("openappstatistics type = " + type);
        // The payload records the fromui type, the app versionName, the UMENG_CHANNEL metadata,
        // Build.MODEL, Build.VERSION.SDK (the API level as a string) and Build.VERSION.RELEASE.
        String data = "{\"fromui\":\"" + type + "\",\"version\":\"" + AppUtils.getVersion().versionName + "\",\"channel\":\"" + AppUtils.getMetaData("UMENG_CHANNEL") + "\",\"mobile\":\"" + Build.MODEL + "\",\"mobilversion\":\"" + Build.VERSION.SDK + "\",\"androidversion\":\"" + Build.VERSION.RELEASE + "\",\"uuid\":\"" + uuid + "\"}";
        // A full URL is passed to makeUrlPost as the endpoint here, and no token is given.
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost("http://stat.accelerator.example/analysis/api/v1.0/public/post_active/", data), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getUserCode(String uuid, boolean used, ResponseCallback<JSONObject> callback) {
        // The boolean is written inside quotes, so true gives "used":"true".
        String data = "{\"used\":\"" + used + "\",\"uuid\":\"" + uuid + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.USER_CODE, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void useUserCode(String uuid, int id, ResponseCallback<JSONObject> callback) {
        // The integer id is quoted as well, so 42 gives "id":"42".
        String data = "{\"id\":\"" + id + "\",\"uuid\":\"" + uuid + "\"}";
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.USE_USER_CODE, data, UserManager.getInstance().getToken()), ServerRequests.wrapData(data), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getFindListList(ResponseCallback<String> callback) {
        // The URL is built with an empty payload and the token; the reply is handed to the
        // callback as raw text.
        StringRequest jsonRequest = newStringRequest(0, ApiClient.makeUrlPost("http://accelerator.example/blog/feed/", "", UserManager.getInstance().getToken()), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getMTOpen(ResponseCallback<String> callback) {
        // A fixed URL with its query string is fetched as plain text with no token.
        StringRequest jsonRequest = newStringRequest(0, "http://show.mtty.com/s?of=4&pid=YOUR_PID&u=imei_355902066000140&t1=1&t2=1", callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getGAMEOpen(ResponseCallback<String> callback) {
        // Fetches a fixed JSON file as a string; parsing is left to the callback.
        StringRequest jsonRequest = newStringRequest(0, "http://accelerator.example/plantform/index.json", callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getGAMESpeedUp(ResponseCallback<String> callback) {
        // Same as getGAMEOpen but for a different fixed file.
        StringRequest jsonRequest = newStringRequest(0, "http://accelerator.example/plantform/showfinish.json", callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getADList(ResponseCallback<JSONObject> callback) {
        // Token-bearing URL from an empty payload, fetched as a GET whose reply is parsed as a
        // JSON object.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlPost("http://accelerator.example/plantform/conf.json", "", UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getDailyTaskLog(ResponseCallback<JSONObject> callback) {
        // Token-bearing GET of the daily task log.
        JsonObjectRequest jsonRequest = newJsonRequest(0, ApiClient.makeUrlGet(ApiClient.DAILY_TASK_LOG, UserManager.getInstance().getToken()), null, callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void signInDaily(ResponseCallback<JSONObject> callback) {
        // The empty object "{}" is used both for the URL and as the payload, so the body is
        // {"sfly_data":"{}"}.
        JsonObjectRequest jsonRequest = newJsonRequest(1, ApiClient.makeUrlPost(ApiClient.DAILY_SIGN_IN, "{}", UserManager.getInstance().getToken()), ServerRequests.wrapData("{}"), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

    public static void getCludeConfig(String code, ResponseCallback<String> callback) {
        // code is passed to makeUrlGet as the endpoint, and the reply comes back as raw text.
        StringRequest jsonRequest = newStringRequest(0, ApiClient.makeUrlGet(code), callback);
        RequestQueueManager.getInstance().addQueue(jsonRequest);
    }

}

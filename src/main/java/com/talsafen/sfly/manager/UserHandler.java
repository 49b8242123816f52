/*
 * Reaches the account server in two ways. The instance methods hand a request and its callback to
 * ServerRequests, which answers through the callback. The static login methods build a JSON body,
 * post it over HttpURLConnection themselves, and block until the reply is parsed into a
 * UserLoginToCBean. Every static login also sends the stored uuid.
 */
package com.talsafen.sfly.manager;

import com.talsafen.sfly.data.bean.UserLoginToCBean;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The account requests, over ServerRequests.
 */
public class UserHandler {

    public void getUserStatus(IVpnService service, String uuid, String token, ResponseCallback<JSONObject> callback) {
        ServerRequests.getUserStatus(uuid, token, callback);
    }

    public void getUserStatusUUID(IVpnService service, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.getUserStatusUUID(uuid, callback);
    }

    public void loginEmail(String email, String password, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.loginEmail(email, password, uuid, callback);
    }

    public void loginPhone(String phone, String password, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.loginPhone(phone, "", password, uuid, callback);
    }

    public void loginThird(String token, String userId, int type, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.loginThird(token, userId, type, uuid, callback);
    }

    public void registPhone(String phone, String iso, String code, String password, String uuid, String shareCode, ResponseCallback<JSONObject> callback) {
        ServerRequests.registPhone(phone, iso, code, password, uuid, shareCode, callback);
    }

    public void registPasswordByPhone(String phone, String iso, String code, String password, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.resetPasswordByPhone(phone, iso, code, password, "", callback);
    }

    /**
     * Blocks on network I/O, so call it off the main thread; on the main thread Android throws
     * NetworkOnMainThreadException.
     */
    public static UserLoginToCBean loginByEmail(String email, String password) throws IOException, JSONException {
        return login(ApiClient.LOGIN_EMAIL, new JSONObject().put("email", email).put("password", password)
                .put("uuid", UserManager.getInstance().getUUID()));
    }

    public static UserLoginToCBean loginByPhone(String phone, String password) throws IOException, JSONException {
        return login(ApiClient.LOGIN_PHONE, new JSONObject().put("phone_number", phone).put("country", "")
                .put("password", password).put("uuid", UserManager.getInstance().getUUID()));
    }

    public static UserLoginToCBean loginByWeChat(String token, Integer type, String channel, String openId)
            throws IOException, JSONException {
        // If type is null, org.json's put removes the key, so the body then has no type field.
        return login(ApiClient.LOGIN_THIRD, new JSONObject().put("access_token", token).put("openid", openId)
                .put("type", type).put("channel", channel).put("uuid", UserManager.getInstance().getUUID()));
    }

    /**
     * Sends a login and waits for its reply, on the calling thread.
     */
    private static UserLoginToCBean login(String path, JSONObject data) throws IOException, JSONException {
        // ApiClient builds the URL from the path and the same JSON text that is posted.
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiClient.makeUrlPost(path, data.toString())).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The login JSON is sent as a string inside an outer object, for example
            // {"sfly_data":"{\"email\":\"...\",...}"}, not as nested JSON.
            out.write(new JSONObject().put("sfly_data", data.toString()).toString().getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole body a single token. An empty body becomes {} and
            // so yields ret -1 with a null token and nickname. A non-2xx status makes
            // getInputStream throw IOException, which reaches the caller.
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONObject reply = new JSONObject(in.hasNext() ? in.next() : "{}");
            in.close();
            UserLoginToCBean bean = new UserLoginToCBean();
            // Missing fields give ret -1 and null strings rather than empty ones, so check ret
            // before using the token.
            bean.ret = reply.optInt("ret", -1);
            bean.token = reply.optString("token", null);
            bean.nickName = reply.optString("nickname", null);
            return bean;
        } finally {
            // Disconnect runs even when writing, reading or parsing throws.
            conn.disconnect();
        }
    }

    /**
     * Called by the VPN service when the user logs out.
     */
    public static void clearUserInfo() {
        UserManager.getInstance().clearLoginStatus();
    }
}

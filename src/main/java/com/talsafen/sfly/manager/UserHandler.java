package com.talsafen.sfly.manager;

import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.net.ResponseCallback;

import org.json.JSONObject;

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

    public void registPhone(String phone, String iso, String code, String password, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.registPhone(phone, iso, code, password, uuid, "", callback);
    }

    public void registPasswordByPhone(String phone, String iso, String code, String password, String uuid, ResponseCallback<JSONObject> callback) {
        ServerRequests.resetPasswordByPhone(phone, iso, code, password, "", callback);
    }

    /**
     * Called by the VPN service when the user logs out.
     */
    public static void clearUserInfo() {
        UserManager.getInstance().clearLoginStatus();
    }
}

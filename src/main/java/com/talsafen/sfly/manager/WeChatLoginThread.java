/*
 * Runs a login through UserHandler.loginByWeChat on a separate thread and hands the result bean to
 * the callback when one is set. If the login throws, the exception is logged and the callback
 * still receives the empty bean built beforehand. Callers therefore get a bean, never null, and
 * must check its fields.
 */
package com.talsafen.sfly.manager;

import com.talsafen.sfly.data.bean.UserLoginToCBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;

class WeChatLoginThread extends Thread {

    final UserHandler handler;

    final String credential;
    final Integer loginType;
    final String secret;

    final ResponseCallback callback;

    WeChatLoginThread(UserHandler handler,String credential,Integer loginType,String secret,ResponseCallback callback) {

        super();
        this.handler = handler;
        this.credential = credential;
        this.loginType =loginType;
        this.secret = secret;
        this.callback = callback;

    }

    @Override
    public void run() {
        super.run();
            Logger.logI("UserHandler token start  ");
                UserLoginToCBean token = new UserLoginToCBean();
                try {
                    // Along with the stored credential, login type and secret, the call passes the
                    // UMENG_CHANNEL meta-data value that AppUtils.getMetaData reads when the
                    // thread runs.
                    token =   UserHandler.loginByWeChat(this.credential,this.loginType, AppUtils.getMetaData("UMENG_CHANNEL"),this.secret);
                } catch (Exception e) {
                    Logger.logD("UserHandler token e  " + e.getMessage());

                }
                Logger.logI("UserHandler token stop  " + token);
                Logger.logI("UserHandler token =  " + token.ret);
                // Only whether a token exists is logged, never its value.
                Logger.logI("UserHandler token =  " + (token.token != null ? "<hidden>" : "null"));
                Logger.logI("UserHandler token =  " + token.nickName);


                if (callback != null) {

                    callback.onResponse(token);
                }

    }
}

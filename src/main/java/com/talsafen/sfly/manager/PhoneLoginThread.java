/*
 * Runs a phone-number login on a worker thread, and the callback runs on that same thread. The
 * callback call sits inside the same try block as UserHandler.loginByPhone, so an exception thrown
 * by the callback itself is also caught there and only logged.
 */
package com.talsafen.sfly.manager;

import com.talsafen.sfly.data.bean.UserLoginToCBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

/**
 * Logs in with a phone number and verification code on a background thread and
 * passes the result to the callback; on failure the callback is not invoked.
 */
class PhoneLoginThread extends Thread {

    final UserHandler handler;

    final String phone;
    final String code;


    final ResponseCallback callback;

    PhoneLoginThread(UserHandler handler,String phone,String code,ResponseCallback callback) {

        super();
        this.handler = handler;
        this.phone = phone;
        this.code = code;

        this.callback = callback;

    }

    @Override
    public void run() {
        super.run();
            Logger.logD("UserHandler token start  ");
            Logger.logV("USERHANDLER BACK");
                // Always replaced before any field is read: if loginByPhone throws, control jumps
                // straight to the catch and this bean is never used.
                UserLoginToCBean token = new UserLoginToCBean();
                try {
                    Logger.logV("USERHANDLER START");
                    token =   UserHandler.loginByPhone(this.phone,this.code) ;
                    Logger.logI("UserHandler token stop  " + token);
                    Logger.logI("UserHandler token =  " + token.ret);
                    // The token value is masked; only its presence goes to the log.
                    Logger.logI("UserHandler token =  " + (token.token != null ? "<hidden>" : "null"));
                    Logger.logI("UserHandler token =  " + token.nickName);


                    // With a null callback the result is logged and then dropped.
                    if (callback != null) {

                        callback.onResponse(token);
                    }
                } catch (Exception e) {
                    Logger.logI("UserHandler token e  " + e.getMessage());

                }


    }
}

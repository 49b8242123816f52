/*
 * Performs an email-and-password login off the calling thread through UserHandler.loginByEmail and
 * passes the result bean to the callback, if one was given. A failed login is logged, and the
 * callback still receives a bean: the empty one built before the call.
 */
package com.talsafen.sfly.manager;

import com.talsafen.sfly.data.bean.UserLoginToCBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.Logger;

class EmailLoginThread extends Thread {

    final UserHandler handler;

    final String account;
    final String password;


    final ResponseCallback callback;

    EmailLoginThread(UserHandler handler,String account,String password,ResponseCallback callback) {

        super();
        this.handler = handler;
        this.account = account;
        this.password = password;

        this.callback = callback;

    }

    @Override
    public void run() {
        super.run();
            Logger.logD("UserHandler token start  ");
                // Built first so the log lines and the callback below have a non-null object even
                // when loginByEmail throws.
                UserLoginToCBean token = new UserLoginToCBean();
                try {
                    token =   UserHandler.loginByEmail(this.account,this.password) ;
                } catch (Exception e) {
                    Logger.logD("UserHandler token e  " + e.getMessage());

                }
                Logger.logD("UserHandler token stop  " + token);
                Logger.logD("UserHandler token =  " + token.ret);
                // Only whether a token exists is logged, never its value.
                Logger.logD("UserHandler token =  " + (token.token != null ? "<hidden>" : "null"));
                Logger.logD("UserHandler token =  " + token.nickName);


                if (callback != null) {

                    callback.onResponse(token);
                }

    }
}

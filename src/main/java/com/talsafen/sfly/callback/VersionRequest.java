package com.talsafen.sfly.callback;

import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.UserStatusRequest;

/**
 * The user status request under the name the splash and the old main screen give it.
 */
public class VersionRequest extends UserStatusRequest {
    public VersionRequest(ResultCallback<UserStatusBean> callback, boolean loginStatus) {
        super(callback, loginStatus);
    }
}

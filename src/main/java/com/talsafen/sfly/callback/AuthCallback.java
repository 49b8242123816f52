/*
 * Wraps a PlatformActionListener and forwards each of the three results (complete, error and
 * cancel) to it unchanged, with the same platform, action and payload.
 */
package com.talsafen.sfly.callback;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Passes a platform's sign-in result on to the screen that asked for it.
 */
public class AuthCallback implements PlatformActionListener {
    /**
     * Every callback calls this listener, so it must not be null.
     */
    private final PlatformActionListener listener;

    public AuthCallback(PlatformActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        listener.onComplete(platform, action, result);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        listener.onError(platform, action, error);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        listener.onCancel(platform, action);
    }
}

/*
 * Turns a throwable into its full stack-trace text and writes it to the app log. It then builds a
 * JSON report with the user's UUID, the app version name and the device model, and passes that
 * report to the server request code.
 */
package com.talsafen.sfly.utils;

import android.os.Build;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs a caught exception and reports it to the server's crash collection.
 */
public class ExceptionLogger {
    public static void logException(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        Logger.logE(trace.toString());
        try {
            JSONObject data = new JSONObject();
            data.put("uuid", UserManager.getInstance().getUUID());
            data.put("version", AppUtils.getVersion().versionName);
            data.put("mobile", Build.MODEL);
            data.put("crash", trace.toString());
            // A null callback means the upload's result is not handled here.
            ServerRequests.sendExceptionToServer(data, null);
        } catch (JSONException ex) {
            Logger.logE(ex.getMessage());
        }
    }
}

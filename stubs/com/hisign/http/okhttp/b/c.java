/*
 * Stand-in for the okhttp upload helper's callback, named by its obfuscated name c (see
 * com.hisign.http.okhttp.a_2).
 */
package com.hisign.http.okhttp.b;

public abstract class c {
    public abstract void onResponse(String response);

    public abstract void onError(Exception error);
}

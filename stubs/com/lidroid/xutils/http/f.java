/*
 * Stand-in for xUtils 2's ResponseInfo, which the app names by its obfuscated name f (see
 * com.lidroid.xutils.HttpUtils): the downloaded result.
 */
package com.lidroid.xutils.http;

public class f<T> {
    public final T result;

    public f(T result) {
        this.result = result;
    }
}

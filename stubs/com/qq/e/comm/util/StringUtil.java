/*
 * Stand-in for Tencent GDT's StringUtil (the ad SDK, not served here).
 */
package com.qq.e.comm.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

/*
 * Stand-in for Tencent GDT's MultiProcessFlag (the ad SDK, not served here).
 */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean flag) {
        multiProcess = flag;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}

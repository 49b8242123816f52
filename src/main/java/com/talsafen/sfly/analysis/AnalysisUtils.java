/*
 * Gives the current time in whole Unix seconds; for example, 1500000000999 ms becomes 1500000000.
 */
package com.talsafen.sfly.analysis;

public class AnalysisUtils {
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}

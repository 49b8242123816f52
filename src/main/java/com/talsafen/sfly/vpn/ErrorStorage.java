/*
 * Keeps a process-wide count of each error type in an EnumMap, updated under the class lock.
 */
package com.talsafen.sfly.vpn;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the VPN's soft errors by type.
 */
public class ErrorStorage {
    public enum ErrorType {
        APP_IDENTIFIER_UNKNOWN_PORT
    }

    private static final Map<ErrorType, Integer> counters = new EnumMap<ErrorType, Integer>(ErrorType.class);

    public static synchronized void incrementCounter(ErrorType type) {
        Integer count = counters.get(type);
        // A type's first increment stores 1, and later increments add to the stored count.
        counters.put(type, count == null ? 1 : count + 1);
    }
}

package com.talsafen.sfly.host;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's per-uid traffic counters, which belong to the host: a test sets the bytes a uid has
 * received and sent; a uid with none set answers "unsupported".
 */
@Implements(TrafficStats.class)
public class ShadowTrafficStats {
    public static final Map<Integer, long[]> uidBytes = new ConcurrentHashMap<Integer, long[]>();

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uidBytes.containsKey(uid) ? uidBytes.get(uid)[0] : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return uidBytes.containsKey(uid) ? uidBytes.get(uid)[1] : TrafficStats.UNSUPPORTED;
    }
}

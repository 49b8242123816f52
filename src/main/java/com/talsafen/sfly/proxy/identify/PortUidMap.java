package com.talsafen.sfly.proxy.identify;

import java.util.HashMap;
import java.util.Map;

/**
 * Local TCP port to the uid that owns it.
 */
public class PortUidMap {
    private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

    /**
     * The uid owning the port, or -1.
     */
    public int get(int port) {
        Integer uid = map.get(port);
        return uid == null ? -1 : uid;
    }

    public void put(int port, int uid) {
        map.put(port, uid);
    }

    public void clear() {
        map.clear();
    }
}

/*
 * Supplies static comparators for sorting SelfRoadAppBean lists. The traffic orders read live
 * counts from VpnManager on each comparison, so a sort reflects the counts at the moment it runs.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.traffic.bean.FlowInfoBean;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders of the app lists: by name, by road (then name), or by the traffic the VPN counted (most
 * first).
 */
public class AppComparators {
    static final Comparator<SelfRoadAppBean> byName = new Comparator<SelfRoadAppBean>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(SelfRoadAppBean a, SelfRoadAppBean b) {
            // String.valueOf turns a null name into "null", so a nameless app sorts as that word
            // instead of throwing; the collator follows the default locale.
            return collator.compare(String.valueOf(a.name), String.valueOf(b.name));
        }
    };
    static final Comparator<SelfRoadAppBean> APP_NAME_ORDER = byName;
    static final Comparator<SelfRoadAppBean> byRoad = new Comparator<SelfRoadAppBean>() {
        @Override
        public int compare(SelfRoadAppBean a, SelfRoadAppBean b) {
            // Roads compare as plain strings, case-sensitively, and equal roads fall back to the
            // name order.
            int road = String.valueOf(a.road).compareTo(String.valueOf(b.road));
            return road != 0 ? road : byName.compare(a, b);
        }
    };
    public static final Comparator<SelfRoadAppBean> ROAD_APP_COMPARATOR = byRoad;
    static final Comparator<SelfRoadAppBean> byDataUsage = byFlow(true, false);
    static final Comparator<SelfRoadAppBean> byWifiUsage = byFlow(false, true);
    static final Comparator<SelfRoadAppBean> byFlow = byFlow(true, true);

    private static Comparator<SelfRoadAppBean> byFlow(final boolean data, final boolean wifi) {
        return new Comparator<SelfRoadAppBean>() {
            @Override
            public int compare(SelfRoadAppBean a, SelfRoadAppBean b) {
                // The arguments are swapped for descending order: with a at 10 and b at 30,
                // Long.compare(30, 10) is positive, so b comes first.
                return Long.compare(flow(b, data, wifi), flow(a, data, wifi));
            }
        };
    }

    private static long flow(SelfRoadAppBean app, boolean data, boolean wifi) {
        FlowInfoBean info = VpnManager.getAppsFlowList().get(app.packageName);
        // An app with no entry counts as 0, and a side that is switched off adds 0, so byFlow sums
        // data and Wi-Fi.
        return info == null ? 0 : (data ? info.getDataFlow() : 0) + (wifi ? info.getWifiFlow() : 0);
    }
}

/*
 * Holds a game's name and package, fixed at construction, and its road, which may change later.
 * Equality needs both name and package to match, while the hash uses the package alone, so equal
 * games always share a hash.
 */
package com.talsafen.sfly.data.bean;

/**
 * A game the server optimises, with the road it goes by; equal when name and package are.
 */
public class SpeedGameBean {
    private final String appName;
    private final String packageName;
    /**
     * Public and mutable so a new road choice can be stored on the same object.
     */
    public String roadName;

    public SpeedGameBean(String appName, String packageName, String roadName) {
        this.appName = appName;
        this.packageName = packageName;
        this.roadName = roadName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns null into "null", so a null field never throws here. Two games with
        // the same package but different names are unequal but share a hash.
        return o instanceof SpeedGameBean && String.valueOf(packageName).equals(((SpeedGameBean) o).packageName)
                && String.valueOf(appName).equals(((SpeedGameBean) o).appName);
    }

    @Override
    public int hashCode() {
        return String.valueOf(packageName).hashCode();
    }
}

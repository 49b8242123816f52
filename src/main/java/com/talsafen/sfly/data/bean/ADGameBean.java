package com.talsafen.sfly.data.bean;

/**
 * The game the server offers on the speed-up result: its name, package, description and APK.
 */
public class ADGameBean {
    private final String name;
    private final String pageName;
    private final String info;
    private final String apk;

    public ADGameBean(String name, String pageName, String info, String apk) {
        this.name = name;
        this.pageName = pageName;
        this.info = info;
        this.apk = apk;
    }

    public String getName() {
        return name;
    }

    public String getPageName() {
        return pageName;
    }

    public String getInfo() {
        return info;
    }

    public String getApk() {
        return apk;
    }
}

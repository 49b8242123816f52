package com.talsafen.sfly.event;

/**
 * A reward app finished downloading: its package name (EventBus).
 */
public class PageNameEvent {
    private final String pageName;

    public PageNameEvent(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}

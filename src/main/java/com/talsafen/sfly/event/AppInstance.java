package com.talsafen.sfly.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own event bus for the route screens, apart from EventBus.getDefault().
 */
public class AppInstance {
    private static final AppInstance instance = new AppInstance();
    private final EventBus eventBus = new EventBus();

    public static AppInstance getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}

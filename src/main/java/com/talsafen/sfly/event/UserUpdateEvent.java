package com.talsafen.sfly.event;

/**
 * The user's status changed. (EventBus)
 */
public class UserUpdateEvent {
}

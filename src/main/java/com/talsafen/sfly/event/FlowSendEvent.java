package com.talsafen.sfly.event;

/**
 * Flow figures were sent. (EventBus)
 */
public class FlowSendEvent {
}

package com.talsafen.sfly.event;

/**
 * A speed test finished; its figures are stored. (EventBus)
 */
public class FlowEvent {
}

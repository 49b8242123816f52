package com.talsafen.sfly.event;

public class FlowEvent {
}

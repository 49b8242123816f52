package com.talsafen.sfly.event;

public class UserUpdateEvent {
}

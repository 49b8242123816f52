package com.talsafen.sfly.event;

/**
 * A road chosen in the road picker: type 2 carries the road name in value.
 */
public class RoadEvent {
    public int type;
    public String value;

    public RoadEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }
}

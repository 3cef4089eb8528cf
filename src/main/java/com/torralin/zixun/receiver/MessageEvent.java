package com.torralin.zixun.receiver;

/**
 * EventBus event; flag 1 tells the schedule and target screens to reload.
 */
public class MessageEvent {
    private final String message;
    private final int flag;

    public MessageEvent(String message, int flag) {
        this.message = message;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}

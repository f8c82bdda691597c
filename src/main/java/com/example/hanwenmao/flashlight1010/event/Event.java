package com.example.hanwenmao.flashlight1010.event;

/**
 * A torch command posted on the EventBus: 11 on, 12 off, 13 toggle from the shortcut, 14 toggle
 * from the strobe.
 */
public class Event {
    private final int code;

    public Event(int code) {
        // Not checked against 11..14. Any int is posted as it is.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

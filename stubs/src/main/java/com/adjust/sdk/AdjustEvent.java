// Stand-in for an Adjust event (attribution service; nothing is sent).
package com.adjust.sdk;

public class AdjustEvent {
    public AdjustEvent(String eventToken) {
    }
}

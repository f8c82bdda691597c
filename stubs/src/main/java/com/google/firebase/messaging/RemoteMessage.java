// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message built from its data map and
// the time it was sent.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;

    public RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = new HashMap<>(data);
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Epoch milliseconds. */
    public long getSentTime() {
        return sentTime;
    }
}

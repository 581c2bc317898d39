// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging), which is
// not part of this build: only the members the app uses, plus a public constructor so a test can build a
// message.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a received push message: its collapse key and data payload. */
public class RemoteMessage {

    private final String collapseKey;
    private final Map<String, String> data;

    public RemoteMessage(String collapseKey, Map<String, String> data) {
        this.collapseKey = collapseKey;
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getData() {
        return data;
    }
}

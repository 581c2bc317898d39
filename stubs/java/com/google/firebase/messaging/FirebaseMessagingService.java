// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not part of
// this build: only the members the app uses. Nothing delivers messages to it; a test calls
// onMessageReceived / onNewToken itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase's push-message receiving service. */
public class FirebaseMessagingService extends Service {

    /** Called when the registration token changes. */
    public void onNewToken(String token) {
    }

    /** Called for each push message received. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

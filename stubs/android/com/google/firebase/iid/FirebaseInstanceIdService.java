// Stand-in for Firebase (its push service and hosts can't be reached here): the service an app
// extends to hear that its push token was made or changed. Started with the INSTANCE_ID_EVENT
// action (FirebaseInstanceId does so when it makes a token), it calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Handles token refresh callbacks by fetching the current instance-ID token and logging only
 * whether one was received.
 */
package co.alrilix.si.corn;

import android.content.Context;
import android.util.Log;

import co.alrilix.si.corn.util.AppDelegate;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    AppDelegate appDelegate = AppDelegate.getInstance();

    Context context;

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs presence only, so the token value never reaches the log; this method neither stores
        // nor sends it.
        Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "null"));

    }
}

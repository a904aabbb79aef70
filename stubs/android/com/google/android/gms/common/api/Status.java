// Stand-in for Google Play services' client API (Google's services can't run here): the outcome
// code of a request. The stand-in answers only codes that need no resolution, so there is no
// dialog for startResolutionForResult to open.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}

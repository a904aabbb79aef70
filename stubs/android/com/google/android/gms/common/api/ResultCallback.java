// Stand-in for Google Play services' client API (Google's services can't run here): receives a
// PendingResult's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}

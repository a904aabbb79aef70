// Stand-in for Google Play services' tasks API (Google's services can't run here): receives a
// Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}

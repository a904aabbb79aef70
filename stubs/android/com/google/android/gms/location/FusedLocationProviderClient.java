// Stand-in for Google Play services' location API (Google's services can't run here): the device's
// last location, read from Android's LocationManager (see LocationServices).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(LocationServices.lastKnownLocation(context));
    }
}

// Stand-in for Google Play services' maps API (no map renderer can run here): the placeholder map
// needs nothing loaded before camera updates are made.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}

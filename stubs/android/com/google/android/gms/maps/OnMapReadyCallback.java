// Stand-in for Google Play services' maps API (no map renderer can run here): the callback that
// SupportMapFragment.getMapAsync hands the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

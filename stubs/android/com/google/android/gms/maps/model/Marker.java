// Stand-in for Google Play services' maps API (no map renderer can run here): a marker on a
// GoogleMap, made by GoogleMap.addMarker. Nothing is drawn, so its info window is not either.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    /** The markers of the map this one is on. */
    private final List<Marker> markers;
    private LatLng position;
    private final String title;
    private String snippet;
    private final boolean draggable;
    private Object tag;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void showInfoWindow() {
    }

    public void remove() {
        markers.remove(this);
    }
}

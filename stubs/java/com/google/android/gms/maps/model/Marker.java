// Stand-in for Google Play services' Marker: a marker placed on a GoogleMap, nothing is drawn.
// The real class comes with the maps renderer, which is not rebuilt here.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}

// Stand-in for Google Play services' CameraUpdateFactory: makes CameraUpdates.
// The real class comes with the maps renderer, which is not rebuilt here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}

// Stand-in for Google Play services' CameraUpdate: a target and zoom to move a GoogleMap to.
// The real class comes with the maps renderer, which is not rebuilt here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

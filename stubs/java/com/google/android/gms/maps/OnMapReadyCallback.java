// Stand-in for Google Play services' OnMapReadyCallback: told when a GoogleMap can be used.
// The real interface comes with the maps renderer, which is not rebuilt here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

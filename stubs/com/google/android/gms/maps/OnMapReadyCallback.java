package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback (Play services is not on this machine).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

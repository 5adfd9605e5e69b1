/*
 * Stand-in for Google Maps v1's MapController (not served by any registry): there is no map to
 * move or zoom.
 */
package com.google.android.maps;

public class MapController {

    public void animateTo(GeoPoint point) {
    }

    public void setZoom(int zoomLevel) {
    }
}

/*
 * Stand-in for Google Maps v1's MapController (not served by any registry): it keeps the centre
 * and zoom it is given.
 */
package com.google.android.maps;

public class MapController {

    private GeoPoint center;
    private int zoom;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void setZoom(int zoomLevel) {
        zoom = zoomLevel;
    }
}

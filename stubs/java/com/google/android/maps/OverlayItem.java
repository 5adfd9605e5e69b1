/*
 * Stand-in for Google Maps v1's OverlayItem (not served by any registry): a point with a title,
 * a snippet and a marker.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public Drawable getMarker(int stateBitset) {
        return marker;
    }

    public GeoPoint getPoint() {
        return point;
    }
}

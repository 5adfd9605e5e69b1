/*
 * Stand-in for Google Maps v1's OverlayItem (not served by any registry): a point with a marker;
 * title and snippet would only show in balloons, which the stand-ins don't draw.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    private final GeoPoint point;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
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

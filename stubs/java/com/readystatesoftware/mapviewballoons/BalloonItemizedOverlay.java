/*
 * Stand-in for the map-balloons library's BalloonItemizedOverlay (not served by any registry):
 * an ItemizedOverlay on a MapView; it shows no balloons.
 */
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
    }
}

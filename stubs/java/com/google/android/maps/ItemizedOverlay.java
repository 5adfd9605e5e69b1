/*
 * Stand-in for Google Maps v1's ItemizedOverlay (not served by any registry): populate() takes
 * size() items from createItem(i); items without a marker of their own get the default one.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Anchors the marker's bottom centre on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            Item item = createItem(i);
            if (item.getMarker(0) == null) {
                item.setMarker(defaultMarker);
            }
            items.add(item);
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }
}

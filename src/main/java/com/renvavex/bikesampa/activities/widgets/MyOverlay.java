/*
 * A plain itemized map overlay that uses one default marker for every item. addOverlay puts items
 * into a Vector, and they appear only once populateNow runs populate, which reads them back
 * through size and createItem.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.Vector;

public class MyOverlay extends ItemizedOverlay<OverlayItem> {

	private Vector<OverlayItem> mOverlays = new Vector<OverlayItem>();

	public MyOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
		mOverlays = new Vector<OverlayItem>();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}
	
	public void populateNow() {
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	
	@Override
	public int size() {
		return mOverlays.size();
	}

}

/*
 * A map overlay of station markers with balloons. addOverlay queues each item with its own marker,
 * anchored at its bottom centre. populateNow must then run so the overlay reads size and
 * createItem for each stored index.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.Vector;

public class MyItemizedOverlay extends
		BalloonItemizedOverlay<MyOverlayItem> {

	private Vector<MyOverlayItem> mOverlays = new Vector<MyOverlayItem>();

	public MyItemizedOverlay(Drawable marker, MapView mapView) {
		super(boundCenterBottom( marker ), mapView);
		mOverlays = new Vector<MyOverlayItem>();
	}

	public void addOverlay(MyOverlayItem overlay, Drawable drawable) {
		overlay.setMarker( boundCenterBottom( drawable ) );
		mOverlays.add(overlay);
	}
	
	/**
	 * populate is protected in ItemizedOverlay. Calling it here after all addOverlay calls is what
	 * makes the new items show up.
	 */
	public void populateNow() {
		populate();
	}

	@Override
	protected MyOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	
	@Override
	public int size() {
		return mOverlays.size();
	}

}

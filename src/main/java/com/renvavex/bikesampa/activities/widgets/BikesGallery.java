/*
 * A gallery whose input can be switched off. While mDisabled is true, each overridden touch,
 * gesture and key handler returns true without calling the superclass, so the event counts as
 * consumed and the gallery neither scrolls nor selects. setDisabled flips the flag and asks the
 * adapter to refresh.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.renvavex.bikesampa.activities.adapters.GalleryBikesAdapter;

public class BikesGallery extends Gallery {
	
	private boolean mDisabled = false;
	
	public BikesGallery(Context context) {
		super(context);
	}
	
	public BikesGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BikesGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The adapter must be a GalleryBikesAdapter or null, because the cast runs before the null
	 * check. notifyDataSetChanged makes the gallery rebuild its item views after the flag changes.
	 */
	public void setDisabled(boolean disabled) {
	    mDisabled = disabled;
	    GalleryBikesAdapter gba = (GalleryBikesAdapter)getAdapter();
	    if (gba != null) {
	        gba.notifyDataSetChanged();
	    }
	}

	/**
	 * Swallowing keys at dispatch also keeps them from reaching onKeyDown and onKeyUp.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    return mDisabled ? true : super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
	    return mDisabled ? true : super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    return mDisabled ? true : super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return mDisabled ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    return mDisabled ? true : super.onKeyUp(keyCode, event);
	}

	/**
	 * onLongPress and onShowPress return nothing, so while disabled they just skip the superclass
	 * call.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	    if (!mDisabled) {
	        super.onLongPress(e);
	    }
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    return mDisabled ? true : super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    if (!mDisabled) {
	        super.onShowPress(e);
	    }
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    return mDisabled ? true : super.onSingleTapUp(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return mDisabled ? true : super.onTouchEvent(event);
	}

	
}

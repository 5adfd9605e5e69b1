/*
 * Stand-in for Google Maps v1's MapActivity (an add-on of old devices, not served by any
 * registry): a plain Activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}

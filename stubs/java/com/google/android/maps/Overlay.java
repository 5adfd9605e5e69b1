/*
 * Stand-in for Google Maps v1's Overlay (not served by any registry): a layer on a MapView.
 */
package com.google.android.maps;

public abstract class Overlay {
}

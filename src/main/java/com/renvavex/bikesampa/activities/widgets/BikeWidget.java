/*
 * A frame view that inflates the bike_on layout into itself, looks up its number text and bike
 * image once in the constructor, and lets callers change either one afterwards through setNumber
 * and setImg.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavex.bikesampa.R;

public class BikeWidget extends FrameLayout {
	private TextView tvNumber;
	private ImageView imvBike;

	public BikeWidget(Context ctx, LayoutInflater inflater) {
		super(ctx);
		
		inflater.inflate(R.layout.bike_on, this);
		
		tvNumber = (TextView) findViewById( R.id.tvNumber );
		imvBike = (ImageView) findViewById( R.id.imvBike );
	}
	
	public void setNumber(String num) {
		tvNumber.setText(num);
	}
	
	public void setImg(int id) {
		imvBike.setImageResource(id);
	}
}

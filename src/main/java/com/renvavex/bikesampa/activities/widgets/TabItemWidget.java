/*
 * A tab indicator that inflates the tab_item layout into itself and puts the label in its text
 * view and the icon in its image view. Both are set once, at construction, with no setters
 * afterwards.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavex.bikesampa.R;

public class TabItemWidget extends LinearLayout {

	public TabItemWidget(Context ctx, LayoutInflater inflater, String label, Drawable icon) {
		super(ctx);
		
		inflater.inflate(R.layout.tab_item, this);
		TextView tv = (TextView) findViewById( R.id.tv );
		tv.setText(label);
		
		ImageView iv = (ImageView) findViewById( R.id.iv );
		iv.setImageDrawable(icon);		
	}
}

/*
 * Adapts a list of BandeiraCartao to a spinner, showing each brand's description in the closed
 * spinner and in its dropdown rows alike; both paths go through one helper that overwrites the
 * text ArrayAdapter set from toString().
 */
package com.renvavex.bikesampa.activities.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvavex.bikesampa.basicas.BandeiraCartao;

import java.util.List;

/**
 * Card brands for a spinner, each shown by its description.
 */
public class BandeiraCartaoListAdapter extends ArrayAdapter<BandeiraCartao> {

	public BandeiraCartaoListAdapter(Context context, int resource, List<BandeiraCartao> bandeiras) {
		super(context, resource, bandeiras);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setDescricao(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setDescricao(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The inflated view is cast to TextView, so the resource given to the constructor must have a
	 * TextView as its root.
	 */
	private View setDescricao(View v, int position) {
		((TextView) v).setText(getItem(position).getDescBandeira());
		return v;
	}
}

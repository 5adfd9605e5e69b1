/*
 * Feeds a list of Passe to a list view, one PasseListItem_mobc per row, reusing rows the list
 * hands back and refilling each with setContent. The list is kept by reference, so rows show
 * whatever the caller's list holds when the view next asks.
 */
package com.renvavex.bikesampa.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvavex.bikesampa.activities.widgets.PasseListItem_mobc;
import com.renvavex.bikesampa.basicas.Passe;

import java.util.List;

/**
 * Shows each Passe of the list in a PasseListItem_mobc.
 */
public class PasseListAdapter_mobc extends BaseAdapter {

	private List<Passe> list;
	private Context ctx;
	private LayoutInflater inflater;

	public PasseListAdapter_mobc(List<Passe> items, Context ctx, LayoutInflater inflater) {
		this.list = items;
		this.ctx = ctx;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to PasseListItem_mobc, which holds because this adapter
		// only ever returns that type.
		PasseListItem_mobc item = (PasseListItem_mobc) convertView;
		if (item == null) {
			item = new PasseListItem_mobc(ctx, inflater);
		}
		item.setContent(list.get(position));
		return item;
	}
}

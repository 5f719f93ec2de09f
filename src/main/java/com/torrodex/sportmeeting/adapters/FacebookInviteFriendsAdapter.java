/*
 * Feeds a ListView from ListItemMixType items and leaves the view type and the row building to
 * each item.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrodex.sportmeeting.helpers.ListItemMixType;

import java.util.List;

/**
 * Mixes header and friend or group rows; each item builds its own row. The list is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
public class FacebookInviteFriendsAdapter extends ArrayAdapter<ListItemMixType> {

	/**
	 * The ordinals are the view types the items report.
	 */
	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	private LayoutInflater inflater;

	public FacebookInviteFriendsAdapter(Context context, List<ListItemMixType> items) {
		// Resource id 0 is fine because getView is overridden, so the base class never inflates a
		// row.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the ListView recycles header rows and friend rows in separate pools and
		// each item only receives a convertView of its own type.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Must give 0 or 1; a value at or above getViewTypeCount breaks recycling.
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(inflater, convertView);
	}
}

package com.torrodex.sportmeeting.helpers;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Row of a list mixing layouts, each item reporting its view type.
 */
public interface ListItemMixType {
	
	/**
	 * Get the type of view associated with this item.
	 */
	public int getViewType();
	
	/**
	 * Returns a new View or a convertView given the view associated with this type of item. 
	 */
	public View getView(LayoutInflater inflater, View convertView);
}

/*
 * Adapter bean for a ListView: the injected context builds ListItemView rows, and updateElements
 * points the adapter at a new list and redraws it.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.views.ListItemView;
import com.torrodex.sportmeeting.views.ListItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows Listable elements as text rows. It holds the list it is given by reference, so changes
 * made to that list show after notifyDataSetChanged.
 */
@EBean
public class GenericListableAdapter extends BaseAdapter {

	@RootContext
	Context context;

	private List<Listable> objects;

	/**
	 * Starts empty, so getCount returns 0 before updateElements is first called.
	 */
	@AfterInject
	void initAdapter() {
		objects = new ArrayList<Listable>();
	}

	/**
	 * Stores the list itself, so passing null makes getCount throw on the next redraw.
	 */
	public void updateElements(List<Listable> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Listable getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an element when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this adapter hands out is a ListItemView; a recycled
		// row is rebound to the new element instead of being rebuilt.
		ListItemView itemView = (ListItemView) convertView;
		if (itemView == null) {
			itemView = ListItemView_.build(context);
		}
		itemView.bind(getItem(position));
		return itemView;
	}
}

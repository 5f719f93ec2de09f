/*
 * Base for list rows that each show one object of type T. Subclasses implement bind to fill their
 * views, and the listener field lets the list's owner receive the row's events.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * List row that shows one object of type T and reports its events to a ListEventListener.
 */
public abstract class BindableView<T> extends LinearLayout {

	private ListEventListener<T> listEventListener;

	public BindableView(Context context) {
		super(context);
	}

	public abstract void bind(T object);

	public ListEventListener<T> getListEventListener() {
		return listEventListener;
	}

	public void setListEventListener(ListEventListener<T> listEventListener) {
		this.listEventListener = listEventListener;
	}
}

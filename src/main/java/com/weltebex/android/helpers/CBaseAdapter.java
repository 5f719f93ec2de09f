/*
 * Supplies the count, items and ids a list view asks of a BaseAdapter, reading straight from the
 * caller's list. Subclasses build the rows and can hand each one the listener set here.
 */
package com.weltebex.android.helpers;

import android.widget.BaseAdapter;

import com.weltebex.android.widgets.BindableView;

import java.util.List;

/**
 * Adapter over the caller's own list, kept by reference, whose rows are views of class Q. Rows are
 * made by the subclasses.
 */
public abstract class CBaseAdapter<T, Q extends BindableView<T>> extends BaseAdapter {

    protected Class<Q> viewClass;
    protected List<T> items;
    protected ListEventListener<T> listEventListener;

    public CBaseAdapter(Class<T> objectClass, Class<Q> viewClass, List<T> items) {
        this.viewClass = viewClass;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty one, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    public void setListEventListener(ListEventListener<T> listEventListener) {
        this.listEventListener = listEventListener;
    }
}

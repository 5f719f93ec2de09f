/*
 * Base for list rows. bind fills the row from one item, and the row keeps the listener it is given
 * so it can report events on that item with getListEventListener.
 */
package com.weltebex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weltebex.android.helpers.ListEventListener;

/**
 * List row that shows one object of type T and reports its events to a ListEventListener.
 */
public abstract class BindableView<T> extends LinearLayout {

    /**
     * Null until setListEventListener is called, so subclasses must check it before reporting an
     * event.
     */
    private ListEventListener<T> listEventListener;

    public BindableView(Context context) {
        super(context);
    }

    public BindableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void bind(T object);

    public ListEventListener<T> getListEventListener() {
        return listEventListener;
    }

    public void setListEventListener(ListEventListener<T> listEventListener) {
        this.listEventListener = listEventListener;
    }
}

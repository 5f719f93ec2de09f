/*
 * Lets a row report an event to the owner of the list, with the row's item and the view touched.
 */
package com.weltebex.android.helpers;

import android.view.View;

/**
 * List callback: which identifies the event kind, for the given object and the view that raised it.
 */
public interface ListEventListener<T> {

    void onListEvent(int which, T object, View view);
}

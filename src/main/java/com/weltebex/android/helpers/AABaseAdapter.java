/*
 * Supplies list rows as BindableView instances. When no recycled view is passed in, one is made by
 * calling the view class's static build(Context) method by reflection. Each row view is then given
 * the listener and bound to the item at its position, using the viewClass and listEventListener
 * fields that this class takes from its superclass.
 */
package com.weltebex.android.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltebex.android.widgets.BindableView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AABaseAdapter<T, Q extends BindableView<T>> extends CBaseAdapter {

    public AABaseAdapter(Class objectClass, Class viewClass, List items) {
        super(objectClass, viewClass, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is used as it is, so it has to be a BindableView already, or this
        // cast throws.
        BindableView<T> bindableView = (BindableView<T>) convertView;

        if (bindableView == null)
            try {
                // Views are created through their static build(Context) factory
                Method buildMethod = viewClass.getMethod("build", Context.class);
                bindableView = (BindableView<T>) buildMethod.invoke(null, parent.getContext());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        // The listener and the item are set on every call, for new and recycled views alike, so a
        // reused view shows the item at this position.
        bindableView.setListEventListener(listEventListener);
        bindableView.bind((T) getItem(position));

        return bindableView;
    }
}

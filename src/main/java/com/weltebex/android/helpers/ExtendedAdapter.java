/*
 * Shows a mixed list in which the ViewMapper picks a BindableView subclass for each item. Items
 * sit in an internal list that setItems replaces and addItems extends, and both notify observers.
 * View types are numbered by the order in which each mapped class first appears among the current
 * items. getView builds a view through the class's Context constructor whenever there is no
 * recycled view of exactly that class, then binds the item to it.
 */
package com.weltebex.android.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltebex.android.widgets.BindableView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExtendedAdapter extends BaseAdapter {
    protected ViewMapper viewMapper;
    protected List objects;

    public ExtendedAdapter(ViewMapper viewMapper) {
        super();

        objects = new ArrayList();
        this.viewMapper = viewMapper;
    }

    @Override
    public int getViewTypeCount() {
        List<String> viewClassNames = viewClassNames();
        // An empty list or a missing mapper still reports one type, since the platform's list
        // views require a count of at least one.
        return viewClassNames.isEmpty() ? 1 : viewClassNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the index of this item's view class among the distinct classes, so items
        // mapping to A, B, A get types 0, 1, 0.
        return viewClassNames().indexOf(viewMapper.getViewForObject(getItem(position)).getName());
    }

    /**
     * The distinct mapped view class names of the current items, in their first order.
     */
    private List<String> viewClassNames() {
        List<String> viewClassNames = new ArrayList<String>();

        if (viewMapper != null) {
            for (Object object : objects) {
                Class<? extends BindableView> viewClass = viewMapper.getViewForObject(object);
                String viewClassName = viewClass.getName();
                if (!viewClassNames.contains(viewClassName)) {
                    viewClassNames.add(viewClassName);
                }
            }
        }
        return viewClassNames;
    }

    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the item's hashCode, so equal items share an id.
        return objects.get(i).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = getItem(position);
        Class<? extends BindableView> viewClass;

        viewClass = viewMapper.getViewForObject(getItem(position));

        // A recycled view of a different class, such as one left by another row type, is replaced
        // rather than rebound.
        if (view == null || view.getClass() != viewClass)
        {
            Constructor<? extends BindableView> constructor;
            try {
                constructor = viewClass.getConstructor(Context.class);
                view = constructor.newInstance(parent.getContext());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (view != null){
            ((BindableView)view).bind(item);
        }

        return view;
    }

    public void setItems(Collection items) {
        // The lock is taken on the caller's collection while copying, so the copy does not overlap
        // other code that synchronizes on that same collection.
        synchronized (items) {
            objects.clear();
            objects.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void addItems(Collection items) {
        synchronized (items) {
            objects.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void setViewMapper(ViewMapper viewMapper) {
        this.viewMapper = viewMapper;
    }
}

/*
 * Adapts a list of items to list or grid cells, optionally adding one trailing "load more" button
 * cell after the last item. In MODE_SHOW_MORE the position-based methods treat position
 * items.size() as that extra cell: getCount adds one, getItem returns null, getItemId -1 and
 * getItemViewType CELL_SHOW_MORE. Item cells are built by reflection through the view class's
 * static build(Context) and then bound. The single stored ListEventListener is handed to every
 * bound view and read by the button on click.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torrodex.sportmeeting.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Se usa este adaptador para tener en la vista lista/grilla un botón al final que dice "cargar más"
 * La idea es mantener dentro del Adaptador la lista completa
 * La clase Vista Q debe implementar:
 *      public static Q build(Context context)  -> static factory method
 *      void bind(T object) -> bindeo del elemento
 *      void setListEventListener(ListEventListener listEventListener);  -> Para poder responder al click/touch
 */
public class ShowMoreBaseAdapter<T, Q extends BindableView<T>> extends BaseAdapter {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SHOW_MORE = 1;

    /**
     * View types returned by getItemViewType; they stay below getViewTypeCount, which is 2 in
     * show-more mode, as BaseAdapter requires.
     */
    public static final int CELL_NORMAL = 0;
    public static final int CELL_SHOW_MORE = 1;

    /**
     * Class whose static build(Context) is looked up by reflection when no cell can be reused.
     */
    private Class viewClass;

    private int mode;

    private List<T> items;
    private ListEventListener listEventListener;

    public ShowMoreBaseAdapter(Class<T> itemClass, Class<Q> viewClass, List<T> items, int mode) {
        this.viewClass = viewClass;
        this.items = items;
        this.mode = mode;
    }


    /**
     * Only swaps the reference; no data-set observers are notified here.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        // Example: 3 items in MODE_SHOW_MORE give 4 positions, 0 to 2 for items and 3 for the
        // button; a null list gives 1, just the button.
        return mode == MODE_SHOW_MORE ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return mode == MODE_SHOW_MORE && items != null && position >= items.size() ? null : items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // For item cells the id is the item's hashCode, so equal items share an id.
        return mode == MODE_SHOW_MORE && items != null && position >= items.size() ? -1 : getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return mode != MODE_SHOW_MORE || items == null || position < items.size() ? CELL_NORMAL : CELL_SHOW_MORE;
    }

    @Override
    public int getViewTypeCount() {
        return mode == MODE_SHOW_MORE ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        // The button is chosen by position alone, independent of mode: with a null list, position
        // 0 is the button.
        if (position == (items == null ? 0 : items.size())) {
            // A new Button is created on every call; convertView is not reused for this cell.
            Button button = new Button(parent.getContext());
            result = button;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one set after the button was
                    // built still receives the event.
                    if (listEventListener != null) {
                        // 2: evento de "cargar más"
                        listEventListener.onListEvent(2, null);
                    }
                }
            });
            button.setTextColor(Color.WHITE);
            button.setText(parent.getContext().getString(R.string.timeline_load_more));
            button.setBackgroundResource(R.drawable.side_menu_button);
        } else {

            // The button has its own view type, so a recycled view passed here comes from an item
            // cell and the cast holds.
            BindableView<T> bindableView = (BindableView<T>) convertView;
            if (bindableView == null) {
                try {
                    Method method = viewClass.getMethod("build", Context.class);
                    bindableView = (BindableView<T>) method.invoke(null, parent.getContext());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            // Set again on every bind, so recycled views pick up the current listener.
            bindableView.setListEventListener(listEventListener);
            bindableView.bind((T) getItem(position));
            result = bindableView;

        }
        return result;
    }

    public void setListEventListener(ListEventListener listEventListener) {
        this.listEventListener = listEventListener;
    }

}

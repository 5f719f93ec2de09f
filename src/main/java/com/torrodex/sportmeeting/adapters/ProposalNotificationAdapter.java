/*
 * Shows CalendarEvent items, one ProposalNotificationView per row. The view type comes from each
 * event's type: 1 gives VIEW_PROPOSAL, 2 gives VIEW_STATUS and anything else gives -1. Every row
 * uses the same view class, bound to the item at its position.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrodex.sportmeeting.views.CalendarEvent;
import com.torrodex.sportmeeting.views.ProposalNotificationView;
import com.torrodex.sportmeeting.views.ProposalNotificationView_;

import java.util.List;

public class ProposalNotificationAdapter extends ArrayAdapter<CalendarEvent> {
    List<CalendarEvent> objects;
    public static final int VIEW_PROPOSAL = 1;
    public static final int VIEW_STATUS = 2;
    private boolean all;

    public ProposalNotificationAdapter(Context context, int textViewResourceId, List<CalendarEvent> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    public List<CalendarEvent> getObjects() {
        return objects;
    }

    @Override
    public int getViewTypeCount() {
        // view types go up to VIEW_STATUS
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        switch (objects.get(position).getCalendarEventType()) {
            case 1: return VIEW_PROPOSAL;
            case 2: return VIEW_STATUS;
        }
        // A type of -1 matches the list view's ignore value, so rows of any other event type are
        // not recycled.
        return -1;
    }

    @Override

    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = ProposalNotificationView_.build(getContext());
            }
            ((ProposalNotificationView) convertView).bind(getItem(position));

        return convertView;
    }
}

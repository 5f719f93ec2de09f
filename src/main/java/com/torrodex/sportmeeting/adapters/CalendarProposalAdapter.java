/*
 * Shows a list of TimelineDTO proposals, one CalendarProposalView per row, and passes each row's
 * accept or reject event on to one parent listener. Each new row view registers the adapter itself
 * as its listener. A click therefore goes from the view to onProposalAccept or onProposalReject,
 * then on to the listener last given to setProposalAcceptListener. When none has been set, the
 * event goes no further.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrodex.sportmeeting.helpers.ProposalAcceptListener;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.views.CalendarProposalView;
import com.torrodex.sportmeeting.views.CalendarProposalView_;

import java.util.List;

public class CalendarProposalAdapter extends ArrayAdapter<TimelineDTO> implements ProposalAcceptListener {
    List<TimelineDTO> objects;
    private ProposalAcceptListener parentListener;
    private boolean all;

    public CalendarProposalAdapter(Context context, int textViewResourceId, List<TimelineDTO> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    public List<TimelineDTO> getObjects() {
        return objects;
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly built row needs the adapter registered, since a recycled row keeps the
        // listener it got when built. bind runs on every call because a recycled row may now show
        // a different item.
        if (convertView == null) {
            convertView = CalendarProposalView_.build(getContext());
            ((CalendarProposalView)convertView).setProposalAcceptListener(this);
        }
        ((CalendarProposalView) convertView).bind(getItem(position), false);

        return convertView;
    }

    public void setProposalAcceptListener(ProposalAcceptListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onProposalAccept(TimelineDTO proposalId) {
        if (parentListener !=null) {
            parentListener.onProposalAccept(proposalId);
        }
    }

    @Override
    public void onProposalReject(TimelineDTO proposalId) {
        if (parentListener !=null) {
            parentListener.onProposalReject(proposalId);
        }
    }

}

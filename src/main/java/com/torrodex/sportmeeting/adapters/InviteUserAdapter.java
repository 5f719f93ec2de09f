/*
 * Lists people who can be invited and asks for more once the list nears its end. A row shows as
 * selected when everyone is marked selected or when the person was in the selection given at
 * construction. Callers append pages through updateElements on the main thread. getCount then adds
 * a trailing row, hidden while more results may come and showing a no-results text after
 * setGoingToShowMoreObjects(false). Each row view gets the item listener, which also receives the
 * showMore requests.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.utils.ThreadPreconditions;
import com.torrodex.sportmeeting.views.InviteUserItemView;
import com.torrodex.sportmeeting.views.InviteUserItemView_;

import java.util.ArrayList;
import java.util.List;

public class InviteUserAdapter extends BaseAdapter {
    private Context context;
    private List<PeopleDTO> users = new ArrayList<>();
    private List<PeopleDTO> selectedUsers = new ArrayList<>();
    private InviteUserItemView.InviteUserItemListener userItemListener;
    private boolean allSelected = false;
    private Boolean goingToShowMoreObjects = true;

    public InviteUserAdapter(List<PeopleDTO> selectedUsers, Context context, InviteUserItemView.InviteUserItemListener userItemListener) {
        this.context = context;
        this.userItemListener = userItemListener;
        // The given list is copied, so later changes to the caller's list do not change which rows
        // show as selected.
        this.selectedUsers.addAll(selectedUsers);
    }

    public void updateElements(List<PeopleDTO> users) {
        ThreadPreconditions.checkOnMainThread();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void markAllSelected() {
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * Unlike markAllSelected, this also empties the initial selection, so no row stays checked.
     */
    public void markAllUnselected() {
        allSelected = false;
        selectedUsers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no trailing row when there are no users, so an empty list shows nothing; for
        // example, 10 users give 11 rows.
        return (users == null || users.size() == 0) ? 0 : users.size() + 1;
    }

    @Override
    public PeopleDTO getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return users.get(i).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View result;
        // The trailing row is a new plain Button built on each call, set to GONE while more
        // results are expected.
        if (position == users.size()) {
            Button noResults = new Button(context);
            if (goingToShowMoreObjects) {
                hideNoMoreResultsView(noResults);
            } else {
                showNoMoreResultsView(noResults);
            }

            result = noResults;
        } else {
            // Fires when the second-to-last user is drawn, for example position 8 of 10. Each new
            // draw of that row sends the request again while more results are expected.
            if (isThisPositionCloseToTheEnd(position) && goingToShowMoreObjects) {
                showMore();
            }
            InviteUserItemView userItemView = InviteUserItemView_.build(context);
            userItemView.setUserItemListener(userItemListener);
            PeopleDTO peopleDTO = getItem(position);
            userItemView.bind(peopleDTO, allSelected || selectedUsers.contains(peopleDTO));
            result = userItemView;
        }

        return result;
    }

    private void showMore() {
        if (userItemListener != null) {
            userItemListener.showMore();
        }
    }

    private void showNoMoreResultsView(Button noResults) {
        noResults.setTextColor(Color.GRAY);
        noResults.setText(context.getString(R.string.timeline_no_results));
        noResults.setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    private void hideNoMoreResultsView(Button noResults) {
        noResults.setVisibility(View.GONE);
    }


    private boolean isThisPositionCloseToTheEnd(int position) {
        return position == users.size() - 2;
    }

    public void setGoingToShowMoreObjects(Boolean goingToShowMoreObjects) {
        this.goingToShowMoreObjects = goingToShowMoreObjects;
    }
}

/*
 * Shows a list of followers, each loaded together with the current sport id, followed by one
 * load-more button row. A click on the button is sent to the optional ListEventListener as event
 * code 2 with no payload, which leaves the loading of more followers to that listener. Rows drawn
 * before setCurrentSport is called receive a null sport id.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ListEventListener;
import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.views.UserFollowView;
import com.torrodex.sportmeeting.views.UserFollowView_;

import java.util.List;

public class UserFollowsAdapter extends ArrayAdapter<FollowerDTO> {
    private static final int VIEW_SHOW_MORE = 0;
    private static final int VIEW_FOLLOWER = 1;
    ListEventListener listEventListener;
    List<FollowerDTO> objects;
    private String sportId;

    public UserFollowsAdapter(Context context, int textViewResourceId, List<FollowerDTO> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // One extra row for the button, only when at least one follower exists; an empty list
        // shows nothing, not even the button.
        return (objects == null || objects.size() == 0) ? 0 : objects.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == objects.size()) ? VIEW_SHOW_MORE : VIEW_FOLLOWER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        // The button row is created fresh on each call, with list layout params so it spans the
        // full width.
        if (position == objects.size()) {
            // Show more item
            Button button = new Button(getContext());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored when no listener has been set.
                    if (listEventListener != null) {
                        listEventListener.onListEvent(2, null);
                    }
                }
            });
            button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setTextColor(Color.WHITE);
            button.setText(getContext().getString(R.string.timeline_load_more));
            button.setBackgroundResource(R.drawable.side_menu_button);
            result = button;
        } else {
            // Recycled follower rows are reused and reloaded. The button is never passed back here
            // as convertView, because it has its own view type.
            UserFollowView userFollowView = (UserFollowView) convertView;
            if (userFollowView == null) {
                userFollowView = UserFollowView_.build(getContext());
            }
            FollowerDTO user = getItem(position);
            userFollowView.load(user, sportId);
            result = userFollowView;
        }
        return result;
    }

    public void setListEventListener(ListEventListener listEventListener) {
        this.listEventListener = listEventListener;
    }

    public void setCurrentSport(String sportId) {
        this.sportId = sportId;
    }
}

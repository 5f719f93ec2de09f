/*
 * A section header row for the invite-friends list, with a title and an optional icon. getView
 * inflates the header layout or reuses the given view, then sets the title and, for a positive
 * resource id, the icon.
 */
package com.torrodex.sportmeeting.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.FacebookInviteFriendsAdapter;
import com.torrodex.sportmeeting.helpers.ListItemMixType;

public class FacebookInviteFriendsHeaderView implements ListItemMixType {

    /**
     * Defaults to -1. Any value of zero or less means no icon is set.
     */
    private int iconResource = -1;
    private final String title;

    public FacebookInviteFriendsHeaderView(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    /**
     * A row type separate from the cells, so the list never hands a cell view to this header.
     */
    @Override
    public int getViewType() {
        return FacebookInviteFriendsAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_facebook_invite_friends_header, null);
        } else {
            view = convertView;
        }

        TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitle.setText(title);

        // A non-positive id leaves the icon view as the layout or the reused view already had it.
        if (iconResource > 0) {
            ImageView headerIcon = (ImageView) view.findViewById(R.id.header_icon);
            headerIcon.setImageResource(iconResource);
        }


        return view;
    }
}

/*
 * One row of the invite-friends list that stands for either a group or a single user, depending on
 * which constructor built it. getView reuses or inflates the row layout, fills in the name and
 * avatar, and wires the select button to the listener for that kind of row. It then styles the
 * button from the selected flag and the separator from the lastRow flag. Since a reused view may
 * still hold another row's state, each call sets the button style, the button text and the
 * separator visibility in both branches.
 */
package com.torrodex.sportmeeting.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.FacebookInviteFriendsAdapter;
import com.torrodex.sportmeeting.helpers.ListItemMixType;
import com.torrodex.sportmeeting.helpers.ListItemViewEventListener;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;

public class FacebookInviteFriendsCellView implements ListItemMixType {

    /**
     * Each constructor sets one of these two and nulls the other, and getView tests both to choose
     * what to show and which listener to wire.
     */
    private GroupGraphApiDTO groupGraphApiDTO;
    private UserGraphApiDTO userGraphApiDTO;
    private ListItemViewEventListener<GroupGraphApiDTO> groupListEventListener;
    private ListItemViewEventListener<UserGraphApiDTO> friendListEventListener;
    /**
     * Starts false in both constructors and changes only through setLastRow, which the list calls
     * for the final row.
     */
    private boolean lastRow = false;
    private boolean selected = false;

    public FacebookInviteFriendsCellView(GroupGraphApiDTO group, boolean selected, ListItemViewEventListener<GroupGraphApiDTO> listener) {
        this.groupGraphApiDTO = group;
        this.groupListEventListener = listener;
        this.userGraphApiDTO = null;
        this.lastRow = false;
        this.selected = selected;
    }

    public FacebookInviteFriendsCellView(UserGraphApiDTO user, boolean selected, ListItemViewEventListener<UserGraphApiDTO> listener) {
        this.userGraphApiDTO = user;
        this.friendListEventListener = listener;
        this.groupGraphApiDTO = null;
        this.lastRow = false;
        this.selected = selected;
    }

    /**
     * Group and user cells report the same row type, so a view built for one can be reused for the
     * other; getView rewrites name, avatar and click handler for either case.
     */
    @Override
    public int getViewType() {
        return FacebookInviteFriendsAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {

        View view;
        // A new view is inflated without a parent; otherwise the recycled convertView is filled
        // again.
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_facebook_invite_friends_cell, null);
        } else {
            view = convertView;
        }

        // A user row always shows the avatar. FacebookUserAvatarView.bind falls back to the
        // default picture when the URL is null or empty, and VISIBLE undoes a GONE left by a group
        // row.
        if (userGraphApiDTO != null) {
            TextView userNameTextView = (TextView) view.findViewById(R.id.user_name_text);
            userNameTextView.setText(userGraphApiDTO.getName());


            FacebookUserAvatarView avatar = (FacebookUserAvatarView) view.findViewById(R.id.avatar);
            avatar.bind(userGraphApiDTO.getUrlImg());
            avatar.setVisibility(View.VISIBLE);
        }

        if (groupGraphApiDTO != null) {
            TextView userNameTextView = (TextView) view.findViewById(R.id.user_name_text);
            userNameTextView.setText(groupGraphApiDTO.getName());


            FacebookUserAvatarView avatar = (FacebookUserAvatarView) view.findViewById(R.id.avatar);
            // A group with a null or empty image URL hides the avatar instead of showing the
            // default picture.
            if (groupGraphApiDTO.getUrlImg() != null && groupGraphApiDTO.getUrlImg().length() > 0) {
                avatar.bind(groupGraphApiDTO.getUrlImg());
                avatar.setVisibility(View.VISIBLE);
            } else {
                avatar.setVisibility(View.GONE);
            }
        }

        Button selectButton = (Button) view.findViewById(R.id.select_button);

        // A fresh handler replaces whatever a reused view had. A tap passes event code 5, the
        // row's DTO and the row view to the listener.
        if (userGraphApiDTO != null)
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendListEventListener != null)
                        friendListEventListener.onListEvent(5, userGraphApiDTO, view);
                }
            });

        if (groupGraphApiDTO != null)
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupListEventListener != null)
                        groupListEventListener.onListEvent(5, groupGraphApiDTO, view);
                }
            });

        // selected is fixed at construction and nothing in this class changes it, so a change in
        // selection needs a new cell before the button text and colour change.
        if (isSelected()) {
            selectButton.setBackgroundResource(R.drawable.common_button_grey);
            selectButton.setText(R.string.invite_facebook_selected);
        } else {
            selectButton.setBackgroundResource(R.drawable.common_button_green);
            selectButton.setText(R.string.invite_facebook_select);
        }

        View separatorView = view.findViewById(R.id.separator_line);
        // The separator is hidden only on the row marked last, so no line appears under the final
        // entry.
        if (isLastRow()) {
            separatorView.setVisibility(View.GONE);
        } else {
            separatorView.setVisibility(View.VISIBLE);
        }


        return view;
    }

    public boolean isLastRow() {
        return lastRow;
    }

    public void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }

    public boolean isSelected() {
        return selected;
    }
}

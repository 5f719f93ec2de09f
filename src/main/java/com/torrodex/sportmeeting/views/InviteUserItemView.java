/*
 * A row for a person who can be invited, with avatar, name, optional level, first place and a
 * select button. bind stores the person and the selection state, fills the views, and installs a
 * click handler. The handler flips the local selected flag, restyles the button and reports the
 * person to the listener.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_user_list_item)
public class InviteUserItemView extends RelativeLayout {

    @ViewById UserAvatarView userAvatar;

    @ViewById TextView userNameText;

    @ViewById TextView locationText;

    @ViewById TextView levelText;

    @ViewById Button selectButton;

    private InviteUserItemListener userItemListener;

    /**
     * The row's own copy of the selection, flipped by each tap. onSelect receives only the person,
     * not this flag, so the listener must keep track of toggles itself.
     */
    private boolean selected;

    private PeopleDTO peopleDTO;

    public InviteUserItemView(Context context) {
        super(context);
    }

    public void bind(final PeopleDTO peopleDTO, final boolean selected) {
        this.peopleDTO = peopleDTO;
        this.selected = selected;

        userAvatar.bind(peopleDTO.getUserDTO());
        userNameText.setText(peopleDTO.getFullName());


        // A null level hides the line. Otherwise the text is the localized label, a space, and the
        // level, so level 3 shows the label followed by " 3".
        if (peopleDTO.getLevel() == null) {
            levelText.setVisibility(View.GONE);
        } else {
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(getContext().getString(R.string.proposal_invite_people_dsm_level) + " " + peopleDTO.getLevel());
        }

        // A null or empty place list gives a blank location. Otherwise only the first place's full
        // text is shown.
        if (peopleDTO.getPlaces() == null || peopleDTO.getPlaces().isEmpty()) {
            locationText.setText("");
        } else {
            locationText.setText(((PlaceDTO) peopleDTO.getPlaces().get(0)).getFullPlace());
        }

        if (selected) {
            selectButton.setBackgroundResource(R.drawable.common_button_grey);
            selectButton.setText(R.string.invite_facebook_selected);
        } else {
            selectButton.setBackgroundResource(R.drawable.common_button_green);
            selectButton.setText(R.string.invite_facebook_select);
        }

        // Each bind installs a new handler, so a reused row reports the person it was last bound
        // to.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field rather than the captured parameter, so repeated taps alternate
                // between grey "selected" and green "select".
                InviteUserItemView.this.selected = !InviteUserItemView.this.selected;
                selectButton.setBackgroundResource(InviteUserItemView.this.selected ? R.drawable.common_button_grey :
                        R.drawable.common_button_green);
                selectButton.setText(InviteUserItemView.this.selected ? R.string.invite_facebook_selected :
                        R.string.invite_facebook_select);
                if (userItemListener != null) {
                    userItemListener.onSelect(peopleDTO);
                }
            }
        });
    }

    public void setUserItemListener(InviteUserItemListener userItemListener) {
        this.userItemListener = userItemListener;
    }

    /**
     * showMore is not called anywhere in this class.
     */
    public interface InviteUserItemListener {
        void showMore();

        void onSelect(PeopleDTO peopleDTO);
    }
}

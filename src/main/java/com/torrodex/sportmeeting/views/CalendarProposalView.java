/*
 * Renders one calendar proposal row and reports the user's accept or reject choice. bind copies a
 * TimelineDTO's sport, owner, dates, meeting place, levels and privacy flag into the child views.
 * It also stores the timeline in the inherited timelineDTO field and puts ids into view tags for
 * the click listeners. The accept and reject buttons recolor themselves, then pass the inherited
 * getTimeline() value to an optional ProposalAcceptListener. The child fields are filled by the
 * annotation-generated subclass before initViews runs, so bind and the click handlers need a fully
 * inflated view.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.helpers.ProposalAcceptListener;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.view_calendar_proposal_list_item)
public class CalendarProposalView extends BaseTimelineView{

    @ViewById
    Button acceptButton;

    @ViewById
    Button rejectButton;

    @ViewById
    ImageView privateProposalImage;

    @ViewById
    TextView locationText;

    @ViewById
    TextView userNameText;

    @ViewById
    TextView sportNameText;

    @ViewById
    ImageView avatarImage;

    @ViewById
    TextView dateText;

    @ViewById
    ImageView sportIconImage;

    @ViewById
    TextView descriptionText;

    @ViewById
    TextView eventDateText;

    @ViewById
    TextView levelsText;

    @ViewById
    LinearLayout generalView;

    @ViewById
    LinearLayout headingLineView;

    private ProposalAcceptListener proposalAcceptListener;

    public CalendarProposalView(Context context) {
        super(context);
    }

    public CalendarProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarProposalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs once the child views are injected; the listeners added here read their target ids from
     * view tags that bind sets later, so clicks before bind find no tag.
     */
    @AfterViews
    public void initViews()
    {
        avatarImage.setOnClickListener(getUserDetailListener());
        userNameText.setOnClickListener(getUserDetailListener());
        generalView.setOnClickListener(getProposalDetailListener());
    }

    public void bind(TimelineDTO timeline, boolean header) {


        timelineDTO = timeline;

        // The row's click listener reads this id back from the tag and parses it with
        // Integer.parseInt, so the id's string form must fit in an int.
        generalView.setTag(timelineDTO.getTimelineId());

        Sport sport = new Sport(timelineDTO.getSport().getSportId());

        if(sport != null)
        {
            ImageLoader.getInstance().displayImage(sport.getSmallIconUrl(), sportIconImage, Sport.getSmallIconDisplayOptions());
            sportNameText.setText(timelineDTO.getSport().getLocalizedName().toUpperCase());
        }

        // The heading line shows only when the caller passes header as true, and is removed from
        // layout otherwise.
        headingLineView.setVisibility(header ? View.VISIBLE : View.GONE);

        // Tags are cleared first so a reused row whose new timeline has no owner does not keep the
        // previous owner's user id.
        avatarImage.setTag(null);
        userNameText.setTag(null);

        if(timelineDTO.getOwner() != null)
        {
            if(timelineDTO.getOwner().getAvatar() != null)
            {
                ImageLoader.getInstance().displayImage(timelineDTO.getOwner().getAvatar(), avatarImage);
            } else {
                // Owners without an avatar URL get the fixed logo drawable instead of an image
                // download.
                avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
            }
            userNameText.setText(timelineDTO.getOwner().getFullName());

            avatarImage.setTag(timelineDTO.getOwner().getUserId());
            userNameText.setTag(timelineDTO.getOwner().getUserId());
        }else
        {
            avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
            userNameText.setText("");
        }

        // dateText shows the timeline's date, while eventDateText shows its creation date, both
        // through the same formatter.
        dateText.setText(DecathlonLogic.getInstance().formatDate(timelineDTO.getDate()));

        eventDateText.setText(DecathlonLogic.getInstance().formatDate(timelineDTO.getDateCreated()));

        // StringUtils.isEmpty is true for both null and "", so either case removes the location
        // line from layout.
        if (StringUtils.isEmpty(timelineDTO.getMeetingPlace())) {
            locationText.setVisibility(View.GONE);
        }
        else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(timelineDTO.getMeetingPlace());
        }

        descriptionText.setText("TODO - Mensaje de invitación");
        levelsText.setText(timelineDTO.getLevelsFormatted());

        if(timelineDTO.isPrivate())
        {
            privateProposalImage.setVisibility(View.VISIBLE);
        }else {
            privateProposalImage.setVisibility(View.GONE);
        }

        // Both buttons are reset to grey with black text, so a reused row does not show an earlier
        // accept or reject choice.
        acceptButton.setTextColor(getResources().getColor(R.color.black));
        rejectButton.setTextColor(getResources().getColor(R.color.black));

        rejectButton.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        acceptButton.setBackgroundResource(R.drawable.rounded_rectangle_grey);
    }

    /**
     * Shared by every row through getProposalDetailListener; it turns the tag into a string,
     * parses it as an int and widens it to Long for the detail screen. A null tag does nothing.
     */
    private View.OnClickListener proposalDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null)
            {
                String proposalId = String.valueOf(v.getTag());
                ProposalDetailActivity_.intent(v.getContext()).proposalId(new Long(Integer.parseInt(proposalId))).start();
            }
        }
    };

    public View.OnClickListener getProposalDetailListener() {
        return proposalDetailListener;
    }

    /**
     * The buttons are recolored before the listener is told, so the choice shows even when no
     * listener is set.
     */
    @Click(R.id.accept_button)
    void acceptClick()
    {
        markAccepted();
        sendAccept();
    }

    @Click(R.id.reject_button)
    void rejectClick()
    {
        markRejected();
        sendReject();
    }

    /**
     * Mirror of markAccepted: reject turns red with white text and accept goes back to grey with
     * black text.
     */
    private void markRejected()
    {
        acceptButton.setTextColor(getResources().getColor(R.color.black));
        rejectButton.setTextColor(getResources().getColor(R.color.white));

        rejectButton.setBackgroundResource(R.drawable.rounded_rectangle_red);
        acceptButton.setBackgroundResource(R.drawable.rounded_rectangle_grey);
    }

    private void markAccepted()
    {
        acceptButton.setTextColor(getResources().getColor(R.color.white));
        rejectButton.setTextColor(getResources().getColor(R.color.black));

        rejectButton.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        acceptButton.setBackgroundResource(R.drawable.rounded_rectangle_green);
    }

    /**
     * Without a listener the click only changes the colors.
     */
    private void sendAccept() {
        if(proposalAcceptListener != null)
        {
            proposalAcceptListener.onProposalAccept(getTimeline());
        }
    }

    private void sendReject() {
        if(proposalAcceptListener != null)
        {
            proposalAcceptListener.onProposalReject(getTimeline());
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setProposalAcceptListener(ProposalAcceptListener proposalListener) {
        proposalAcceptListener = proposalListener;
    }
}

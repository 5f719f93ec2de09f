/*
 * Shows one proposal, downloaded by the id in the launching intent, and lets the viewer act on it
 * according to their role in it. Every resume starts a fresh download. Its success handler fills
 * the detail views, adds a header for the proposal's state, reopens the last chosen tab (comments,
 * participants, invitations or private messages) and rebuilds the options menu. All tabs share one
 * row container, which each tab's update method clears and refills from its own server call;
 * participant and invitation rows first wait for a per-user sport info lookup that supplies
 * locations. Most actions reload the screen once the server returns the expected HTTP status, and
 * the reloadTimeline flag records changes for the caller when the screen closes.
 */
package com.torrodex.sportmeeting.activities.proposal;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.activities.comment.NewCommentActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.InviteDialogFragment;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.helpers.ShareHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.WhatsappLogic;
import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.GetAcceptedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetPendingRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestDTO;
import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.UpdateProposalActionRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.torrodex.sportmeeting.tasks.proposal.DeleteProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.GetAcceptedRequestsTask;
import com.torrodex.sportmeeting.tasks.proposal.GetPendingRequestsTask;
import com.torrodex.sportmeeting.tasks.proposal.GetProposalCommentsTask;
import com.torrodex.sportmeeting.tasks.proposal.GetProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.RemoveFromProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.SendAcceptUserTask;
import com.torrodex.sportmeeting.tasks.proposal.SendRejectUserTask;
import com.torrodex.sportmeeting.tasks.proposal.SendRemoveAcceptedTask;
import com.torrodex.sportmeeting.tasks.proposal.SignUpProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.UpdateProposalActionTask;
import com.torrodex.sportmeeting.tasks.timeline.BounceTimelineTask;
import com.torrodex.sportmeeting.tasks.user.GetUsersSportInfoTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderCancelledView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderCancelledView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderClosedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderClosedView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenAcceptedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenAcceptedView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenInvitedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenInvitedView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenNoneView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenNoneView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmedView_;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenWaitingView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenWaitingView_;
import com.torrodex.sportmeeting.views.ProposalHeaderView;
import com.torrodex.sportmeeting.views.UserAvatarView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_proposal_detail)
public class ProposalDetailActivity extends BaseActionBarActivity implements ProposalDetailInterface {

    /**
     * Proposal id from the "proposalId" intent extra. The download, the comment lists, joining,
     * leaving, declining and the pending-request accept and reject calls all send this value. The
     * bounce call, the removal of an accepted user and the invite screen use
     * proposalDTO.getTimelineId() instead.
     */
    @Extra("proposalId")
    Long proposalId;

    @ViewById
    ImageView sportImage;

    @ViewById
    TextView sportText;

    @ViewById
    TextView subtitleText;

    /**
     * Bound to the whole DTO as the last step of updateProposalInfo, so it reflects each new
     * download.
     */
    @ViewById
    ProposalHeaderView proposalHeader;

    @ViewById
    TextView levelsText;

    @ViewById
    TextView eventDateText;

    @ViewById
    LinearLayout locationLayout;

    @ViewById
    TextView locationText;

    @ViewById
    TextView placeValueText;

    /**
     * Participant counter. updateProposalInfo first sets it from the proposal's accepted count,
     * and updateParticipants sets it again from the size of the downloaded list.
     */
    @ViewById
    TextView userCountText;

    /**
     * The four tab buttons. Each select method marks exactly one of them as selected and clears
     * the other three.
     */
    @ViewById
    ImageView proposalDetailCommentButton;

    @ViewById
    ImageView proposalDetailInvitationButton;

    @ViewById
    ImageView proposalDetailParticipantButton;

    @ViewById
    ImageView proposalDetailPrivateMessagesButton;

    /**
     * Empty-state panel for the two comment tabs. It is shown when the public count is null or 0
     * or a comment list comes back empty. The participants and invitations tabs hide it because
     * they use noContentText.
     */
    @ViewById
    LinearLayout noCommentsLayout;

    /**
     * Invitations tab. updateProposalInfo hides it and its counter when the viewer cannot
     * administer the proposal.
     */
    @ViewById
    LinearLayout invitationLayout;

    @ViewById
    TextView invitationsCountText;

    @ViewById
    TextView publicCommentCountText;

    @ViewById
    LinearLayout placeLayout;

    @ViewById
    LinearLayout headerLayout;

    /**
     * Hidden by updateProposal while loading and shown again at the start of updateProposalInfo.
     * After a failed download it stays hidden.
     */
    @ViewById
    ScrollView scrollView;

    @ViewById
    LinearLayout commentsLayout;

    /**
     * Shared container for the rows of whichever tab is active. updateInvitations, updateComments
     * and updateParticipants each clear it before adding rows.
     */
    @ViewById
    LinearLayout listContentLayout;

    @ViewById
    LinearLayout privateProposalLayout;

    /**
     * Empty-state message for the participants and invitations tabs. updateComments hides it,
     * since the comment tabs rely on noCommentsLayout.
     */
    @ViewById
    TextView noContentText;

    @ViewById
    RelativeLayout inviteFriendsLayout;

    /**
     * Pointer under each tab; the select methods keep only the selected tab's arrow visible.
     */
    @ViewById
    ImageView commentsArrow;

    @ViewById
    ImageView invitationsArrow;

    @ViewById
    ImageView participantsArrow;

    @ViewById
    ImageView privateMessagesArrow;

    @ViewById
    LinearLayout privateMessagesLayout;

    @ViewById
    LinearLayout participantsLayout;

    @ViewById
    TextView privateMessagesCountText;

    @Pref
    UserPreferences_ userPreferences;

    /**
     * The last proposal that downloaded successfully. It is null until the first GetProposalTask
     * returns 200, which is why onCreateOptionsMenu checks it. Share, invite, header callbacks and
     * the list renderers read sport, owner and state from it.
     */
    TimelineDTO proposalDTO;
    /**
     * Set when the add-sport screen returns RESULT_OK. The next successful download consumes it:
     * it clears the flag and then tries to join.
     */
    private boolean mustAutojoin = false;
    /**
     * Set to true after a successful join, leave, declined invitation, bounce or confirmation,
     * after an added comment, or when the edit screen asks for it. Nothing in this class sets it
     * back to false. closeView turns it into the reloadTimeline result extra.
     */
    private boolean reloadTimeline = false;

    /**
     * Keys stored in selectedSection. They are only compared with each other; selectSection maps
     * each key back to its select method.
     */
    private static final String INVITATIONS = "invitations";
    private static final String COMMENTS = "comments";
    private static final String PARTICIPANTS = "participants";
    private static final String PRIVATE_MESSAGES = "messages";

    /**
     * The tab chosen last. updateProposal does not reset it, so selectSection reopens the same tab
     * after every reload; it is null until a tab has been chosen.
     */
    private String selectedSection;



    /**
     * Runs once after view injection, before onResume triggers the first download. The up arrow
     * enabled here arrives as the android.R.id.home options item, which goBack handles.
     */
    @AfterViews
    public void initViews() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getString(R.string.proposal_detail_proposal));
        Tracker.getInstance().sendView("Detalle de propuesta");
    }

    /**
     * The screen reloads on every resume. Returning from the comment, edit, add-sport or invite
     * screens therefore refreshes it, and onActivityResult only needs to set flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateProposal();
    }

    /**
     * Puts the screen in a loading state and starts a new download. selectedSection is kept, so
     * the tab that was open is restored once the data arrives.
     */
    private void updateProposal() {

        privateMessagesArrow.setVisibility(View.INVISIBLE);
        participantsArrow.setVisibility(View.INVISIBLE);
        commentsArrow.setVisibility(View.INVISIBLE);

        // Stays hidden until updateProposalInfo makes it visible after a successful download.
        scrollView.setVisibility(View.GONE);

        noContentText.setVisibility(View.GONE);

        noCommentsLayout.setVisibility(View.GONE);

        downloadProposal();

        // Clears the rows left from the previous load; the success path refills the container
        // through selectSection.
        listContentLayout.removeAllViews();
    }

    /**
     * Fetches the proposal for proposalId and drives the rest of the screen from the response.
     */
    private void downloadProposal() {
        RequestByProposalIdDTO request = new RequestByProposalIdDTO();
        request.setProposalId(proposalId);

        // Like most tasks here, this one receives R.layout.view_loading as its first layout
        // argument; the public comments, join, leave and decline tasks pass -1 there instead.
        GetProposalTask task = new GetProposalTask(this, R.layout.view_loading, -1, -1);
        task.execute(request, new TaskListener<RequestByProposalIdDTO, TimelineDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO request, TimelineDTO response, ResponseInfo responseInfo) {
                // Only 200 counts as success. proposalDTO must be assigned before
                // updateProposalInfo, selectSection and the menu rebuild read it, and the
                // auto-join runs last so it works on the fresh state.
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    proposalDTO = response;

                    updateProposalInfo();
                    // Runs after the static info so the tab loaders find the proposal fields
                    // already set, such as the sport id the sport-info lookup sends.
                    selectSection();
                    // Makes onCreateOptionsMenu run again, now with a proposal, so the admin menu
                    // or the bounce state matches the new data.
                    supportInvalidateOptionsMenu();
                    // Auto-join after a return from the add-sport screen. The flag is cleared
                    // before the call, so the reload that signInProposal itself triggers does not
                    // join a second time.
                    if (mustAutojoin){
                        mustAutojoin = false;
                        signInNoneProposal();
                    }
                } else {
                    // A non-200 status or an exception only shows a toast; the view stays in the
                    // loading state that updateProposal set.
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            }

            @Override
            public void onServiceError(RequestByProposalIdDTO request, Exception ex) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    /**
     * Reopens the last tab after each download. A null key on the first load, the COMMENTS key and
     * any unknown key all end in selectComments.
     */
    private void selectSection() {
        if (selectedSection != null) {
            if (PARTICIPANTS.equals(selectedSection)) selectParticipants();
            else if (INVITATIONS.equals(selectedSection)) selectInvitations();
            else if (PRIVATE_MESSAGES.equals(selectedSection)) selectPrivateMessages();
            else selectComments();
        }else{
            selectComments();
        }
    }

    /**
     * Writes every static detail view from proposalDTO. Because it runs on each successful
     * download, every branch sets both the shown and the hidden case, so no state carries over
     * from the previous proposal data.
     */
    private void updateProposalInfo() {
        scrollView.setVisibility(View.VISIBLE);
        // Sport, built from the sport id, supplies the localized name (upper-cased here) and the
        // icon URL that ImageLoader loads into the image view.
        Sport sport = new Sport(proposalDTO.getSport().getSportId());
        sportText.setText(sport.getLocalizedName().toUpperCase());
        ImageLoader.getInstance().displayImage(sport.getBlueIconUrl(), sportImage, Sport.getBlueIconDisplayOptions());

        // getHeaderView only adds views, so the old header is removed first; without this, each
        // reload would stack another header.
        headerLayout.removeAllViews();
        getHeaderView();

        if (proposalDTO.isPrivate()) {
            privateProposalLayout.setVisibility(View.VISIBLE);
        } else {
            privateProposalLayout.setVisibility(View.GONE);
        }

        levelsText.setText(getString(R.string.proposal_detail_level) + " " + proposalDTO.getAllLevelsFormatted());

        // A null or empty formatted date falls back to the no-date string.
        String formattedDateHour = proposalDTO.getFormattedDateHour();
        if (!StringUtils.isEmpty(formattedDateHour)) {
            eventDateText.setText(formattedDateHour);
        } else {
            eventDateText.setText(getString(R.string.no_date));
        }

        // The location row is shown only when there is location text.
        String location = proposalDTO.getLocationText();
        if (!StringUtils.isEmpty(location)) {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(location);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // Text containing web addresses gets them turned into tappable links; null or empty text
        // hides the subtitle.
        if (proposalDTO.getText() != null && !StringUtils.isEmpty(proposalDTO.getText())) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(proposalDTO.getText());
            Linkify.addLinks(subtitleText, Linkify.WEB_URLS);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        // The meeting place row appears only for a non-empty place, like the location row.
        if (proposalDTO.getMeetingPlace() != null && !StringUtils.isEmpty(proposalDTO.getMeetingPlace())) {
            placeLayout.setVisibility(View.VISIBLE);
            placeValueText.setText(proposalDTO.getMeetingPlace());
        } else {
            placeLayout.setVisibility(View.GONE);
        }

        // The invite-friends row follows canInvitePeople, and its button opens showInviteDialog.
        inviteFriendsLayout.setVisibility(proposalDTO.canInvitePeople() ? View.VISIBLE : View.GONE);

        participantsLayout.setVisibility(View.VISIBLE);
        userCountText.setVisibility(View.VISIBLE);

        // numPeople is the participant cap. If it is null, the bare accepted count is shown, or
        // nothing when it is 0. A cap of 0 shows an empty counter. Otherwise the counter reads
        // accepted/cap, so 3 accepted of 10 gives "3/10".
        if (proposalDTO.getNumPeople() != null) {
            if (proposalDTO.getNumPeople() == 0) {
                userCountText.setText("");
            } else {
                userCountText.setText(proposalDTO.getNumUsersAccepted() + "/" + proposalDTO.getNumPeople());
            }
        } else {
            userCountText.setText(proposalDTO.getNumUsersAccepted() == 0 ? "" : String.valueOf(proposalDTO.getNumUsersAccepted()));
        }
        // Non-admins lose the invitations tab and its counter. Admins see the pending count, left
        // empty when it is 0.
        if (!proposalDTO.canAdmin()) {
            invitationLayout.setVisibility(View.GONE);
            invitationsCountText.setVisibility(View.GONE);
        } else {
            invitationsCountText.setText(proposalDTO.getNumUsersPending() == 0 ? "" : String.valueOf(proposalDTO.getNumUsersPending()));
        }

        // A null private comment count hides the private messages tab entirely; a count of 0 shows
        // the tab with an empty counter.
        if (proposalDTO.getNumProposalPrivateComments() != null) {
            privateMessagesLayout.setVisibility(View.VISIBLE);
            privateMessagesCountText.setVisibility(View.VISIBLE);

            privateMessagesCountText.setText(proposalDTO.getNumProposalPrivateComments() == 0 ? "" : String.valueOf(proposalDTO.getNumProposalPrivateComments()));
        } else {
            privateMessagesLayout.setVisibility(View.GONE);
            privateMessagesCountText.setVisibility(View.GONE);
        }

        // A public count of null or 0 clears the counter and shows the no-comments panel; any
        // positive count is shown as a number and the panel is hidden.
        if (proposalDTO.getNumPublicComments() == null || proposalDTO.getNumPublicComments() == 0) {
            publicCommentCountText.setText("");
            noCommentsLayout.setVisibility(View.VISIBLE);
        } else {
            publicCommentCountText.setText(proposalDTO.getNumPublicComments() == 0 ? "" : String.valueOf(proposalDTO.getNumPublicComments()));
            noCommentsLayout.setVisibility(View.GONE);
        }


        // The reusable proposal header is bound last, after all detail rows are set.
        proposalHeader.bind(proposalDTO);

    }

    /**
     * Adds one header view that matches the proposal's state and the viewer's relation to it. The
     * checks run in order: for an open proposal waiting, none, owner, accepted and invited; then
     * cancelled; then closed. The first predicate that holds wins, and if none hold, no header is
     * added. Every header fills headerLayout through MATCH_PARENT layout params.
     */
    private void getHeaderView() {

        if (proposalDTO.isProposalOpen()) {
            if (proposalDTO.isProposalWaiting()) {
                ProposalDetailHeaderOpenWaitingView headerWaitingView = ProposalDetailHeaderOpenWaitingView_.build(this);
                headerWaitingView.bind(proposalDTO);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                headerWaitingView.setLayoutParams(params);
                headerLayout.addView(headerWaitingView);
            } else if (proposalDTO.isProposalNone()) {
                ProposalDetailHeaderOpenNoneView headerNoneView = ProposalDetailHeaderOpenNoneView_.build(this);
                headerNoneView.bind(proposalDTO, this);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                headerNoneView.setLayoutParams(params);
                headerLayout.addView(headerNoneView);
            } else if (proposalDTO.isProposalOwner()) {
                // The owner header depends on confirmation. An unconfirmed proposal gets the
                // confirm view, which also receives this activity; a confirmed one gets a view
                // bound to the data only.
                if (proposalDTO.getIsConfirmed()) {
                    ProposalDetailHeaderOpenOwnerConfirmedView headerConfirmedView = ProposalDetailHeaderOpenOwnerConfirmedView_.build(this);
                    headerConfirmedView.bind(proposalDTO);
                    LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    headerConfirmedView.setLayoutParams(params);
                    headerLayout.addView(headerConfirmedView);
                } else {
                    ProposalDetailHeaderOpenOwnerConfirmView headerConfirmView = ProposalDetailHeaderOpenOwnerConfirmView_.build(this);
                    headerConfirmView.bind(proposalDTO, this);
                    LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    headerConfirmView.setLayoutParams(params);
                    headerLayout.addView(headerConfirmView);
                }
            } else if (proposalDTO.isProposalAccepted()) {
                ProposalDetailHeaderOpenAcceptedView headerAcceptedView = ProposalDetailHeaderOpenAcceptedView_.build(this);
                headerAcceptedView.bind(proposalDTO, this);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                headerAcceptedView.setLayoutParams(params);
                headerLayout.addView(headerAcceptedView);
            } else if (proposalDTO.isProposalInvited()) {
                ProposalDetailHeaderOpenInvitedView headerInvitedView = ProposalDetailHeaderOpenInvitedView_.build(this);
                headerInvitedView.bind(proposalDTO, this);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                headerInvitedView.setLayoutParams(params);
                headerLayout.addView(headerInvitedView);
            }
        } else if (proposalDTO.isProposalCanceled()) {
            // The cancelled and closed headers are added without any bind call.
            ProposalDetailHeaderCancelledView headerCancelledView = ProposalDetailHeaderCancelledView_.build(this);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headerCancelledView.setLayoutParams(params);
            headerLayout.addView(headerCancelledView);
        } else if (proposalDTO.isProposalClosed()) {
            ProposalDetailHeaderClosedView headerClosedView = ProposalDetailHeaderClosedView_.build(this);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headerClosedView.setLayoutParams(params);
            headerLayout.addView(headerClosedView);
        }
    }

    /**
     * The action bar up arrow. It goes through closeView so the result is returned the same way as
     * any other close.
     */
    @OptionsItem(android.R.id.home)
    public void goBack() {
        closeView();
    }

    /**
     * Returns the launching intent itself as the result with RESULT_OK. When reloadTimeline is set
     * it adds reloadTimeline=true; otherwise the extra is absent, so a reader with a false default
     * sees false.
     */
    private void closeView() {
        if (reloadTimeline) {
            getIntent().putExtra("reloadTimeline", true);
        }

        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Participants tab handler, also called by selectSection after reloads. All four select
     * methods follow one pattern: store the key, select the tab's button, show its arrow, make its
     * counter blue and bold while the others go grey and normal, then start the tab's load.
     */
    @Click(R.id.participants_button)
    public void selectParticipants() {
        selectedSection = PARTICIPANTS;

        // Participants and invitations hide the comment empty panel because they report emptiness
        // through noContentText. The comment tabs leave the panel to updateComments.
        noCommentsLayout.setVisibility(View.GONE);

        proposalDetailInvitationButton.setSelected(false);
        proposalDetailPrivateMessagesButton.setSelected(false);
        proposalDetailParticipantButton.setSelected(true);
        proposalDetailCommentButton.setSelected(false);

        invitationsArrow.setVisibility(View.INVISIBLE);
        privateMessagesArrow.setVisibility(View.INVISIBLE);
        participantsArrow.setVisibility(View.VISIBLE);
        commentsArrow.setVisibility(View.INVISIBLE);

        invitationsCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        invitationsCountText.setTypeface(null, Typeface.NORMAL);

        privateMessagesCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        privateMessagesCountText.setTypeface(null, Typeface.NORMAL);

        userCountText.setTextColor(getResources().getColor(R.color.decathlon_blue));
        userCountText.setTypeface(null, Typeface.BOLD);

        publicCommentCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        publicCommentCountText.setTypeface(null, Typeface.NORMAL);

        // Asynchronous; the rows appear only when the accepted list and its sport-info lookup have
        // both returned.
        loadParticipants();

    }

    /**
     * Pending join requests tab, the one shown to admins; it hides the comment empty panel like
     * the participants tab.
     */
    @Click(R.id.invitations_button)
    public void selectInvitations() {
        selectedSection = INVITATIONS;

        noCommentsLayout.setVisibility(View.GONE);

        proposalDetailInvitationButton.setSelected(true);
        proposalDetailPrivateMessagesButton.setSelected(false);
        proposalDetailParticipantButton.setSelected(false);
        proposalDetailCommentButton.setSelected(false);

        invitationsArrow.setVisibility(View.VISIBLE);
        privateMessagesArrow.setVisibility(View.INVISIBLE);
        participantsArrow.setVisibility(View.INVISIBLE);
        commentsArrow.setVisibility(View.INVISIBLE);

        invitationsCountText.setTextColor(getResources().getColor(R.color.decathlon_blue));
        invitationsCountText.setTypeface(null, Typeface.BOLD);

        privateMessagesCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        privateMessagesCountText.setTypeface(null, Typeface.NORMAL);

        userCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        userCountText.setTypeface(null, Typeface.NORMAL);

        publicCommentCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        publicCommentCountText.setTypeface(null, Typeface.NORMAL);

        loadInvitations();
    }

    /**
     * Private messages tab. Unlike participants and invitations it leaves noCommentsLayout as it
     * is, since updateComments sets it from the downloaded list.
     */
    @Click(R.id.private_messages_button)
    public void selectPrivateMessages() {
        selectedSection = PRIVATE_MESSAGES;

        proposalDetailInvitationButton.setSelected(false);
        proposalDetailPrivateMessagesButton.setSelected(true);
        proposalDetailParticipantButton.setSelected(false);
        proposalDetailCommentButton.setSelected(false);

        invitationsArrow.setVisibility(View.INVISIBLE);
        privateMessagesArrow.setVisibility(View.VISIBLE);
        participantsArrow.setVisibility(View.INVISIBLE);
        commentsArrow.setVisibility(View.INVISIBLE);

        invitationsCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        invitationsCountText.setTypeface(null, Typeface.NORMAL);

        privateMessagesCountText.setTextColor(getResources().getColor(R.color.decathlon_blue));
        privateMessagesCountText.setTypeface(null, Typeface.BOLD);

        userCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        userCountText.setTypeface(null, Typeface.NORMAL);

        publicCommentCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        publicCommentCountText.setTypeface(null, Typeface.NORMAL);

        loadPrivateMessages();
    }

    /**
     * The default tab, chosen by selectSection on the first load and whenever the stored key is
     * not one of the other three.
     */
    @Click(R.id.comments_button)
    public void selectComments() {
        selectedSection = COMMENTS;

        proposalDetailInvitationButton.setSelected(false);
        proposalDetailPrivateMessagesButton.setSelected(false);
        proposalDetailParticipantButton.setSelected(false);
        proposalDetailCommentButton.setSelected(true);

        invitationsArrow.setVisibility(View.INVISIBLE);
        privateMessagesArrow.setVisibility(View.INVISIBLE);
        participantsArrow.setVisibility(View.INVISIBLE);
        commentsArrow.setVisibility(View.VISIBLE);

        invitationsCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        invitationsCountText.setTypeface(null, Typeface.NORMAL);

        privateMessagesCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        privateMessagesCountText.setTypeface(null, Typeface.NORMAL);

        userCountText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        userCountText.setTypeface(null, Typeface.NORMAL);

        publicCommentCountText.setTextColor(getResources().getColor(R.color.decathlon_blue));
        publicCommentCountText.setTypeface(null, Typeface.BOLD);

        loadComments();
    }

    /**
     * Fetches the pending requests for proposalId. On 200 the list goes through the sport-info
     * lookup before rows are built; on any other status only an invitations-error toast appears.
     */
    private void loadInvitations() {
        RequestByProposalIdDTO request = new RequestByProposalIdDTO();
        request.setProposalId(proposalId);

        GetPendingRequestsTask task = new GetPendingRequestsTask(this, R.layout.view_loading, -1, -1);
        task.execute(request, new TaskListener<RequestByProposalIdDTO, GetPendingRequestsResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO request, GetPendingRequestsResponseDTO response, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    updateInvitations(response.getPendingRequests());
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_invitations_error));
                }
            }

            @Override
            public void onServiceError(RequestByProposalIdDTO request, Exception ex) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    /**
     * First stage of rendering the invitations: request the sport info, then draw. The lookup
     * reaches its listener on every path, with null when it was skipped or failed, so the list is
     * drawn even without locations.
     */
    private void updateInvitations(final List<RequestDTO> invitations) {

        loadSportInfoForParticipants(invitations, new UsersSportInfoListener() {

            @Override
            public void onUsersSportInfoLoaded(UserSportInfoListDTO userSportInfoList) {
                updateInvitations(invitations, userSportInfoList);
            }
        });


    }


    /**
     * Second stage: sets the invitations counter from the list size (empty for 0), rebuilds the
     * rows and shows the no-invitations message for an empty list.
     */
    private void updateInvitations(List<RequestDTO> invitations, UserSportInfoListDTO userSportInfoList) {

        invitationsCountText.setText(invitations.size() == 0 ? "" : String.valueOf(invitations.size()));
        noCommentsLayout.setVisibility(View.GONE);
        listContentLayout.removeAllViews();
        if (invitations.size() > 0) {
            noContentText.setVisibility(View.GONE);
            for (final RequestDTO request : invitations) {
                // Each row is inflated without a parent and then added to the shared container at
                // the end of the loop.
                View invitationView = getLayoutInflater().inflate(R.layout.view_proposal_detail_invitation, null);

                ImageView avatarImage = (ImageView) invitationView.findViewById(R.id.user_avatar);
                TextView userNameText = (TextView) invitationView.findViewById(R.id.user_name_text);
                TextView levelText = (TextView) invitationView.findViewById(R.id.levels_text);
                TextView locationText = (TextView) invitationView.findViewById(R.id.location_text);

                // The tags start at 0 and are replaced by the request id a few lines down. The
                // profile listener reads this tag.
                avatarImage.setTag(0);
                userNameText.setTag(0);

                if (request.getAvatar() != null) {
                    ImageLoader.getInstance().displayImage(request.getAvatar(), avatarImage);
                } else {
                    avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
                }

                userNameText.setText(request.getFullName());

                // getRequestId serves as the user id here. The profile listener parses it into a
                // userId, the sport-info lookup collects it through getUserIds, and the accept and
                // reject listeners send it as setUserId.
                avatarImage.setTag(request.getRequestId());
                userNameText.setTag(request.getRequestId());

                avatarImage.setOnClickListener(userDetailListener);
                userNameText.setOnClickListener(userDetailListener);

                // Level is shown as a number, or "?" when the request has none.
                levelText.setText(sportLevelToString(request.getSportLevel()));
                // Location is written only when the sport-info lookup returned data; with null the
                // row's location text is left untouched.
                if (userSportInfoList != null) {
                    locationText.setText(findLocationForUser(request.getRequestId(), userSportInfoList));
                }

                TextView invitationText = (TextView) invitationView.findViewById(R.id.invitation_text);
                invitationText.setText(request.getText());

                // Both buttons carry the request id as an Integer tag, which their listeners cast
                // back and send as the user id.
                Button acceptButton = (Button) invitationView.findViewById(R.id.accept_button);
                Button rejectButton = (Button) invitationView.findViewById(R.id.reject_button);
                acceptButton.setTag(request.getRequestId());
                acceptButton.setOnClickListener(acceptListener);
                rejectButton.setTag(request.getRequestId());
                rejectButton.setOnClickListener(rejectListener);

                listContentLayout.addView(invitationView);
            }
        } else {
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.proposal_admin_no_invitations));
        }
    }

    /**
     * Accepts the pending request whose id is in the clicked button's tag, sending it with
     * proposalId. The tag must be an Integer, which holds because it comes from getRequestId. On
     * 201 the whole screen reloads, refreshing the counters and, through selectSection, the
     * invitations list itself.
     */
    View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Integer userId = (Integer) v.getTag();

            RequestByUserIdProposalIdDTO request = new RequestByUserIdProposalIdDTO();
            request.setProposalId(proposalId);
            request.setUserId(userId.longValue());
            SendAcceptUserTask task = new SendAcceptUserTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<RequestByUserIdProposalIdDTO, DefaultResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdProposalIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {

                    // 201 Created is the only success code for accepting; any other status shows
                    // the accept-error toast without reloading.
                    if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                        ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_admin_invitation_accept_success));
                        updateProposal();
                    } else {
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_invitation_accept_error));
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdProposalIdDTO request, Exception ex) {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            });
        }
    };

    /**
     * Builds the same request as accept, but only after a confirmation dialog. The tag is read
     * inside onAccept from the clicked view captured as final. Cancel does nothing, and 201 is the
     * success code.
     */
    View.OnClickListener rejectListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(getString(R.string.proposal_admin_invitation_reject_title), getString(R.string.proposal_admin_invitation_reject_message), getString(R.string.accept), getString(R.string.cancel));
            confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onAccept(ConfirmDialogFragment dialog) {
                    Integer userId = (Integer) v.getTag();

                    RequestByUserIdProposalIdDTO request = new RequestByUserIdProposalIdDTO();
                    request.setProposalId(proposalId);
                    request.setUserId(userId.longValue());
                    SendRejectUserTask task = new SendRejectUserTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
                    task.execute(request, new TaskListener<RequestByUserIdProposalIdDTO, DefaultResponseDTO>() {
                        @Override
                        public void onServiceResponse(RequestByUserIdProposalIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {

                            if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                                ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_admin_invitation_reject_success));
                                updateProposal();
                            } else {
                                ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_invitation_reject_error));
                            }
                        }

                        @Override
                        public void onServiceError(RequestByUserIdProposalIdDTO request, Exception ex) {
                            ToastHelper.showNetworkError(getBaseActivity());
                        }
                    });
                }

                @Override
                public void onCancel(ConfirmDialogFragment dialog) {

                }
            });
            // Nothing is sent until the user accepts the dialog shown here.
            confirmDialogFragment.show(getSupportFragmentManager(), "confirmDialog");


        }
    };

    /**
     * Opens a user profile from a row. The tag passes through String.valueOf and then
     * Integer.parseInt, so an Integer tag of 42 opens userId 42; a null tag makes the click do
     * nothing.
     */
    private View.OnClickListener userDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                UserProfileActivity_.intent(view.getContext()).userId(Integer.parseInt(String.valueOf(view.getTag()))).start();
            }
        }
    };


    /**
     * Loads the public comments: the request carries no privacy value, unlike loadPrivateMessages,
     * which sets "PROPOSAL". On 200 the rows are drawn with the public counter flag.
     */
    private void loadComments() {
        GetProposalCommentsRequestDTO request = new GetProposalCommentsRequestDTO();
        request.setProposalId(proposalId);

        GetProposalCommentsTask task = new GetProposalCommentsTask(this, -1, -1, -1);
        task.execute(request, new TaskListener<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO>() {
            @Override
            public void onServiceResponse(GetProposalCommentsRequestDTO request, GetProposalCommentsResponseDTO response, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    updateComments(response, true);
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_detail_comments_error));
                }
            }

            @Override
            public void onServiceError(GetProposalCommentsRequestDTO request, Exception ex) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    /**
     * Renders the comment list for either comment tab; publicComments chooses whether the public
     * or the private counter receives the list size. An empty list only shows noCommentsLayout and
     * leaves both counters as updateProposalInfo set them.
     */
    private void updateComments(GetProposalCommentsResponseDTO proposalComments, boolean publicComments) {
        listContentLayout.removeAllViews();
        noContentText.setVisibility(View.GONE);

        if (proposalComments.getResult().size() > 0) {

            noCommentsLayout.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.VISIBLE);

            int idx = 0;

            for (CommentDTO comment : proposalComments.getResult()) {
                View commentView = getLayoutInflater().inflate(R.layout.view_status_update_details_comment, null);

                UserAvatarView avatarView = (UserAvatarView) commentView.findViewById(R.id.avatar_image);
                TextView userNameText = (TextView) commentView.findViewById(R.id.user_name_text);
                TextView subtitleText = (TextView) commentView.findViewById(R.id.subtitle_text);
                TextView dateText = (TextView) commentView.findViewById(R.id.date_text);
                TextView commentText = (TextView) commentView.findViewById(R.id.comment_text);

                // Default tags. A comment without a user keeps tag 0 on its name but gets no click
                // listener, so that value never reaches the profile screen.
                avatarView.setTag(0);
                userNameText.setTag(0);

                // The avatar is bound only when the author has one, and the name links to the
                // author's profile; a comment with no user shows an empty name.
                if (comment.getUser() != null) {


                    if (comment.getUser().getAvatar()!=null){
                        avatarView.bind(comment.getUser());
                    }

                    userNameText.setText(comment.getUser().getFullName());
                    userNameText.setTag(comment.getUser().getUserId());
                    userNameText.setOnClickListener(userDetailListener);


                } else {
                    userNameText.setText("");
                }

                subtitleText.setText(getResources().getString(R.string.status_update_detail_user_published));
                // The date goes through the app's shared formatter and the body is linkified like
                // the proposal text.
                dateText.setText(DecathlonLogic.getInstance().formatDate(comment.getDate()));
                commentText.setText(comment.getText());
                Linkify.addLinks(commentText, Linkify.WEB_URLS);

                listContentLayout.addView(commentView);

                // idx counts the rows already added, so it equals the list size exactly on the
                // last row. With 3 comments, rows 1 and 2 keep their separator and row 3 hides it.
                idx++;

                if (idx == proposalComments.getResult().size()) {
                    commentView.findViewById(R.id.separator_line).setVisibility(View.GONE);
                } else {
                    commentView.findViewById(R.id.separator_line).setVisibility(View.VISIBLE);
                }

            }

            // The counter for the shown tab is refreshed from the actual list size, which can
            // differ from the count in the proposal download.
            if (publicComments) {
                publicCommentCountText.setText(proposalComments.getResult().size() == 0 ? "" : String.valueOf(proposalComments.getResult().size()));
            } else {
                privateMessagesCountText.setText(proposalComments.getResult().size() == 0 ? "" : String.valueOf(proposalComments.getResult().size()));
            }

        } else {
            noCommentsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the accepted users for proposalId; on 200 they are drawn after the sport-info
     * lookup, otherwise a participants-error toast appears.
     */
    private void loadParticipants() {
        RequestByProposalIdDTO request = new RequestByProposalIdDTO();
        request.setProposalId(proposalId);

        GetAcceptedRequestsTask task = new GetAcceptedRequestsTask(this, R.layout.view_loading, -1, -1);
        task.execute(request, new TaskListener<RequestByProposalIdDTO, GetAcceptedRequestsResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO request, GetAcceptedRequestsResponseDTO response, ResponseInfo responseInfo) {

                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    updateParticipants(response.getAcceptedUsers());
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_detail_participants_error));
                }
            }

            @Override
            public void onServiceError(RequestByProposalIdDTO request, Exception ex) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    /**
     * First stage of rendering the participants, mirroring the invitations path: look up sport
     * info, then call the two-argument overload.
     */
    private void updateParticipants(final List<RequestDTO> participants) {
        loadSportInfoForParticipants(participants, new UsersSportInfoListener() {

            @Override
            public void onUsersSportInfoLoaded(UserSportInfoListDTO userSportInfoList) {
                updateParticipants(participants, userSportInfoList);
            }
        });

    }

    /**
     * Looks up each user's info for this proposal's sport, sending the sport id as sportName. An
     * empty user list skips the request and reports null. A non-200 status and a task error also
     * report null, and only a 200 passes the response on. Both callers treat null as "no
     * locations".
     */
    private void loadSportInfoForParticipants(final List<RequestDTO> users, final UsersSportInfoListener listener) {
        if (!users.isEmpty()) {
            GetUsersSportInfoRequestDTO request = new GetUsersSportInfoRequestDTO();
            request.setSportName(proposalDTO.getSport().getSportId());
            request.setUserIds(getUserIds(users));

            GetUsersSportInfoTask task = new GetUsersSportInfoTask(this, R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<GetUsersSportInfoRequestDTO, UserSportInfoListDTO>() {

                @Override
                public void onServiceResponse(GetUsersSportInfoRequestDTO request, UserSportInfoListDTO response, ResponseInfo responseInfo) {

                    if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        listener.onUsersSportInfoLoaded(response);
                    } else {
                        listener.onUsersSportInfoLoaded(null);
                    }
                }

                @Override
                public void onServiceError(GetUsersSportInfoRequestDTO request, Exception ex) {
                    listener.onUsersSportInfoLoaded(null);
                }
            });
        } else {
            listener.onUsersSportInfoLoaded(null);
        }
    }

    /**
     * Collects getRequestId from each entry in list order, the same value the rows use as user id;
     * duplicates are kept.
     */
    private List<Integer> getUserIds(List<RequestDTO> users) {
        List<Integer> result = new ArrayList<Integer>();
        for (RequestDTO user : users) {
            result.add(user.getRequestId());
        }
        return result;
    }


    /**
     * Sets the participant counter from the downloaded list instead of the proposal's accepted
     * count, using the same cap rules as updateProposalInfo. For example, 4 participants with
     * numPeople 6 gives "4/6", numPeople 0 gives an empty counter, and numPeople null gives "4".
     */
    private void updateParticipants(List<RequestDTO> participants, UserSportInfoListDTO userSportInfoList) {

        listContentLayout.removeAllViews();

        int userAccepted = participants.size();

        if (proposalDTO.getNumPeople() != null) {
            if (proposalDTO.getNumPeople() == 0) {
                userCountText.setText("");
            } else {
                userCountText.setText(String.valueOf(userAccepted) + "/" + proposalDTO.getNumPeople());
            }
        } else {
            userCountText.setText(userAccepted == 0 ? "" : String.valueOf(userAccepted));
        }

        if (participants.size() > 0) {
            noContentText.setVisibility(View.GONE);
            for (RequestDTO request : participants) {
                // One row per accepted user, carrying the follow, unfollow and reject buttons
                // configured below.
                View userView = getLayoutInflater().inflate(R.layout.view_user_proposal, null);

                UserAvatarView avatarView = (UserAvatarView) userView.findViewById(R.id.user_avatar);
                TextView userNameText = (TextView) userView.findViewById(R.id.user_name_text);
                TextView levelText = (TextView) userView.findViewById(R.id.levels_text);
                TextView locationText = (TextView) userView.findViewById(R.id.location_text);
                Button rejectButton = (Button) userView.findViewById(R.id.reject_user_button);
                Button followButton = (Button) userView.findViewById(R.id.follow_button);
                Button unfollowButton = (Button) userView.findViewById(R.id.unfollow_button);

                avatarView.setTag(0);
                userNameText.setTag(0);

                if (request.getAvatar() != null) {
                    // The avatar view is bound with the request itself, and only when an avatar is
                    // present.
                    avatarView.bind(request);
                }

                userNameText.setText(request.getFullName());
                // Only the name carries the profile listener; the avatar tag stays 0 and gets no
                // listener.
                userNameText.setTag(request.getRequestId());
                userNameText.setOnClickListener(userDetailListener);

                levelText.setText(sportLevelToString(request.getSportLevel()));
                if (userSportInfoList != null) {
                    locationText.setText(findLocationForUser(request.getRequestId(), userSportInfoList));
                }

                followButton.setTag(request.getRequestId());
                followButton.setOnClickListener(followUserListener);

                // Follow and unfollow are both hidden on the viewer's own row and whenever the
                // viewer owns the proposal. Otherwise getAmIFollowing picks exactly one: a
                // followed user shows unfollow, any other user shows follow.
                followButton.setVisibility(DecathlonLogic.getInstance().isMe(request.getRequestId()) || proposalDTO.isProposalOwner() || request.getAmIFollowing() ? View.GONE : View.VISIBLE);

                unfollowButton.setTag(request.getRequestId());
                unfollowButton.setOnClickListener(unfollowUserListener);
                unfollowButton.setVisibility(DecathlonLogic.getInstance().isMe(request.getRequestId()) || proposalDTO.isProposalOwner() || !request.getAmIFollowing() ? View.GONE : View.VISIBLE);

                rejectButton.setTag(request.getRequestId());
                rejectButton.setOnClickListener(rejectAcceptedUserListener);

                // Only the owner sees the button that removes an accepted participant.
                rejectButton.setVisibility(proposalDTO.isProposalOwner() ? View.VISIBLE : View.GONE);


                listContentLayout.addView(userView);
            }
        } else {
            // An empty accepted list shows the no-participants message instead of rows.
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.proposal_admin_no_participants));
        }
    }

    /**
     * Linear search for the first info entry whose user id equals the given id. It returns the
     * full place of that entry's first place, or "" when no entry matches or the entry has no
     * places.
     */
    private String findLocationForUser(Integer userId, UserSportInfoListDTO userSportInfoList) {
        String location = "";
        for (UserSportInfoDTO userSportInfo : userSportInfoList.getResult()) {
            if (userSportInfo.getUserId().equals(userId)) {
                location = userSportInfo.getPlaces() != null && !userSportInfo.getPlaces().isEmpty() ? userSportInfo.getPlaces().get(0).getFullPlace() : "";
                break;
            }

        }
        return location;
    }

    /**
     * Lets the owner remove an accepted participant after a confirmation dialog. Unlike the
     * pending-request handlers it sends proposalDTO.getTimelineId() as the proposal id and expects
     * 204 rather than 201. A click on a view with a null tag does nothing.
     */
    private View.OnClickListener rejectAcceptedUserListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (v.getTag() != null) {

                ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(getString(R.string.proposal_admin_reject_accepted_user_title), getString(R.string.proposal_admin_reject_accepted_user_message), getString(R.string.accept), getString(R.string.cancel));
                confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onAccept(ConfirmDialogFragment dialog) {

                        Integer userId = (Integer) v.getTag();

                        RequestByUserIdProposalIdDTO request = new RequestByUserIdProposalIdDTO();
                        request.setProposalId(proposalDTO.getTimelineId());
                        request.setUserId(userId.longValue());
                        SendRemoveAcceptedTask task = new SendRemoveAcceptedTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
                        task.execute(request, new TaskListener<RequestByUserIdProposalIdDTO, DefaultResponseDTO>() {
                            @Override
                            public void onServiceResponse(RequestByUserIdProposalIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {

                                // 204 No Content is success, and the whole screen then reloads;
                                // any other status shows the removal-error toast.
                                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                                    ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_admin_reject_accepted_user_success));
                                    updateProposal();
                                } else {
                                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_reject_accepted_user_error));
                                }
                            }

                            @Override
                            public void onServiceError(RequestByUserIdProposalIdDTO request, Exception ex) {
                                ToastHelper.showNetworkError(getBaseActivity());
                            }
                        });
                    }

                    @Override
                    public void onCancel(ConfirmDialogFragment dialog) {

                    }
                });
                confirmDialogFragment.show(getSupportFragmentManager(), "confirmDialog");

            }


        }
    };


    /**
     * Formats a nullable level for display: 3 becomes "3" and null becomes "?".
     */
    private String sportLevelToString(Integer sportLevel) {
        return sportLevel == null ? "?" : sportLevel.toString();
    }

    /**
     * Uses the same task and the same rendering as the public comments, but the request sets
     * privacy "PROPOSAL", the loading layout is passed, and the results update the private
     * counter.
     */
    private void loadPrivateMessages() {
        GetProposalCommentsRequestDTO request = new GetProposalCommentsRequestDTO();
        request.setProposalId(proposalId);
        request.setPrivacy("PROPOSAL");

        GetProposalCommentsTask task = new GetProposalCommentsTask(this, R.layout.view_loading, -1, -1);
        task.execute(request, new TaskListener<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO>() {
            @Override
            public void onServiceResponse(GetProposalCommentsRequestDTO request, GetProposalCommentsResponseDTO response, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    updateComments(response, false);
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_detail_private_messages_error));
                }
            }

            @Override
            public void onServiceError(GetProposalCommentsRequestDTO request, Exception ex) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    /**
     * Click handler for the invite-friends row, which updateProposalInfo shows only when
     * canInvitePeople is true.
     */
    @Click(R.id.invite_friends_button)
    void invitePeople() {

        showInviteDialog();
    }

    /**
     * Menu shortcut for the same action as the new-comment button.
     */
    @OptionsItem(R.id.menu_proposal_comment)
    void openComment() {
        sendComment();
    }

    /**
     * Bounces the proposal using its timeline id. 204 counts as success: the handler tracks the
     * event, reloads the screen and sets reloadTimeline. The menu rebuilt after that reload
     * disables the item once getAlreadyBounceByMe reports true.
     */
    @OptionsItem(R.id.menu_bounce)
    void bounceProposal() {

        BounceTimelineRequestDTO request = new BounceTimelineRequestDTO();
        request.setTimelineId(proposalDTO.getTimelineId());

        BounceTimelineTask task = new BounceTimelineTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
        task.execute(request, new TaskListener<BounceTimelineRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(BounceTimelineRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {

                //Check response Status for bounce
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    Tracker.getInstance().sendEvent("Propuesta", "Rebotar_Prop_Detalle");
                    ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_detail_bounce_success));
                    updateProposal();
                    reloadTimeline = true;
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_detail_bounce_error));
                }
            }

            @Override
            public void onServiceError(BounceTimelineRequestDTO request, Exception ex) {
                ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
            }
        });
    }

    /**
     * Tracks the share event and then builds the share text asynchronously.
     */
    @OptionsItem(R.id.menu_share)
    void shareProposal() {
        Tracker.getInstance().sendEvent("Propuesta", "Compartir_Prop_Detalle");
        shareTimeline(getResources().getString(R.string.shared_proposal_chooser_title));
    }

    /**
     * ShareHelper builds the share text asynchronously. The chooser for a plain-text ACTION_SEND
     * intent opens only inside its callback, titled with the given string.
     */
    private void shareTimeline(final String title) {
        ShareHelper.getSharedTextForTimelineDTO(getBaseActivity(), this.proposalDTO, new ShareHelper.ShareListener() {
            @Override
            public void onShareTextReady(String sharedText) {


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText);

                startActivity(Intent.createChooser(shareIntent, title));
            }
        });
    }

    /**
     * Opens the comment editor for the current proposal with request code 800, which
     * onActivityResult checks for an addComment extra.
     */
    @Click(R.id.new_comment_button)
    void sendComment() {
        NewCommentActivity_.intent(this).proposal(proposalDTO).startForResult(800);
    }

    /**
     * Asks the owner for a confirmation message, then posts a "confirm" action with that text for
     * proposalId. On 204 it calls downloadProposal directly, which refreshes the data without the
     * loading reset that updateProposal performs, and sets reloadTimeline.
     */
    @Override
    public void sendConfirmation() {
        TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(getString(R.string.proposal_admin_send_confirmation_title), getString(R.string.proposal_admin_send_confirmation_placeholder), null);
        inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
            @Override
            public void onTextInput(TextInputDialogFragment dialog, String text) {

                UpdateProposalActionRequestDTO request = new UpdateProposalActionRequestDTO();
                request.setProposalId(proposalId);
                request.setProposalAction("confirm");
                request.setText(text);

                UpdateProposalActionTask task = new UpdateProposalActionTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
                task.execute(request, new TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(UpdateProposalActionRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                        if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                            Tracker.getInstance().sendEvent("Propuesta", "Confirmar_Prop");
                            ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_admin_confirm_success));
                            downloadProposal();
                            reloadTimeline = true;
                        } else {
                            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_confirm_error));
                        }
                    }

                    @Override
                    public void onServiceError(UpdateProposalActionRequestDTO request, Exception ex) {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                });


            }
        });
        inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
    }

    /**
     * Join entry point, also used to accept an invitation and for the auto-join after adding a
     * sport. It does nothing when the viewer is already accepted. Otherwise it joins directly if
     * the viewer follows the proposal's sport, or shows a dialog that leads to adding the sport
     * first.
     */
    @Override
    public void signInNoneProposal() {

        boolean iFollowSport = DecathlonLogic.getInstance().iFollowSport(proposalDTO.getSport().getSportId());
        if (!proposalDTO.isProposalAccepted()) {

            if (iFollowSport) {
                signInProposal();
            } else {
                notifySportNotAdded(getString(R.string.must_include_this_sport_title), getString(R.string.must_include_this_sport_to_participate));
            }
        }
    }

    /**
     * Sends the join request for proposalId. 201 shows a message with {owner} replaced by the
     * owner's name and sets reloadTimeline. 412 reports the proposal as full and 403 reports a
     * blocked user; other statuses show nothing. Every response ends in updateProposal, while a
     * task error does nothing.
     */
    private void signInProposal() {
        SignUpProposalRequestDTO request = new SignUpProposalRequestDTO();
        request.setProposalId(proposalId);
        SignUpProposalTask task = new SignUpProposalTask(ProposalDetailActivity.this, -1, -1, -1);
        task.execute(request, new TaskListener<SignUpProposalRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(SignUpProposalRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                switch (responseInfo.getStatusCode()) {
                    case HttpURLConnection.HTTP_CREATED:
                        Tracker.getInstance().sendEvent("Propuesta", "MeApunto_Detalle");
                        String message = getString(R.string.proposal_accept_message).replace("{owner}", proposalDTO.getOwner().getName());
                        ToastHelper.showToastAlert(getBaseActivity(), message);
                        reloadTimeline = true;
                        break;
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        ToastHelper.showToastAlert(getBaseActivity(), getString(R.string.proposal_detail_full));
                        break;
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.user_blocked));
                        break;
                }

                updateProposal();

            }

            @Override
            public void onServiceError(SignUpProposalRequestDTO request, Exception ex) {
                //do nothing
            }
        });
    }

    /**
     * Leaves an accepted proposal; 201 and 204 both count as success and show the message with the
     * owner's name.
     */
    @Override
    public void signOutAcceptedProposal() {
        RequestByProposalIdDTO request = new RequestByProposalIdDTO();
        request.setProposalId(proposalId);

        RemoveFromProposalTask task = new RemoveFromProposalTask(ProposalDetailActivity.this, -1, -1, -1);
        task.execute(request, new TaskListener<RequestByProposalIdDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED || responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    String message = getString(R.string.proposal_reject_message).replace("{owner}", proposalDTO.getOwner().getName());
                    ToastHelper.showToastAlert(getBaseActivity(), message);
                    reloadTimeline = true;
                    // A private proposal closes the screen. A public one reloads, and if the
                    // private messages tab was open the stored key changes to comments first, so
                    // the reload does not reopen that tab.
                    if (proposalDTO.isPrivate()) {
                        closeView();
                    } else {
                        selectedSection = PRIVATE_MESSAGES.equals(selectedSection) ? COMMENTS : selectedSection;
                        updateProposal();
                    }
                } else {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            }

            @Override
            public void onServiceError(RequestByProposalIdDTO request, Exception ex) {
                //do nothing
            }
        });
    }

    /**
     * Declines an invitation through DeleteProposalTask; 200 and 204 count as success. It uses the
     * same close-or-reload rule as leaving, but keeps the stored tab unchanged.
     */
    @Override
    public void rejectInvitedProposal() {
        RequestByProposalIdDTO request = new RequestByProposalIdDTO();
        request.setProposalId(proposalId);

        DeleteProposalTask task = new DeleteProposalTask(ProposalDetailActivity.this, -1, -1, -1);
        task.execute(request, new TaskListener<RequestByProposalIdDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK || responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    String message = getString(R.string.proposal_reject_message).replace("{owner}", proposalDTO.getOwner().getName());
                    ToastHelper.showToastAlert(getBaseActivity(), message);
                    reloadTimeline = true;
                    if (proposalDTO.isPrivate()) {
                        closeView();
                    } else {
                        updateProposal();
                    }
                } else {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            }

            @Override
            public void onServiceError(RequestByProposalIdDTO request, Exception ex) {
                //do nothing
            }
        });
    }

    /**
     * Accepting an invitation goes through the ordinary join path, including the sport-follow
     * check.
     */
    @Override
    public void acceptInvitedProposal() {
        signInNoneProposal();
    }

    /**
     * Tells the user the sport must be added first. Accepting the dialog opens the add-sport
     * screen for this sport with request code 1300, whose RESULT_OK sets mustAutojoin.
     */
    private void notifySportNotAdded(String title, String placeholder) {
        InfoDialogFragment inputDialogFragment = new InfoDialogFragment(title, placeholder, getString(R.string.accept));
        inputDialogFragment.setListener(new InfoDialogFragment.InfoListener() {
            @Override
            public void onAccept(InfoDialogFragment dialog) {
                AddSportActivity_.intent(getBaseActivity()).sportId(proposalDTO.getSport().getSportId()).startForResult(1300);
            }
        });
        inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
    }

    /**
     * Before the first successful download proposalDTO is null and no menu is inflated;
     * downloadProposal calls supportInvalidateOptionsMenu afterwards so this method runs again.
     * Admins get the admin menu, and everyone else gets the regular menu with the bounce item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (proposalDTO != null) {
            if (proposalDTO.canAdmin()) {
                getMenuInflater().inflate(R.menu.proposal_detail_menu_admin, menu);

                // The edit item is replaced by a custom action view. Its button opens the proposal
                // editor with the current proposal and sport and request code 500, whose result
                // onActivityResult reads.
                ActionViewButton actionViewButton = ActionViewButton_.build(getBaseContext());

                MenuItemCompat.setActionView(menu.findItem(R.id.edit_menu), actionViewButton);

                actionViewButton.getButton().setText(getString(R.string.edit));

                actionViewButton.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewTimelineProposalActivity_
                                .intent(ProposalDetailActivity.this)
                                .proposal(proposalDTO)
                                .sportId(proposalDTO.getSport().getSportId())
                                .startForResult(500);
                    }
                });
            } else {
                getMenuInflater().inflate(R.menu.proposal_detail_menu, menu);

                MenuItem bounceButton = menu.findItem(R.id.menu_bounce);
                // An already-bounced proposal gets a disabled bounce item with the bounced icon.
                if (proposalDTO.getAlreadyBounceByMe()) {
                    bounceButton.setEnabled(false);
                    bounceButton.setIcon(R.drawable.detalle_actionbar_rebotado_btn);
                }
            }
        }
        // The base class decides the final return value after the menu has been inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1300 is the add-sport screen opened by notifySportNotAdded. On RESULT_OK
        // only the flag is set. onResume follows this callback on return, reloads the proposal,
        // and the load handler then joins automatically, once: it clears the flag.
        if (requestCode == 1300) {
            if (resultCode == RESULT_OK) {
                mustAutojoin = true;
            }
        } else if (requestCode == 800) {
            // Result of the comment editor. data is read only on RESULT_OK, and a missing
            // addComment extra counts as false.
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null && data.getExtras().getBoolean("addComment")) {
                    reloadTimeline = true;
                }
            }
        } else if (requestCode == 500) {
            // Result of the proposal editor. A "cancel" proposalAction shows the cancel-success
            // toast, and a reloadTimeline extra is forwarded through this activity's own flag.
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {

                    if (data.getExtras().getString("proposalAction") != null && data.getExtras().getString("proposalAction").equals("cancel")) {
                        ToastHelper.showSuccessMessage(this, getString(R.string.proposal_admin_cancel_proposal_success));
                    }

                    if (data.getExtras().getBoolean("reloadTimeline")) {
                        reloadTimeline = true;
                    }
                }
            }
        }
    }

    /**
     * Offers two invite routes. The first shares the proposal's long URL through a messaging
     * helper. The second opens the invite-people screen with the link, sport, timeline id, gender
     * and place ids.
     */
    private void showInviteDialog() {

        InviteDialogFragment inviteDialogFragment = new InviteDialogFragment();
        inviteDialogFragment.setInviteDialogListener(new InviteDialogFragment.InviteDialogListener() {
            @Override
            public void onInviteWhatsapp() {
                Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar amigos de Whatsapp: desde Detalle de propuesta");

                WhatsappLogic.shareProposal(ProposalDetailActivity.this, ShareHelper.getTimelineLongURL(proposalDTO));
            }

            @Override
            public void onInviteFacebook() {
                Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar amigos de Facebook: desde Detalle de propuesta");

                // The place parts are read only when a place exists, and any missing part becomes
                // a null id. For example, a place with a province and no city sends a provinceId
                // with null cityId and districtId.
                ProvinceDTO proposalProvince = proposalDTO.getPlace() != null ? proposalDTO.getPlace().getProvince() : null;
                CityDTO proposalCity = proposalDTO.getPlace() != null ? proposalDTO.getPlace().getCity() : null;
                DistrictDTO proposalDistrict = proposalDTO.getPlace() != null ? proposalDTO.getPlace().getDistrict() : null;

                ProposalInvitePeopleActivity_
                        .intent(ProposalDetailActivity.this)
                        .proposalLink(ShareHelper.getTimelineLongURL(proposalDTO))
                        .sportId(proposalDTO.getSport().getSportId())
                        .proposalId(proposalDTO.getTimelineId())
                        .gender(proposalDTO.getGender())
                        .provinceId(proposalProvince != null ? Long.valueOf(proposalProvince.getProvinceId().longValue()) : null)
                        .cityId(proposalCity != null ? Long.valueOf(proposalCity.getCityId().longValue()) : null)
                        .districtId(proposalDistrict != null ? Long.valueOf(proposalDistrict.getDistrictyId().longValue()) : null)
                        .start();
            }
        });
        inviteDialogFragment.show(getSupportFragmentManager(), "inviteDialog");
    }

    /**
     * Follows the user whose id is in the button's tag, sent as a string. 201 counts as success
     * and reloads the whole screen so the rows redraw with the new follow state; anything else
     * shows a network error.
     */
    private View.OnClickListener followUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                RequestByUserIdDTO request = new RequestByUserIdDTO();
                Integer userId = (Integer) view.getTag();
                request.setUserId(String.valueOf(userId));

                FollowTask task = new FollowTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
                task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                        if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                            updateProposal();
                        } else {
                            ToastHelper.showNetworkError(getBaseActivity());
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception ex) {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                });

            }
        }
    };


    /**
     * Unfollow counterpart of the follow listener; here success is 204 rather than 201, followed
     * by the same full reload.
     */
    private View.OnClickListener unfollowUserListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                RequestByUserIdDTO request = new RequestByUserIdDTO();
                Integer userId = (Integer) view.getTag();
                request.setUserId(String.valueOf(userId));

                UnfollowTask task = new UnfollowTask(ProposalDetailActivity.this, R.layout.view_loading, -1, -1);
                task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                        if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                            updateProposal();
                        } else {
                            ToastHelper.showNetworkError(getBaseActivity());
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception ex) {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                });

            }
        }
    };

    /**
     * Callback for loadSportInfoForParticipants; the argument is null when no lookup was made or
     * when it failed.
     */
    private interface UsersSportInfoListener {
        public void onUsersSportInfoLoaded(UserSportInfoListDTO userSportInfoList);
    }

}

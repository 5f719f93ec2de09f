/*
 * Shows a tabbed timeline (status updates, proposals, photos, people, plus an all tab) in one
 * quick-return list, and passes itself to each adapter it creates as their TimelineBlockListener.
 * A tab click stores the new selection, re-marks the tab buttons, builds a fresh adapter over that
 * tab's retained list and calls updateTimeline. updateTimeline asks the adapter to fetch only when
 * that tab's stale flag is set; otherwise it just redraws the empty or non-empty state through
 * updateResults, which also clears the flag. The host calls setActivity before anything that
 * launches a screen, runs a task or shows a dialog, and may call setUserId to turn the block into
 * a user profile timeline.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.FacebookInviteFriendsActivity_;
import com.torrodex.sportmeeting.activities.StatusUpdateDetailsActivity_;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineStatusUpdateActivity_;
import com.torrodex.sportmeeting.adapters.TimelineBlockAdapter;
import com.torrodex.sportmeeting.adapters.TimelinePeopleAdapter;
import com.torrodex.sportmeeting.adapters.TimelineProposalsAdapter;
import com.torrodex.sportmeeting.adapters.TimelineStatusAdapter;
import com.torrodex.sportmeeting.adapters.UserProfilePhotosAdapter;
import com.torrodex.sportmeeting.adapters.UserProfileProposalsAdapter;
import com.torrodex.sportmeeting.adapters.UserProfileStatusAdapter;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.InviteDialogFragment;
import com.torrodex.sportmeeting.helpers.QuickReturnListView;
import com.torrodex.sportmeeting.helpers.QuickReturnViewType;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.WhatsappLogic;
import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.proposal.SignUpProposalTask;
import com.torrodex.sportmeeting.tasks.timeline.BounceTimelineTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.view_timeline_block)
public class TimelineBlockView extends LinearLayout implements TimelineBlockListener{

    /**
     * One list serves every tab; only its adapter is swapped, and once showMenu runs it also hosts
     * menuView as its bottom quick-return view.
     */
    @ViewById
    QuickReturnListView timelineList;

    @ViewById
    Button updatesSelectionButton;

    @ViewById
    Button proposalsSelectionButton;

    @ViewById
    Button peopleSelectionButton;

    @ViewById
    Button photosSelectionButton;

    @ViewById
    Button allSelectionButton;

    /**
     * Hidden at the end of initViews and shown again only by showMenu.
     */
    @ViewById
    MenuView menuView;

    /**
     * Also used for the photo tab and for another user's empty proposals, with the wording set
     * through noStatusResultsText.
     */
    @ViewById
    LinearLayout noStatusResultsLayout;

    @ViewById
    LinearLayout noProposalResultsLayout;

    @ViewById
    LinearLayout noPeopleResultsLayout;

    @ViewById
    TextView noStatusResultsText;

    @ViewById
    InviteFriendsView inviteFriendsView;

    /**
     * Set by setActivity and used for most screen launches, for the tasks and toasts, and as the
     * FragmentManager source for dialogs, so those paths depend on it being set first.
     */
    private FragmentActivity activity;
    /**
     * Null until the first setListAdapter call; a new instance replaces it on each tab change
     * except the all tab.
     */
    TimelineBlockAdapter adapter;
    private Sport currentSport;
    protected String currentGender;
    protected PlaceDTO currentPlaceDTO;
    protected List<Long> currentLevels;
    /**
     * Starts on the status tab, which matches the button state set by initTabs.
     */
    private TimelineSelectionEnum currentSelection = TimelineSelectionEnum.SELECT_STATUS;
    /**
     * One list per tab; the same instance is handed to every adapter built for that tab and is
     * never reassigned here, so its contents are reused when the user returns to the tab.
     */
    private ArrayList<TimelineDTO> timelineProposalsDTOs = new ArrayList<>();
    private ArrayList<TimelineDTO> timelineStatusDTOs = new ArrayList<>();
    private ArrayList<TimelineDTO> timelineImagesDTOs = new ArrayList<>();
    private ArrayList<PeopleDTO> timelinePeopleDTOs = new ArrayList<>();
    /**
     * A true flag makes updateTimeline fetch for that tab; updateResults is the only place that
     * sets a flag false, while needRefresh, needReloadTimeline, bounceContent and signIn set flags
     * true.
     */
    private boolean needUpdateImages = true;
    private boolean needUpdateProposals = true;
    private boolean needUpdateStatus = true;
    private boolean needUpdatePeople = true;
    /**
     * Null or empty means the general timeline; otherwise the block is a profile timeline and
     * isMyProfileTimeline parses this value as an integer.
     */
    private String userId;

    public TimelineBlockView(Context context) {
        super(context);
    }

    public TimelineBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the views are bound. Closing the invite banner hides it and records the
     * cancellation in the shared logic singleton; its invite action opens the invite dialog with
     * noResults false.
     */
    @AfterViews
    public void initViews(){
        inviteFriendsView.setInviteFriendsInterface(new InviteFriendsInterface() {
            @Override
            public void hideInviteFriendsView() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos: cerrar vista desde Gente");
                inviteFriendsView.setVisibility(GONE);
                DecathlonLogic.getInstance().markPeopleInviteFriendsViewAsCancelled();
            }

            @Override
            public void inviteFriends() {
                showInviteDialog(false);
            }
        });

        // isInEditMode is true in the layout editor preview, where hiding the all tab and setting
        // the tab states are skipped; the menu is hidden in both cases.
        if(!isInEditMode()){
            hideAllSelectionButton();
            initTabs();
        }
        menuView.setVisibility(GONE);
    }

    /**
     * The menu callbacks launch screens through activity, so setActivity should already have run
     * when a menu item is tapped; each call re-attaches the menu as the list's bottom quick-return
     * view.
     */
    public void showMenu(){
        menuView.setVisibility(VISIBLE);
        configMenu();
    }

    private void configMenu() {
        timelineList.setQuickReturnView(menuView);
        timelineList.setReturnViewType(QuickReturnViewType.BOTTOM);
        menuView.setMenuListener(new MenuView.MenuListener() {
            @Override
            public void onCreateProposal() {
                Tracker.getInstance().sendEvent("Timeline", "Crear_Prop_TL");
                // Without a sport the proposal screen gets a null sportId, as the two other menu
                // entries do; request codes 1200 here and 1000 below come back to the host
                // activity's onActivityResult, not to this view.
                if(currentSport != null) {
                    NewTimelineProposalActivity_.intent(activity).sportId(currentSport.getSportId()).startForResult(1200);
                } else {
                    NewTimelineProposalActivity_.intent(activity).sportId(null).startForResult(1200);
                }
            }

            @Override
            public void onCreateStatusUpdate() {
                Tracker.getInstance().sendEvent("Timeline", "Crear_Actualizacion");
                // The status and photo entries differ only in openPhotoCapture.
                NewTimelineStatusUpdateActivity_.intent(activity).sportId(currentSport != null ? currentSport.getSportId() : null).openPhotoCapture(false).startForResult(1000);
            }

            @Override
            public void onCreatePhoto() {
                Tracker.getInstance().sendEvent("Timeline", "Crear_Foto");
                NewTimelineStatusUpdateActivity_.intent(activity).sportId(currentSport != null ? currentSport.getSportId() : null).openPhotoCapture(true).startForResult(1000);
            }
        });
    }

    /**
     * These hide tab buttons only; currentSelection is left as it is.
     */
    public void hideImages(){
        photosSelectionButton.setVisibility(GONE);
    }

    public void hidePeople(){
        peopleSelectionButton.setVisibility(GONE);
    }

    public void hideAllSelectionButton(){
        allSelectionButton.setVisibility(GONE);
    }

    /**
     * Each tab handler only stores the selection; updateWithSelection applies it.
     */
    @Click(R.id.photosSelectionButton)
    public void photoSelectionButtonClicked(){
        currentSelection = TimelineSelectionEnum.SELECT_IMAGES;
        updateWithSelection();
    }

    @Click(R.id.updatesSelectionButton)
    public void statusSelectionButtonClicked(){
        currentSelection = TimelineSelectionEnum.SELECT_STATUS;
        updateWithSelection();
    }

    @Click(R.id.allSelectionButton)
    public void allSelectionButtonClicked(){
        currentSelection = TimelineSelectionEnum.SELECT_ALL;
        updateWithSelection();
    }

    @Click(R.id.proposalsSelectionButton)
    public void proposalsSelectionButtonClicked(){
        currentSelection = TimelineSelectionEnum.SELECT_PROPOSALS;
        updateWithSelection();
    }

    @Click(R.id.peopleSelectionButton)
    public void peopleSelectionButtonClicked(){
        currentSelection = TimelineSelectionEnum.SELECT_PEOPLE;
        updateWithSelection();
    }

    /**
     * Unlike the menu entry, this launches from the view's own context with start(), so no result
     * is delivered back.
     */
    @Click(R.id.createNewProposal)
    public void createNewProposal(){
        NewTimelineProposalActivity_.intent(getContext()).sportId(currentSport != null ? currentSport.getSportId() : null).start();
    }

    /**
     * The dialog's noResults flag only picks the tracker labels; the Facebook invite screen is
     * started here as well.
     */
    @Click(R.id.invitePeopleFromNoResults)
    public void invitePeopleFromNoResults(){
        showInviteDialog(true);
        FacebookInviteFriendsActivity_.intent(activity).start();
    }

    /**
     * Marks only the status button as selected, matching the default currentSelection.
     */
    private void initTabs(){
        photosSelectionButton.setSelected(false);
        updatesSelectionButton.setSelected(true);
        allSelectionButton.setSelected(false);
        proposalsSelectionButton.setSelected(false);
        peopleSelectionButton.setSelected(false);
    }

    /**
     * Each case selects exactly one tab button; the invite banner is shown only on the people tab
     * and only when the shared logic allows it.
     */
    private void updateWithSelection(){
        switch (currentSelection){
            case SELECT_ALL:
                photosSelectionButton.setSelected(false);
                updatesSelectionButton.setSelected(false);
                allSelectionButton.setSelected(true);
                proposalsSelectionButton.setSelected(false);
                peopleSelectionButton.setSelected(false);
                inviteFriendsView.setVisibility(GONE);
                break;
            case SELECT_IMAGES:
                photosSelectionButton.setSelected(true);
                updatesSelectionButton.setSelected(false);
                allSelectionButton.setSelected(false);
                proposalsSelectionButton.setSelected(false);
                peopleSelectionButton.setSelected(false);
                inviteFriendsView.setVisibility(GONE);
                break;
            case SELECT_STATUS:
                photosSelectionButton.setSelected(false);
                updatesSelectionButton.setSelected(true);
                allSelectionButton.setSelected(false);
                proposalsSelectionButton.setSelected(false);
                peopleSelectionButton.setSelected(false);
                inviteFriendsView.setVisibility(GONE);
                break;
            case SELECT_PROPOSALS:
                photosSelectionButton.setSelected(false);
                updatesSelectionButton.setSelected(false);
                allSelectionButton.setSelected(false);
                proposalsSelectionButton.setSelected(true);
                peopleSelectionButton.setSelected(false);
                inviteFriendsView.setVisibility(GONE);
                break;
            case SELECT_PEOPLE:
                photosSelectionButton.setSelected(false);
                updatesSelectionButton.setSelected(false);
                allSelectionButton.setSelected(false);
                proposalsSelectionButton.setSelected(false);
                peopleSelectionButton.setSelected(true);
                inviteFriendsView.setVisibility(DecathlonLogic.getInstance().showPeopleInviteFriendsView() ? VISIBLE : GONE);
                break;
        }
        // setListAdapter must run before updateTimeline so the fetch or the empty-state check uses
        // the new tab's adapter; tagView reports the screen last.
        setListAdapter();
        updateTimeline();
        tagView();
    }

    /**
     * Builds a new adapter around the current tab's retained list. When isUserTimeline is true,
     * status and proposals use the profile variants, which also receive userId. SELECT_ALL has no
     * case, so the previous adapter is set again.
     */
    private void setListAdapter() {
        switch (currentSelection) {
            case SELECT_IMAGES:
                adapter = new UserProfilePhotosAdapter(getContext(), -1, timelineImagesDTOs, activity, this, userId);
                break;
            case SELECT_STATUS:
                if (isUserTimeline()) {
                    adapter = new UserProfileStatusAdapter(getContext(), -1, timelineStatusDTOs, activity, this, userId);
                } else {
                    adapter = new TimelineStatusAdapter(getContext(), -1, timelineStatusDTOs, activity, this);
                }
                break;
            case SELECT_PROPOSALS:
                if (isUserTimeline()) {
                    adapter = new UserProfileProposalsAdapter(getContext(), -1, timelineProposalsDTOs, activity, this, userId);
                } else {
                    adapter = new TimelineProposalsAdapter(getContext(), -1, timelineProposalsDTOs, activity, this);
                }
                break;
            case SELECT_PEOPLE:
                adapter = new TimelinePeopleAdapter(getContext(), -1, timelinePeopleDTOs, activity, this);
                break;
        }
        timelineList.setAdapter(adapter);
    }

    /**
     * Example: on the proposals tab after a completed load, needUpdateProposals is false, so
     * nothing is fetched and updateResults(adapter.getCount() > 0) only redraws; after needRefresh
     * the same call passes the sport, gender, place and levels filters and 0 to getElements. The
     * all tab matches no flag and always takes the redraw branch.
     */
    public void updateTimeline(){
        // Builds the first adapter when updateTimeline runs before any tab click, which means the
        // default status tab.
        if(adapter == null){
            setListAdapter();
        }
        if(
                (currentSelection == TimelineSelectionEnum.SELECT_PROPOSALS && needUpdateProposals) ||
                        (currentSelection == TimelineSelectionEnum.SELECT_STATUS && needUpdateStatus) ||
                        (currentSelection == TimelineSelectionEnum.SELECT_PEOPLE && needUpdatePeople) ||
                        (currentSelection == TimelineSelectionEnum.SELECT_IMAGES && needUpdateImages)
                ) {
            adapter.getElements(currentSport, currentGender, currentPlaceDTO, currentLevels, 0);
        } else {
            updateResults(adapter.getCount() > 0);
        }
        // Banner visibility is recomputed here as well because updateSport and the task callbacks
        // call updateTimeline without going through updateWithSelection.
        inviteFriendsView.setVisibility(currentSelection == TimelineSelectionEnum.SELECT_PEOPLE && DecathlonLogic.getInstance().showPeopleInviteFriendsView() ? VISIBLE : GONE);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks every tab stale but reloads only the open one; the others fetch when they are next
     * shown.
     */
    public void updateSport(Sport sport) {
        this.currentSport = sport;
        needRefresh();
        updateTimeline();
    }

    /**
     * Only stores the filters, sport included; no flag changes and nothing reloads here, so
     * needRefresh and updateTimeline still have to run before results reflect them.
     */
    public void updateFilters(Sport sport, String gender, PlaceDTO place, List<Long> levels){
        this.currentSport = sport;
        this.currentGender = gender;
        this.currentPlaceDTO = place;
        this.currentLevels = levels;
    }

    public void needRefresh() {
        needUpdateProposals = true;
        needUpdateStatus = true;
        needUpdateImages = true;
        needUpdatePeople = true;
    }

    /**
     * Sends a bounce request for the item's timelineId; an exception reaches onServiceError and
     * shows the generic network error.
     */
    @Override
    public void bounceContent(final TimelineDTO timelineDTO) {
        BounceTimelineRequestDTO request = new BounceTimelineRequestDTO();
        request.setTimelineId(timelineDTO.getTimelineId());
        new BounceTimelineTask(activity, R.layout.view_loading, -1, -1).execute(request, new TaskListener<BounceTimelineRequestDTO, DefaultResponseDTO>() {

            @Override
            public void onServiceError(BounceTimelineRequestDTO request, Exception exception) {
                ToastHelper.showErrorMessage(activity, getContext().getString(R.string.network_error));
            }

            @Override
            public void onServiceResponse(BounceTimelineRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                // Only HTTP 204 counts as success; any other status, 200 included, shows the
                // bounce error.
                if (responseInfo.getStatusCode() == 204) {
                    // 1: proposal, 2: status update
                    switch (timelineDTO.getCalendarEventType()) {
                        case 1:
                            Tracker.getInstance().sendEvent("Timeline", "Rebotar_Prop_TL");
                            ToastHelper.showSuccessMessage(activity, getContext().getString(R.string.proposal_detail_bounce_success));
                            break;
                        case 2:
                            Tracker.getInstance().sendEvent("Timeline", "Rebotar_Act_TL");
                            ToastHelper.showSuccessMessage(activity, getContext().getString(R.string.status_update_detail_bounce_success));
                            break;
                    }
                    // Only the open tab is marked stale, and only when it is status or proposals,
                    // so the reload below refetches that tab.
                    switch (currentSelection){
                        case SELECT_STATUS:
                            needUpdateStatus = true;
                            break;
                        case SELECT_PROPOSALS:
                            needUpdateProposals = true;
                            break;
                    }
                    updateTimeline();
                } else {
                    ToastHelper.showErrorMessage(activity, getContext().getString(R.string.proposal_detail_bounce_error));
                }
            }
        });
    }

    /**
     * Clearing the current tab's flag first means later updateTimeline calls on this tab only
     * redraw until something marks it stale again. With results, the list is shown and all three
     * empty layouts are hidden.
     */
    @Override
    public void updateResults(boolean hayResults) {
        switch (currentSelection){
            case SELECT_IMAGES:
                needUpdateImages = false;
                break;
            case SELECT_STATUS:
                needUpdateStatus = false;
                break;
            case SELECT_PROPOSALS:
                needUpdateProposals = false;
                break;
            case SELECT_PEOPLE:
                needUpdatePeople = false;
                break;
        }
        if(hayResults){
            timelineList.setVisibility(VISIBLE);
            noStatusResultsLayout.setVisibility(GONE);
            noProposalResultsLayout.setVisibility(GONE);
            noPeopleResultsLayout.setVisibility(GONE);
        } else {
            timelineList.setVisibility(GONE);
            switch (currentSelection){
                case SELECT_IMAGES:
                    noProposalResultsLayout.setVisibility(GONE);
                    noPeopleResultsLayout.setVisibility(GONE);
                    noStatusResultsLayout.setVisibility(VISIBLE);
                    // On the general timeline userId is null, so isUserTimeline and
                    // isMyProfileTimeline are both false and the other-user wording is used; the
                    // own wording appears only on the user's own profile.
                    noStatusResultsText.setText(isMyProfileTimeline() ? getContext().getString(R.string.timeline_no_photos_results_text) : getContext().getString(R.string.timeline_no_photos_results_text_other));
                    break;
                case SELECT_STATUS:
                    noProposalResultsLayout.setVisibility(GONE);
                    noPeopleResultsLayout.setVisibility(GONE);
                    noStatusResultsLayout.setVisibility(VISIBLE);
                    noStatusResultsText.setText(isMyProfileTimeline() ? getContext().getString(R.string.timeline_no_status_results_text) : getContext().getString(R.string.timeline_no_status_results_text_other));
                    break;
                case SELECT_PROPOSALS:
                    // Example: another user's profile (userId set, isMe false) reuses
                    // noStatusResultsLayout with the other-user proposals text, while the general
                    // timeline or one's own profile shows noProposalResultsLayout.
                    if (isUserTimeline() && !isMyProfileTimeline()) {
                        noProposalResultsLayout.setVisibility(GONE);
                        noPeopleResultsLayout.setVisibility(GONE);
                        noStatusResultsLayout.setVisibility(VISIBLE);
                        noStatusResultsText.setText(getContext().getString(R.string.timeline_no_proposal_results_text_other));
                    } else {
                        noStatusResultsLayout.setVisibility(GONE);
                        noPeopleResultsLayout.setVisibility(GONE);
                        noProposalResultsLayout.setVisibility(VISIBLE);
                    }
                    break;
                case SELECT_PEOPLE:
                    noProposalResultsLayout.setVisibility(GONE);
                    noPeopleResultsLayout.setVisibility(VISIBLE);
                    noStatusResultsLayout.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Shows the given message as an error toast.
     */
    @Override
    public void onServiceError(String message) {
        ToastHelper.showErrorMessage(activity, message);
    }

    /**
     * Does nothing for a proposal that is already accepted. Otherwise the user must follow its
     * sport: if so the sign-up request is sent; if not, a dialog offers to add the sport and no
     * sign-up happens in this call.
     */
    @Override
    public void signInProposal(TimelineDTO proposalDTO) {
        boolean iFollowSport = DecathlonLogic.getInstance().iFollowSport(proposalDTO.getSport().getSportId());
        if(!proposalDTO.isProposalAccepted()){
            if(iFollowSport){
                signIn(proposalDTO);
            } else {
                notifySportNotAdded(proposalDTO, getContext().getString(R.string.must_include_this_sport_title), getContext().getString(R.string.must_include_this_sport_to_participate));
            }
        }
    }

    /**
     * Reacts only to HTTP 201, 412 and 403; no other status and no service error gets feedback
     * here.
     */
    private void signIn(final TimelineDTO proposalDTO) {
        SignUpProposalRequestDTO requestDTO = new SignUpProposalRequestDTO();
        requestDTO.setProposalId(proposalDTO.getTimelineId());

        SignUpProposalTask task = new SignUpProposalTask(activity, -1, -1, -1);
        task.execute(requestDTO, new TaskListener<SignUpProposalRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceError(SignUpProposalRequestDTO request, Exception exception) {
            }

            @Override
            public void onServiceResponse(SignUpProposalRequestDTO requestDTO, DefaultResponseDTO responseDTO, ResponseInfo responseInfo) {
                switch (responseInfo.getStatusCode()) {
                    case 201:
                        Tracker.getInstance().sendEvent("Timeline", "MeApunto_TL");
                        // The {owner} placeholder in the string resource is replaced with the
                        // proposal owner's name.
                        String message = getContext().getString(R.string.proposal_accept_message).replace("{owner}", proposalDTO.getOwner().getName());
                        ToastHelper.showToastAlert(activity, message);
                        // updateTimeline acts on whichever tab is open, so the proposals reload
                        // happens now only if that tab is selected, and otherwise when it is next
                        // shown.
                        needUpdateProposals = true;
                        updateTimeline();
                        break;
                    case 412:
                        ToastHelper.showToastAlert(activity, getContext().getString(R.string.proposal_detail_full));
                        break;
                    case 403:
                        ToastHelper.showErrorMessage(activity, getContext().getString(R.string.user_blocked));
                        break;
                }
            }
        });
    }

    /**
     * Request codes 700 here and 900 below are delivered to the host activity, not to this view.
     */
    @Override
    public void showProposalDetails(Long proposalId) {
        ProposalDetailActivity_.intent(activity).proposalId(proposalId).startForResult(700);
    }

    @Override
    public void showStatusDetils(Long statusId) {
        StatusUpdateDetailsActivity_.intent(activity).statusUpdateId(statusId).startForResult(900);
    }

    /**
     * Marks only the open tab stale, and only for images, status or proposals; it does not reload,
     * so the next updateTimeline call does the fetch.
     */
    public void needReloadTimeline() {
        switch (currentSelection){
            case SELECT_IMAGES:
                needUpdateImages = true;
                break;
            case SELECT_STATUS:
                needUpdateStatus = true;
                break;
            case SELECT_PROPOSALS:
                needUpdateProposals = true;
                break;
        }
    }

    /**
     * Accepting starts the add-sport screen for the proposal's sport with request code 1300; the
     * dialog is shown on the activity's support FragmentManager under the tag inputTextDialog.
     */
    private void notifySportNotAdded(final TimelineDTO proposal, String title, String text){
        InfoDialogFragment inputDialogFragment = new InfoDialogFragment(title, text, getContext().getString(R.string.accept));
        inputDialogFragment.setListener(new InfoDialogFragment.InfoListener() {
            @Override
            public void onAccept(InfoDialogFragment dialog) {
                AddSportActivity_.intent(activity).sportId(proposal.getSport().getSportId()).startForResult(1300);
            }
        });
        inputDialogFragment.show(activity.getSupportFragmentManager(), "inputTextDialog");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * StringUtils.isEmpty is already false for null, so this is true for any non-empty userId,
     * whitespace-only values included.
     */
    private boolean isUserTimeline(){
        return userId != null && !StringUtils.isEmpty(userId);
    }

    /**
     * The short-circuit means Integer.valueOf runs only for a non-empty userId, which then has to
     * be a decimal int, or a NumberFormatException is thrown.
     */
    private boolean isMyProfileTimeline(){
        return isUserTimeline() && DecathlonLogic.getInstance().isMe(Integer.valueOf(userId));
    }

    /**
     * Sends a screen-view name chosen by the open tab and by whether the block is the own profile,
     * another user's profile or the general timeline; the all tab sends none, and the people tab
     * always uses the same name.
     */
    private void tagView(){
        switch (currentSelection){
            case SELECT_IMAGES:
                if(isMyProfileTimeline()){
                    Tracker.getInstance().sendView("Mi perfil: fotos");
                } else {
                    Tracker.getInstance().sendView("Perfil de usuario: fotos");
                }
                break;
            case SELECT_STATUS:
                if(isMyProfileTimeline()){
                    Tracker.getInstance().sendView("Mi perfil: actualizaciones");
                } else if (isUserTimeline()){
                    Tracker.getInstance().sendView("Perfil de usuario: actualizaciones");
                } else {
                    Tracker.getInstance().sendView("Timeline propio: actualizaciones");
                }
                break;
            case SELECT_PROPOSALS:
                if(isMyProfileTimeline()){
                    Tracker.getInstance().sendView("Mi perfil: propuestas");
                } else if (isUserTimeline()){
                    Tracker.getInstance().sendView("Perfil de usuario: propuestas");
                } else {
                    Tracker.getInstance().sendView("Timeline propio: propuestas");
                }
                break;
            case SELECT_PEOPLE:
                Tracker.getInstance().sendView("Timeline propio: gente");
                break;
        }
    }

    /**
     * Holds the last tab clicked, or SELECT_STATUS before any click.
     */
    public TimelineSelectionEnum getCurrentSelection() {
        return currentSelection;
    }

    /**
     * noResults only chooses the tracker labels; either way WhatsApp shares the app and Facebook
     * starts the invite screen, and the dialog is shown under the tag inviteDialog.
     */
    private void showInviteDialog(final boolean noResults){
        InviteDialogFragment fullScreenDialog = new InviteDialogFragment();
        fullScreenDialog.setInviteDialogListener(new InviteDialogFragment.InviteDialogListener() {
            @Override
            public void onInviteWhatsapp() {
                if(noResults){
                    Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Whatsapp: desde vista sin resultados de Gente");
                } else {
                    Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Whatsapp: desde Gente");
                }
                WhatsappLogic.shareApp(activity);
            }

            @Override
            public void onInviteFacebook() {
                if(noResults){
                    Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Facebook: desde vista sin resultados de Gente");
                } else {
                    Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Facebook: desde Gente");
                }
                FacebookInviteFriendsActivity_.intent(activity).start();
            }
        });
        fullScreenDialog.show(activity.getSupportFragmentManager(), "inviteDialog");
    }
}

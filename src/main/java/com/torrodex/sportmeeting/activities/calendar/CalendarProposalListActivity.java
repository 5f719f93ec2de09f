/*
 * Lists the proposals the user is invited to, and lets each one be accepted or rejected. The
 * adapter reports taps back through `onProposalAccept` and `onProposalReject`. Those send a
 * sign-up or a delete request, toast the outcome, and then call `refreshProposals`.
 * `refreshProposals` empties the shared `timelineProposalList` in place, fetches the user's
 * proposals, and keeps only the `TimelineDTO` entries. It runs on every `onResume`, so the list is
 * rebuilt each time the screen comes back.
 */
package com.torrodex.sportmeeting.activities.calendar;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;
import com.torrodex.sportmeeting.adapters.CalendarProposalAdapter;
import com.torrodex.sportmeeting.helpers.ProposalAcceptListener;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.proposal.DeleteProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.GetMyProposalsTask;
import com.torrodex.sportmeeting.tasks.proposal.SignUpProposalTask;
import com.torrodex.sportmeeting.views.CalendarEvent;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_proposal_list)
public class CalendarProposalListActivity extends BaseActionBarActivity implements ProposalAcceptListener {

    @ViewById
    LinearLayout emptyLayout;
    @ViewById
    ListView proposalList;

    /**
     * Bound to `timelineProposalList`. Accept and reject actions are routed back to this activity
     * as its `ProposalAcceptListener`.
     */
    CalendarProposalAdapter adapter;

    /**
     * The same list instance is shared with the adapter, so it is always cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<TimelineDTO> timelineProposalList = new ArrayList<TimelineDTO>();

    @AfterViews
    public void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        adapter = new CalendarProposalAdapter(this, -1, timelineProposalList);
        // Accept and reject taps in a row call `onProposalAccept` and `onProposalReject` below.
        adapter.setProposalAcceptListener(this);

        proposalList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume means proposals changed on other screens appear when the user
        // returns here.
        timelineProposalList.clear();
        refreshProposals();
    }

    /**
     * Refresh the list of proposals for the calendar view
     */
    private void refreshProposals() {
        // Cleared before the request is sent, and the adapter is told at once. If any other
        // status or error occurs, the list stays empty.
        timelineProposalList.clear();
        // Notifying right after clearing keeps the adapter's count in step with the now-empty list
        // while the request is running.
        adapter.notifyDataSetChanged();

        GetMyProposalsTask task = new GetMyProposalsTask(this, R.layout.view_loading, 0, 0);
        task.execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(DefaultRequestDTO requestRegisterInfo, TimelineResponseDTO response, ResponseInfo responseMetadata) {
                // Only status 200 refills the list and updates `emptyLayout`. Other statuses, and
                // `onServiceError`, leave the list empty and `emptyLayout` in its previous state.
                switch (responseMetadata.getStatusCode()) {
                    case 200:
                        List<CalendarEvent> timelineDTOList = DecathlonLogic.getInstance().getInvites(response.getResult());

                        // `getInvites` returns `CalendarEvent` items. Only those that are
                        // `TimelineDTO` instances are kept; any other event type is skipped.
                        for (CalendarEvent event: timelineDTOList) {
                            if (event instanceof TimelineDTO)
                                timelineProposalList.add((TimelineDTO)event);
                        }

                        // Show the empty layout when there are no proposals
                        emptyLayout.setVisibility((timelineProposalList.size() == 0) ? View.VISIBLE : View.GONE);

                        // Refresh the list
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
            // Errors are silent here: no toast is shown, and the list stays as cleared above.
            @Override
            public void onServiceError(DefaultRequestDTO requestRegisterInfo, Exception e) {
            }
        });
    }

    @Override
    public void onProposalAccept(final TimelineDTO proposal) {
        // Send request
        SignUpProposalRequestDTO request = new SignUpProposalRequestDTO();
        // The proposal is identified to the backend by its timeline id.
        request.setProposalId(proposal.getTimelineId());

        SignUpProposalTask task = new SignUpProposalTask(this, R.layout.view_loading, -1, R.string.loading);
        task.execute(request, new TaskListener<SignUpProposalRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(SignUpProposalRequestDTO requestRegisterInfo, DefaultResponseDTO response, ResponseInfo responseMetadata) {
                switch (responseMetadata.getStatusCode()) {
                    // Sign-up success is status 201. The "{owner}" placeholder is replaced by the
                    // owner's name; for example, owner "Ana" turns "{owner}" into "Ana".
                    case 201:
                        String message = getString(R.string.proposal_accept_message);
                        message = message.replace("{owner}", proposal.getOwner().getName());

                        ToastHelper.showToastAlert(getBaseActivity(), message);
                        break;
                    // A 400 shows the network-error text and a 500 shows the generic error. Any
                    // other non-201 status shows nothing.
                    case 400:
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
                        break;
                    case 500:
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                        break;
                    default:
                        break;
                }

                // Reloads after every response, whatever its status. It is not called from
                // `onServiceError`.
                refreshProposals();
            }
            @Override
            public void onServiceError(SignUpProposalRequestDTO requestRegisterInfo, Exception e) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }

    @Override
    public void onProposalReject(final TimelineDTO proposal) {
        // Send request
        RequestByProposalIdDTO requestByProposalIdDTO = new RequestByProposalIdDTO();
        // Rejection deletes the proposal by its timeline id.
        requestByProposalIdDTO.setProposalId(proposal.getTimelineId());

        DeleteProposalTask task = new DeleteProposalTask(this, R.layout.view_loading, -1, R.string.loading);
        task.execute(requestByProposalIdDTO, new TaskListener<RequestByProposalIdDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByProposalIdDTO requestRegisterInfo, DefaultResponseDTO response, ResponseInfo responseMetadata) {
                switch (responseMetadata.getStatusCode()) {
                    // Delete success is status 204, not 201; the message is built the same way as
                    // for accepting.
                    case 204:
                        String message = getString(R.string.proposal_reject_message);
                        message = message.replace("{owner}", proposal.getOwner().getName());

                        ToastHelper.showToastAlert(getBaseActivity(), message);
                        break;
                    case 400:
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
                        break;
                    case 500:
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                        break;
                    default:
                        break;
                }

                // Reloads after every response, whatever its status, just as in
                // `onProposalAccept`.
                refreshProposals();
            }
            @Override
            public void onServiceError(RequestByProposalIdDTO requestRegisterInfo, Exception e) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }


///////////////////////////////////////////////////////////////////////////////
//      USER ACTIONS
///////////////////////////////////////////////////////////////////////////////


    @OptionsItem(android.R.id.home)
    public void goBack() {
        finish();
    }

    @Click(R.id.new_proposal)
    public void createProposal() {
        // Opens the proposal creation screen. `finish` then removes this screen, so going back
        // from there does not return here.
        Intent intent = new Intent(this, NewTimelineProposalActivity_.class);
        startActivity(intent);

        finish();
    }
}

/*
 * Composes a comment on the proposal passed in the "timelineDTO" extra and sends it to the
 * backend. `commentInfo` accumulates the request: the proposal id and an initial privacy are set
 * in `initViews`, the privacy buttons can change it, and the text is read only at send time. Users
 * taking part in the proposal start with "PROPOSAL" privacy and may open the selector panel.
 * Everyone else is fixed to "PUBLIC". The send button is a custom action view in the action bar. A
 * successful send returns `RESULT_OK` and finishes, marking public comments with an "addComment"
 * extra.
 */
package com.torrodex.sportmeeting.activities.comment;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.SendProposalCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.proposal.SendProposalCommentTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_comment)
public class NewCommentActivity extends BaseActionBarActivity {

	@ViewById
	ImageView avatarImage;

	@ViewById
	Button privacySelectorButton;
    @ViewById
    Button privacyPublicButton;
    @ViewById
    Button privacyPrivateButton;

    @ViewById
    LinearLayout layoutPrivacy;

    @ViewById EditText updateText;

    /**
     * Required extra: `initViews` dereferences it straight away.
     */
    @Extra("timelineDTO") TimelineDTO proposal;

    /**
     * Request DTO that is filled in progressively and finally passed to `SendProposalCommentTask`.
     */
    SendProposalCommentRequestDTO commentInfo = new SendProposalCommentRequestDTO();
    /**
     * Set once in `initViews`; true only when the user takes part in the proposal.
     */
    private boolean canChangePrivacy;

    @AfterViews
	public void initViews() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.proposal_detail_proposal));

        // Participants default to "PROPOSAL", shown with the private label. Non-participants get
        // "PUBLIC" and cannot change it, because `openPrivacySelector` checks `canChangePrivacy`.
        if (proposal.participating()) {
            privacySelectorButton.setText(getString(R.string.proposal_detail_comment_privacy_private));
            commentInfo.setPrivacy("PROPOSAL");
            canChangePrivacy = true;
        } else {
            privacySelectorButton.setText(getString(R.string.proposal_detail_comment_privacy_public));
            commentInfo.setPrivacy("PUBLIC");
            canChangePrivacy = false;
        }

        commentInfo.setProposalId(proposal.getTimelineId());

        // The user's own avatar is loaded from stored preferences into the header image.
        ImageLoader.getInstance().displayImage(App.getInstance().getUserPreferences().avatar().get(), this.avatarImage);
	}


///////////////////////////////////////////////////////////////////////////////
//      USER ACTIONS
///////////////////////////////////////////////////////////////////////////////


	@Click(R.id.privacy_all_button)
	public void privacyAllChoose() {
		updatePrivacyPublic();
	}

    private void updatePrivacyPublic() {
        // Highlights the public button and resets the private one, so exactly one of the two
        // appears selected.
        this.privacyPublicButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg_selected));
        this.privacyPublicButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg_selected));

        this.privacyPrivateButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg));
        this.privacyPrivateButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg));

        commentInfo.setPrivacy("PUBLIC");
        privacySelectorButton.setText(getString(R.string.proposal_detail_comment_privacy_public));

        // INVISIBLE hides the panel but keeps its space in the layout.
        layoutPrivacy.setVisibility(View.INVISIBLE);
    }

	@Click(R.id.privacy_followers_button)
	public void privacyFollowersChoose() {
        updatePrivacyPrivate();
	}

    private void updatePrivacyPrivate() {
        this.privacyPublicButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg));
        this.privacyPublicButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg));

        this.privacyPrivateButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg_selected));
        this.privacyPrivateButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg_selected));

        // "PROPOSAL" is the privacy value paired with the private label; `sendComment` tests for
        // this exact string.
        commentInfo.setPrivacy("PROPOSAL");
        privacySelectorButton.setText(getString(R.string.proposal_detail_comment_privacy_private));

        layoutPrivacy.setVisibility(View.INVISIBLE);
    }

	@Click(R.id.privacy_selector_button)
	public void openPrivacySelector() {
		// Without `canChangePrivacy` the tap does nothing, so non-participants always keep
		// "PUBLIC".
		if (this.canChangePrivacy)
			this.layoutPrivacy.setVisibility(View.VISIBLE);
	}


///////////////////////////////////////////////////////////////////////////////
//      ACTION BAR METHODS
///////////////////////////////////////////////////////////////////////////////


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_comment_menu, menu);

        // REPLACE BUTTON FOR A WRAP IN ACTION BAR
        ActionViewButton actionViewButton = ActionViewButton_.build(getBaseContext());
        // Replacing the item with an action view means taps go to the button's own listener, not
        // to `onOptionsItemSelected`.
        MenuItemCompat.setActionView(menu.findItem(R.id.item_send_update), actionViewButton);

        Button sendButton = actionViewButton.getButton();
        sendButton.setText(getString(R.string.status_send_update));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending is triggered only from this action-bar button.
                sendComment();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Going up also returns `RESULT_OK` with the launching intent, without sending
                // anything. Only a successful public send adds "addComment" to that intent.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            default:
                // Items other than home are left to the default handling.
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }


///////////////////////////////////////////////////////////////////////////////
//      BACKEND CALL METHODS
///////////////////////////////////////////////////////////////////////////////

    /**
     * Send a new comment to backend
     */
    private void sendComment() {
        // The text is read at send time and sent as typed, including when it is empty.
        this.commentInfo.setText(this.updateText.getText().toString());

        SendProposalCommentTask task = new SendProposalCommentTask(this, R.layout.view_loading, -1, -1);
        task.execute(this.commentInfo, new TaskListener<SendProposalCommentRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(SendProposalCommentRequestDTO requestDTO,
                                          DefaultResponseDTO response,
                                          ResponseInfo responseMetadata) {

                // Both 200 and 201 count as success.
                if (responseMetadata.getStatusCode() == 200 || responseMetadata.getStatusCode() == 201) {
                    // Analytics
                    if (commentInfo.getPrivacy().equals("PROPOSAL")) {
                        Tracker.getInstance().sendEvent("Propuesta", "Comentar_Priv_Prop");
                    } else {
                        Tracker.getInstance().sendEvent("Propuesta", "Comentar_Publi_Prop");
                        // Only public comments set "addComment" on the intent returned to the
                        // caller as the result.
                        getIntent().putExtra("addComment", true);
                    }

                    ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.proposal_detail_comment_save_ok));

                    // Finish the activity
                    setResult(RESULT_OK, getIntent());
                    // After a success the screen closes, with `commentInfo` already sent.
                    finish();
                } else if (responseMetadata.getStatusCode() == 403) {
                    // A 403 shows a specific save error. Any other status shows a network error.
                    // In both cases the screen stays open, so the user can try again.
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_detail_comment_save_error));
                } else {
					ToastHelper.showNetworkError(getBaseActivity());
				}
            }
            @Override
            public void onServiceError(SendProposalCommentRequestDTO requestDTO, Exception e) {
                ToastHelper.showNetworkError(getBaseActivity());
            }
        });
    }
}

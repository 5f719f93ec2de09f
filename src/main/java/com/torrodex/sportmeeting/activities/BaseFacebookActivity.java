/*
 * Sends invitations to selected Facebook groups and friends, using a FacebookLogic session whose
 * lifecycle calls this activity forwards. inviteToProposal or inviteToApp store the message, link,
 * selections and callback, set a pending flag and request a publish session. When the session
 * opens, the flag triggers inviteSelectedFriendsAndGroups, which asks the user for confirmation.
 * On confirm, posts go to each group feed in turn, then friends are invited through a web dialog,
 * and the outcome reaches the stored FacebookCallbackListener.
 */
package com.torrodex.sportmeeting.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.facebook.Response;
import com.weltebex.android.helpers.TagFormat;

import java.util.ArrayList;
import java.util.List;

public class BaseFacebookActivity extends BaseActionBarActivity {

	/**
	 * Upper bound on groups and friends counted together; above it nothing is sent and only a
	 * notice dialog appears.
	 */
	private static final int MAX_FRIENDS_TO_INVITE = 50;

	/**
	 * Set by the invite entry points and checked when the session opens, so only a session opened
	 * for an invitation starts sending.
	 */
	private boolean inviteFriendsAndGroup = false;
	private String message, link;
	private List<UserGraphApiDTO> selectedFriendList = new ArrayList<UserGraphApiDTO>();
	private List<GroupGraphApiDTO> selectedGroupList = new ArrayList<GroupGraphApiDTO>();
	private FacebookLogic.FacebookCallbackListener facebookCallbackListener;

	/**
	 * Created together with the activity; each lifecycle callback below forwards to it, so it
	 * follows the session and the login result through the activity.
	 */
	private FacebookLogic facebookLogic = new FacebookLogic(new FacebookLogic.FacebookSessionListener() {
		@Override
		public void onSessionOpened() {

			if (inviteFriendsAndGroup) {
				inviteSelectedFriendsAndGroups();
			}

		}

		@Override
		public void onUserCancelledLogin() {
			// Backing out of login closes the activity instead of leaving it waiting for a
			// session.
			finish();
		}

		@Override
		public void onSessionClosed() {
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		facebookLogic.onCreate(getBaseActivity(), savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		facebookLogic.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookLogic.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		facebookLogic.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookLogic.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void inviteSelectedFriendsAndGroups() {
		// Cleared first so that a later session open does not start the same invitation again.
		inviteFriendsAndGroup = false;
		// Facebook friends invitation. Need to select the friends
		if (selectedFriendList.size() + selectedGroupList.size() <= MAX_FRIENDS_TO_INVITE) {
			// The two lists are counted together: 30 friends and 20 groups make 50, which passes,
			// while 30 and 21 make 51 and lead to the notice dialog. With both lists empty the
			// dialog still shows, and confirming sends nothing.
			String messageAlert = TagFormat.from(getString(R.string.invite_facebook_select_all_dialog_message))
                    .with("numberContacts", selectedFriendList.size() + selectedGroupList.size()).format();
				int buttonLabel = R.string.invite_facebook_select_all_dialog_confirm;
				AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());

				builder.setMessage(messageAlert).setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						// First, post to groups and then to friends
						if (selectedGroupList.size() > 0) {
							// Groups go first. Friends are invited only after every group post has
							// succeeded, and a group failure ends the chain with onError.
							publishToFacebookListOfGroupsFeed(selectedGroupList, link, new InviteListOfGroupsInterface() {
								@Override
								public void inviteSuccess(List<GroupGraphApiDTO> objects) {
									// Groups invitation ok
									ToastHelper.showSuccessMessage(getBaseActivity(),
											getString(R.string.invite_facebook_groups_sent_ok));

									// Proceed to send to friends
									if (selectedFriendList.size() > 0) {
										inviteListOfFriends(selectedFriendList, message);
									} else {
										if (facebookCallbackListener != null) {
											facebookCallbackListener.onSuccess();
										}
									}
								}

								@Override
								public void inviteError(String message) {
									// Group invitation failed. Don't proceed
									// with friends
									ToastHelper.showErrorMessage(getBaseActivity(),
											getString(R.string.invite_facebook_multiple_sent_error));
									if (facebookCallbackListener != null) {
										facebookCallbackListener.onError();
									}
								}
							});
						} else if (selectedFriendList.size() > 0) {
							// We go ahead directly with friends
							inviteListOfFriends(selectedFriendList, message);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Declining the confirmation reports the cancellation to the stored
						// callback.
						facebookCallbackListener.onInvitationCancelled();
					}
				});
				// Not cancelable, so back presses and outside taps cannot dismiss it without a
				// button choice.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();

		} else {
			// Only tells the user about the limit; its button does nothing and no invitation is
			// sent.
			String messageAlert = TagFormat.from(getString(R.string.invite_facebook_max_invites_dialog)).with("maxInvites", MAX_FRIENDS_TO_INVITE).format();

			int buttonLabel = R.string.invite_facebook_select_all_dialog_confirm;
			AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
			builder.setMessage(messageAlert).setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Needs a non-empty list because it reads element 0; the caller checks the size first.
	 */
	private void publishToFacebookListOfGroupsFeed(List<GroupGraphApiDTO> groupGraphApiDTOs, String link, InviteListOfGroupsInterface listener) {

		final GroupGraphApiDTO groupGraphApiDTO = groupGraphApiDTOs.get(0);

		publishToListOfGroupFeedRecursively(groupGraphApiDTO, 0, groupGraphApiDTOs, link, listener);
	}

	/**
	 * Posts to one group and, once that request completes without error, calls itself for the next
	 * index, so posts run strictly one at a time. For groups A, B and C it posts A at 0, B at 1
	 * and C at 2, then calls inviteSuccess; an error at B stops before C and calls
	 * inviteError(null).
	 */
	private void publishToListOfGroupFeedRecursively(final GroupGraphApiDTO groupGraphApiDTO, final int groupIndex,
			final List<GroupGraphApiDTO> groupGraphApiDTOs, final String link, final InviteListOfGroupsInterface listener) {
		facebookLogic.requestPublishOnGroupFeed(getBaseActivity(), groupGraphApiDTO.getId(), link, new FacebookLogic.FacebookRequestListener() {
			@Override
			public void onRequestCompleted(Response response) {
				if (response.getError() == null) {

					final int newGroupIndex = groupIndex + 1;

					if (newGroupIndex < groupGraphApiDTOs.size()) {
						GroupGraphApiDTO groupGraphApiDTO = groupGraphApiDTOs.get(newGroupIndex);
						publishToListOfGroupFeedRecursively(groupGraphApiDTO, newGroupIndex, groupGraphApiDTOs, link, listener);
					} else {
						if (listener != null) {
							listener.inviteSuccess(groupGraphApiDTOs);
						}
					}
				} else {
					// Handle error
					if (listener != null) {
						listener.inviteError(null);
					} else {
						// With no listener, the failure is shown as a toast instead.
						ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.invite_facebook_sent_error));
					}
				}
			}
		});
	}

	/**
	 * Opens the friends invite web dialog with the given message. Success and error show a toast
	 * and then notify the stored callback; cancel only notifies it.
	 */
	private void inviteListOfFriends(List<UserGraphApiDTO> invitingFriendList, String message) {
		facebookLogic.requestInviteWebDialog(getBaseActivity(), message, invitingFriendList, new FacebookLogic.FacebookWebDialogRequestListener() {
			@Override
			public void onSuccess() {
				ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.invite_facebook_multiple_sent_ok));

				if (facebookCallbackListener != null) {
					facebookCallbackListener.onSuccess();
				}
			}

			@Override
			public void onError() {
				// Friends invitation failed
				ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.invite_facebook_multiple_sent_error));
				if (facebookCallbackListener != null) {
					facebookCallbackListener.onError();
				}
			}

			@Override
			public void onRequestCancelled() {
				if (facebookCallbackListener != null) {
					facebookCallbackListener.onRequestCancelled();
				}
			}
		});
	}

	/**
	 * Completion callback for the group-posting chain: success receives the full list, and error
	 * ends the chain.
	 */
	private interface InviteListOfGroupsInterface {
		void inviteSuccess(List<GroupGraphApiDTO> groupGraphApiDTOs);

		void inviteError(String message);
	}

	/**
	 * The message also serves as the link posted to group feeds. Sending waits for the publish
	 * session and begins in onSessionOpened.
	 */
	protected void inviteToProposal(String message, List<UserGraphApiDTO> selectedFriendList, List<GroupGraphApiDTO> selectedGroupList,
			FacebookLogic.FacebookCallbackListener facebookCallbackListener) {
		this.link = this.message = message;
		this.selectedFriendList = selectedFriendList;
		this.selectedGroupList = selectedGroupList;
		this.facebookCallbackListener = facebookCallbackListener;
		this.inviteFriendsAndGroup = true;
		this.facebookLogic.initFacebookSessionForPublish(getBaseActivity());
	}

	/**
	 * Same flow as inviteToProposal, but the link and message come from string resources.
	 */
	protected void inviteToApp(List<UserGraphApiDTO> selectedFriendList, List<GroupGraphApiDTO> selectedGroupList,
			FacebookLogic.FacebookCallbackListener facebookCallbackListener) {
		this.link = getString(R.string.invite_facebook_share_link);
		this.message = getString(R.string.invite_facebook_share_message);
		this.selectedFriendList = selectedFriendList;
		this.selectedGroupList = selectedGroupList;
		this.facebookCallbackListener = facebookCallbackListener;
		this.inviteFriendsAndGroup = true;
		this.facebookLogic.initFacebookSessionForPublish(getBaseActivity());
	}
}

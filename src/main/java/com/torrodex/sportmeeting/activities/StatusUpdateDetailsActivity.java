/*
 * Shows one timeline status update with its comments, and lets the user comment on it, bounce it,
 * share it, follow the welcomed user or open its shared link. init sets up the action bar and
 * calls loadData, which fetches the status for the statusUpdateId extra. On a 200 response the
 * result is stored in statusDetails, rendered by updateStatusUpdateInfo, and followed by
 * loadComments and a menu refresh. Most later actions read statusDetails, so they depend on that
 * first load having succeeded. A successful comment or bounce sets reloadTimeline, which back()
 * passes to the caller in the result intent.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.helpers.ShareHelper;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;
import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetStatusCommentsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByTimelineStatusIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.torrodex.sportmeeting.tasks.status.GetStatusCommentsTask;
import com.torrodex.sportmeeting.tasks.status.GetStatusDetailsTask;
import com.torrodex.sportmeeting.tasks.status.SendStatusCommentTask;
import com.torrodex.sportmeeting.tasks.timeline.BounceTimelineTask;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockLoader;
import com.torrodex.sportmeeting.views.UserAvatarView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_status_update_details)
public class StatusUpdateDetailsActivity extends BaseActionBarActivity {

	/**
	 * Id of the status to show, read from the "statusUpdateId" intent extra; the detail,
	 * comment-list and bounce requests all use it.
	 */
	@Extra("statusUpdateId")
	public Long statusUpdateId;

	@ViewById
	LinearLayout statusUpdateLayout;
	@ViewById
	UserAvatarView avatarImage;
	@ViewById
	TextView dateText;
	@ViewById
	TextView userNameText;
	@ViewById
	TextView subtitleText;
	@ViewById
	LinearLayout linkLayout;
	@ViewById
	ImageView linkImage;
	@ViewById
	TextView linkText;
	@ViewById
	TextView linkUrlText;
	@ViewById
	TextView timelineText;
	@ViewById
	LinearLayout imagesLayout;

	@ViewById
	TextView numberCommentsText;

	@ViewById
	TextView noCommentsText;

	@ViewById
	LinearLayout commentsContentLayout;

	@ViewById
	LinearLayout achievementView;

	@ViewById
	TextView achievementTitleText;

	@ViewById
	TextView achievementDescriptionText;

	@ViewById
	LinearLayout welcomeLayout;

	@ViewById
	UserAvatarView welcomeUserAvatar;

	@ViewById
	TextView welcomeUserNameText;

	@ViewById
	TextView welcomeSportsText;

	@ViewById
	TextView welcomeLocationText;

	@ViewById
	Button welcomeFollowButton;

	/**
	 * Image block built by statusDetails for the attached images; replaced on each render and may
	 * be null when there is nothing to show.
	 */
	private StatusUpdateImageBlockLoader imageLoader;

	/**
	 * Last status returned by the detail request; null until the first 200 response, then read by
	 * rendering, the menu, sharing, following, commenting and the link click.
	 */
	private TimelineDTO statusDetails;

	/**
	 * Set after a successful comment or bounce so that back() adds the "reloadTimeline" extra to
	 * the result.
	 */
	private boolean reloadTimeline = false;

	/**
	 * Runs once views are injected, so loadData can safely hide statusUpdateLayout.
	 */
	@AfterViews
	public void init() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.status_update_detail_update));

		// Reports this screen view to the analytics tracker.
		Tracker.getInstance().sendView("Detalle de actualizaci\u00f3n");

		loadData();
	}

	private void loadData() {
		// Hidden while the request runs; updateStatusUpdateInfo shows it again only on success.
		// After a bounce, loadData runs again, so the block briefly hides during the reload.
		statusUpdateLayout.setVisibility(View.GONE);

		final RequestByTimelineStatusIdDTO request = new RequestByTimelineStatusIdDTO();
		request.setTimelineStatusId(statusUpdateId);

		GetStatusDetailsTask getStatusDetails = new GetStatusDetailsTask(this,
				R.layout.view_loading, -1, -1);
		getStatusDetails.execute(request,
				new TaskListener<RequestByTimelineStatusIdDTO, TimelineDTO>() {

					@Override
					public void onServiceResponse(
							RequestByTimelineStatusIdDTO requestDTO,
							TimelineDTO result, ResponseInfo responseInfo) {
						// Only 200 counts as success. Any other code shows an error and passes
						// true as finishActivity to ToastHelper, because without details there is
						// nothing to display.
						switch (responseInfo.getStatusCode()) {
						case 200:
							statusDetails = result;
							updateStatusUpdateInfo();
							// Comments are requested only after the status is rendered. showMenu
							// then rebuilds the options menu so the bounce item reflects
							// getAlreadyBounceByMe from the fresh result.
							loadComments();
							showMenu();

							break;

						default:
							showErrorMessage(
									getString(R.string.status_update_detail_error),
									true);

							break;
						}
					}

					@Override
					public void onServiceError(
							RequestByTimelineStatusIdDTO requestDTO,
							Exception exception) {
						// A network failure also passes true for finishActivity, the same as a bad
						// status code.
						showErrorMessage(getString(R.string.network_error),
								true);

					}

				});

	}

	/**
	 * Fills the header, the optional welcome, link and achievement blocks, the text, the images
	 * and the comment count from statusDetails, which must be non-null here.
	 */
	private void updateStatusUpdateInfo() {
		statusUpdateLayout.setVisibility(View.VISIBLE);

		if (statusDetails.getUser() != null) {
			// The avatar view is bound only when the user has an avatar. Otherwise it keeps
			// whatever the layout gave it.
			if (statusDetails.getUser().getAvatar() != null) {
				avatarImage.bind(statusDetails.getUser());
			}

			userNameText.setText(statusDetails.getUser().getFullName());
		} else {
			userNameText.setText("");
		}

		dateText.setText(DecathlonLogic.getInstance()
				.formatDate(statusDetails.getDate()));
		
		// A welcome status also needs getWelcomeInfo() and its user to be non-null, because every
		// line in this branch dereferences them.
		if (statusDetails.isWelcomeStatus()) {
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.interaccion_bienvenida_ic, 0, 0, 0);
			subtitleText.setText(getResources().getString(R.string.timeline_status_welcome_text));
			
			// Mostramos el bloque de bienvenida
			welcomeLayout.setVisibility(View.VISIBLE);
			
			// Informacion de usuario
			welcomeUserAvatar.bind(statusDetails.getWelcomeInfo().getUser());
			welcomeUserNameText.setText(statusDetails.getWelcomeInfo().getUser().getFullName());
			welcomeLocationText.setText(statusDetails.getWelcomeInfo().getFullPlace());
			welcomeSportsText.setText(statusDetails.getWelcomeInfo().getUser().getAllSports());
			
			// Mostramos el boton para seguir
			if (!DecathlonLogic.getInstance().isMe(statusDetails.getWelcomeInfo().getUser().getUserId())) {
				welcomeFollowButton.setVisibility(View.VISIBLE);

				// Subscribe and unsubscribe button
				if (statusDetails.getWelcomeInfo().getUser().getAmIFollowing()) {
					welcomeFollowButton.setBackgroundResource(R.drawable.common_button_red);
					welcomeFollowButton.setText(R.string.unfollow);
				} else {
					welcomeFollowButton.setBackgroundResource(R.drawable.common_button_green);
					welcomeFollowButton.setText(R.string.follow);
				}

			} else {
				welcomeFollowButton.setVisibility(View.GONE);
			}
		} else {
			welcomeLayout.setVisibility(View.GONE);
		}		
		
		// This is checked after the welcome branch, so a status flagged as both welcome and shared
		// link ends with the link icon and subtitle.
		if (statusDetails.isShareWeb()) {
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.interaccion_enlace_ic, 0, 0, 0);
			subtitleText.setText(getResources().getString(R.string.timeline_status_share_link_text));

			linkLayout.setVisibility(View.VISIBLE);
			// The preview image is loaded through the Universal Image Loader singleton into
			// linkImage.
			ImageLoader.getInstance().displayImage(statusDetails.getShareInfo().getImage(), linkImage);
			linkText.setText(statusDetails.getShareInfo().getText());
			linkUrlText.setText(statusDetails.getShareInfo().getUrl());
			
		} else {
			linkLayout.setVisibility(View.GONE);
		}
				
		// A null training result hides the achievement block; any other value is shown with its
		// web URLs made clickable.
		if (statusDetails.getTrainingResult() != null) {
			achievementView.setVisibility(View.VISIBLE);
			achievementDescriptionText.setText(statusDetails.getTrainingResult());
			Linkify.addLinks(achievementDescriptionText, Linkify.WEB_URLS);
		} else {
			achievementView.setVisibility(View.GONE);
		}
		
		timelineText.setText(statusDetails.getText());
		// Linkify turns web URLs in the status text into clickable spans.
		Linkify.addLinks(timelineText, Linkify.WEB_URLS);
		
		imageLoader = statusDetails.getImageLoader(this);
		// Clearing first stops re-renders (for example after a bounce reload) from stacking
		// duplicate image blocks.
		imagesLayout.removeAllViews();
		
		if (imageLoader != null) {
			imagesLayout.addView(imageLoader.getView());			
		}
		
		int numComments = statusDetails.getNumComments();
		// With a positive count, the "no comments" label is hidden and the number shown. With
		// zero, the number is INVISIBLE, which keeps its layout space but shows nothing.
		if (numComments > 0) {
			noCommentsText.setVisibility(View.GONE);
			numberCommentsText.setText(String.valueOf(numComments));
		} else {
			numberCommentsText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One click handler shared by every comment avatar and name. The view tag holds the user id
	 * set in updateComments and is parsed through String.valueOf and Integer.parseInt; for
	 * example, tag 42 opens the profile of user 42.
	 */
	private View.OnClickListener userDetailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				// Accedemos al detalle de usuario pulsado
				UserProfileActivity_.intent(v.getContext())
						.userId(
								Integer.parseInt(String.valueOf(v
										.getTag())))
						.start();
			}			
		}
	};
	
	/**
	 * Rebuilds the comment list from scratch on each successful load. An empty result changes
	 * nothing, leaving the existing views, label and count as they were.
	 */
	private void updateComments(GetStatusCommentsResponseDTO statusComments) {
		if (statusComments.getResult().size() > 0) {
			noCommentsText.setVisibility(View.GONE);
			commentsContentLayout.removeAllViews();
			// i counts comments already added so the last one can drop its separator. With 3
			// comments, separators show under the first two and are hidden under the third.
			int i = 0;
			for (CommentDTO comment : statusComments.getResult()) {
				View commentView = this.getLayoutInflater().inflate(
						R.layout.view_status_update_details_comment, null);

				UserAvatarView avatarImage = (UserAvatarView) commentView
						.findViewById(R.id.avatar_image);
				TextView userNameText = (TextView) commentView
						.findViewById(R.id.user_name_text);
				TextView subtitleText = (TextView) commentView
						.findViewById(R.id.subtitle_text);
				TextView dateText = (TextView) commentView
						.findViewById(R.id.date_text);
				TextView commentText = (TextView) commentView
						.findViewById(R.id.comment_text);

				// Tag por defecto porque todo depende del user
				avatarImage.setTag(0);
				userNameText.setTag(0);
				
				avatarImage.bind(comment.getUser());
				if(comment.getUser()!= null) {
					userNameText.setText(comment.getUser().getFullName());
					
					// Añadimos el Tag de usuario cliqueable
					avatarImage.setTag(comment.getUser().getUserId());
					// Real user id used as the tag, which userDetailListener parses to open that
					// profile.
					userNameText.setTag(comment.getUser().getUserId());
					
					avatarImage.setOnClickListener(userDetailListener);
					userNameText.setOnClickListener(userDetailListener);
				} else {
					userNameText.setText("");
				}

				subtitleText.setText(getResources().getString(
						R.string.status_update_detail_user_published));
				dateText.setText(DecathlonLogic.getInstance().formatDate(comment
						.getDate()));
				commentText.setText(comment.getText());
				Linkify.addLinks(commentText, Linkify.WEB_URLS);

				commentsContentLayout.addView(commentView);

				i++;

				if (i == statusComments.getResult().size()) {
					commentView.findViewById(R.id.separator_line)
							.setVisibility(View.GONE);
				} else {
					commentView.findViewById(R.id.separator_line)
							.setVisibility(View.VISIBLE);
				}
			}
			// The count comes from the list just rendered and is made visible again, in case a
			// zero count earlier set it INVISIBLE.
			numberCommentsText.setText(String.valueOf(statusComments.getResult().size()));
			numberCommentsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The Up button always returns RESULT_OK with the launching intent. The reloadTimeline extra
	 * is added only after a successful comment or bounce.
	 */
	@OptionsItem(android.R.id.home)
	public void back() {
		if (reloadTimeline) {
			getIntent().putExtra("reloadTimeline", true);
		}

		setResult(RESULT_OK, getIntent());
		finish();
	}

	@OptionsItem(R.id.menu_comment)
	void commentUpdate() {
		// Opens a text dialog for a new comment. Empty input is ignored, and the status id comes
		// from statusDetails, so the details must already be loaded.
		TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(
				getString(R.string.status_update_detail_comment_title),
				getString(R.string.status_update_detail_comment_placeholder),
				null);

		inputDialogFragment
				.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {

					@Override
					public void onTextInput(
							TextInputDialogFragment inputTextDialog, String text) {
						if (!StringUtils.isEmpty(text)) {
							SendStatusCommentRequestDTO request = new SendStatusCommentRequestDTO();
							request.setTimelineStatusId(statusDetails
									.getTimelineId());
							request.setText(text);

							SendStatusCommentTask sendStatusCommentTask = new SendStatusCommentTask(
									StatusUpdateDetailsActivity.this,
									R.layout.view_loading, -1, -1);
							sendStatusCommentTask
									.execute(
											request,
											new TaskListener<SendStatusCommentRequestDTO, DefaultResponseDTO>() {

												@Override
												public void onServiceResponse(
														SendStatusCommentRequestDTO requestDTO,
														DefaultResponseDTO responseDTO,
														ResponseInfo responseInfo) {
													switch (responseInfo
															.getStatusCode()) {
													// Only 201 counts as success. The comment list is
													// then reloaded and the timeline flagged for reload.
													// Errors here pass false, so the activity stays
													// open.
													case 201:
														Tracker.getInstance()
																.sendEvent(
																		"Actualizaci\u00f3n",
																		"Comentar_Act_Detalle");
														
														showSuccessMessage(getString(R.string.status_update_detail_comment_success));
														loadComments();
														reloadTimeline = true;

														break;

													default:
														showErrorMessage(
																getString(R.string.status_update_detail_comment_error),
																false);

														break;
													}
												}

												@Override
												public void onServiceError(
														SendStatusCommentRequestDTO requestDTO,
														Exception exception) {
													showErrorMessage(
															getString(R.string.network_error),
															false);
												}
											});
						}
					}

				});

		inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
	}

	/**
	 * Fetches comments by statusUpdateId and renders them through updateComments on 200. Failures
	 * show an error that does not finish the activity.
	 */
	private void loadComments() {
		final RequestByTimelineStatusIdDTO request = new RequestByTimelineStatusIdDTO();
		request.setTimelineStatusId(statusUpdateId);

		GetStatusCommentsTask getStatusComments = new GetStatusCommentsTask(
				this, R.layout.view_loading, -1, -1);
		getStatusComments
				.execute(
						request,
						new TaskListener<RequestByTimelineStatusIdDTO, GetStatusCommentsResponseDTO>() {

							@Override
							public void onServiceResponse(
									RequestByTimelineStatusIdDTO requestDTO,
									GetStatusCommentsResponseDTO result,
									ResponseInfo responseInfo) {
								switch (responseInfo.getStatusCode()) {
								case 200:
									updateComments(result);

									break;

								default:
									showErrorMessage(
											getString(R.string.status_update_detail_comments_error),
											false);

									break;
								}
							}

							@Override
							public void onServiceError(
									RequestByTimelineStatusIdDTO requestDTO,
									Exception exception) {
								showErrorMessage(
										getString(R.string.network_error), false);
							}
						});

	}

	/**
	 * Wrappers around ToastHelper. The boolean is forwarded as finishActivity.
	 */
	public void showErrorMessage(String message, boolean finishActivity) {
		ToastHelper.showErrorMessage(this, message, finishActivity);
	}

	public void showSuccessMessage(String message) {
		ToastHelper.showOk(this, message);
	}

	/**
	 * Sends the bounce request using statusUpdateId as the timeline id. Only 204 counts as
	 * success.
	 */
	@OptionsItem(R.id.menu_bounce)
	void bounceStatusUpdate() {
		final BounceTimelineRequestDTO request = new BounceTimelineRequestDTO();
		request.setTimelineId(statusUpdateId);

		BounceTimelineTask bounceTimelineTask = new BounceTimelineTask(this,
				R.layout.view_loading, -1, -1);
		bounceTimelineTask.execute(request,
				new TaskListener<BounceTimelineRequestDTO, DefaultResponseDTO>() {

					@Override
					public void onServiceResponse(
							BounceTimelineRequestDTO requestDTO,
							DefaultResponseDTO responseDTO,
							ResponseInfo responseInfo) {
						switch (responseInfo.getStatusCode()) {
						case 204:
							Tracker.getInstance().sendEvent("Actualizaci\u00f3n",
									"Rebotar_Act_Detalle");
							
							ToastHelper
									.showSuccessMessage(
											getBaseActivity(),
											getString(R.string.status_update_detail_bounce_success));
							// Reloading the details re-renders the status and calls showMenu
							// again, so the bounce item picks up the server's new bounce state.
							loadData();
							reloadTimeline = true;
							break;

						default:
							ToastHelper.showErrorMessage(getBaseActivity(),
									getString(R.string.status_update_detail_bounce_error));
							break;
						}

					}

					@Override
					public void onServiceError(
							BounceTimelineRequestDTO requestDTO,
							Exception exception) {
						ToastHelper.showErrorMessage(getBaseActivity(),
								getString(R.string.network_error));
					}
				});
	}

	@OptionsItem(R.id.menu_share)
	void shareUpdate() {
		// Logs the share event before the share text is built.
		Tracker.getInstance().sendEvent("Actualizaci\u00f3n",
				"Compartir_Act_Detalle");
		
		String title = getResources().getString(R.string.shared_update_chooser_title);
		this.shareTimeline(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.status_update_details_menu, menu);
		MenuItem bounceButton = menu.findItem(R.id.menu_bounce);

		// Before the details load, statusDetails is null, so the bounce item stays enabled.
		// getAlreadyBounceByMe returns a Boolean that may be null, and null is treated as not
		// bounced.
		if (statusDetails != null && statusDetails.getAlreadyBounceByMe() != null && statusDetails.getAlreadyBounceByMe()) {
			bounceButton.setEnabled(false);
			bounceButton.setIcon(R.drawable.detalle_actionbar_rebotado_btn);
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void showMenu() {
		// To hide or show bounce button
		supportInvalidateOptionsMenu();
	}

	protected void shareTimeline(final String title) {
		// ShareHelper builds the share text from statusDetails and hands it to the listener. The
		// listener then opens a chooser for a plain-text ACTION_SEND intent with the given title.
		ShareHelper.getSharedTextForTimelineDTO(getBaseActivity(),
				statusDetails, new ShareHelper.ShareListener() {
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
	 * Chooses unfollow or follow from the cached getAmIFollowing flag. On success it flips that
	 * flag locally and restyles the button without reloading the status, so the next tap sends the
	 * opposite request.
	 */
	@Click(R.id.welcomeFollowButton)
	public void followUnfollowUser() {
		RequestByUserIdDTO request = new RequestByUserIdDTO();
		// The user id is sent as a string, so getUserId() must be non-null.
		request.setUserId(statusDetails.getWelcomeInfo().getUser().getUserId().toString());

		if (statusDetails.getWelcomeInfo().getUser().getAmIFollowing()) {
			
			UnfollowTask unfollowTask = new UnfollowTask(this,
					R.layout.view_loading, -1, -1);
			unfollowTask.execute(request,
					new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {

						@Override
						public void onServiceResponse(
								RequestByUserIdDTO requestDTO,
								DefaultResponseDTO responseDTO,
								ResponseInfo responseInfo) {

							switch (responseInfo.getStatusCode()) {
							// Only 204 counts as a successful unfollow, while the follow branch
							// below expects 201.
							case 204:
								statusDetails.getWelcomeInfo().getUser().setAmIFollowing(false);

								welcomeFollowButton
										.setBackgroundResource(R.drawable.common_button_green);
								welcomeFollowButton.setText(R.string.follow);

								break;
							default:
								ToastHelper.showErrorMessage(
										getBaseActivity(),
										getString(R.string.unfollow_error));
								break;
							}

						}

						@Override
						public void onServiceError(
								RequestByUserIdDTO requestDTO, Exception exception) {
							ToastHelper.showErrorMessage(getBaseActivity(),
									getString(R.string.network_error));
						}
					});
		} else {
			FollowTask followTask = new FollowTask(this, R.layout.view_loading,
					-1, -1);
			followTask.execute(request,
					new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {

						@Override
						public void onServiceResponse(
								RequestByUserIdDTO requestDTO,
								DefaultResponseDTO responseDTO,
								ResponseInfo responseInfo) {
							switch (responseInfo.getStatusCode()) {
							case 201:
								statusDetails.getWelcomeInfo().getUser().setAmIFollowing(true);

								welcomeFollowButton
										.setBackgroundResource(R.drawable.common_button_red);
								welcomeFollowButton.setText(R.string.unfollow);

								break;
							default:
								ToastHelper.showErrorMessage(
										getBaseActivity(),
										getString(R.string.follow_error));
								break;
							}
						}

						@Override
						public void onServiceError(
								RequestByUserIdDTO requestDTO, Exception exception) {
							ToastHelper.showErrorMessage(getBaseActivity(),
									getString(R.string.network_error));
						}
					});
		}

	}

	/**
	 * Opens the shared URL in the in-app web view with its navigation menu, but only when share
	 * info exists and its URL is non-empty.
	 */
	@Click(R.id.linkLayout)
	public void showURL() {
		// Accedemos a la URL si existe
		if (statusDetails.getShareInfo() != null && !StringUtils.isEmpty(statusDetails.getShareInfo().getUrl())) {
			WebViewActivity_
					.intent(getBaseActivity())
					.urlToLoad(statusDetails.getShareInfo().getUrl())
					.showNavigateMenu(true).start();
		}
	}
}

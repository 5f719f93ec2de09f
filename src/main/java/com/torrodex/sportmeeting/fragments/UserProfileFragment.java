/*
 * Shows one user's profile: it fetches the user with GetUserInfoTask, then fills in the avatar,
 * name, sports count, follow button and the follower and following counters, and drives an
 * embedded timeline view. userDTO stays null until the first successful load, and the click
 * handlers do nothing until it is set. When a sport is chosen through the base class,
 * updateAfterSportSelected requests that user's level and zone for the sport and switches the
 * counters to per-sport values. Follow and unfollow requests reload the user data when they
 * succeed. A return from editing the profile with an updated avatar reloads the user and forces a
 * timeline reload.
 */
package com.torrodex.sportmeeting.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.EditProfileActivity_;
import com.torrodex.sportmeeting.activities.profile.UserFollowersActivity_;
import com.torrodex.sportmeeting.activities.profile.UserFollowingsActivity_;
import com.torrodex.sportmeeting.animation.AnimationUtils;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.helpers.Sport;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.torrodex.sportmeeting.model.dto.SendMessageRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.conversation.SendMessageTask;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.torrodex.sportmeeting.tasks.user.GetUserInfoTask;
import com.torrodex.sportmeeting.tasks.user.GetUserSportInfoTask;
import com.torrodex.sportmeeting.views.TimelineBlockView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.text.NumberFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * Fragment user profile
 */
@OptionsMenu(R.menu.user_profile_menu)
@EFragment(R.layout.fragment_user_profile)
public class UserProfileFragment extends BaseManageSportsFragment {

	/**
	 * Id of the profile owner, passed in as a fragment argument. When null, initViews skips the
	 * load and onCreateOptionsMenu leaves both menu items visible.
	 */
	@FragmentArg
	Integer userId;

	@ViewById
    TimelineBlockView timelineView;

	@ViewById
	TextView sportSelectionLabel;
	
	@ViewById
	ImageView sportIconImage;
	
	@ViewById
	TextView userNameText;

	@ViewById
	TextView followersCountText;

	@ViewById
	TextView followingCountText;

	@ViewById
	Button followButton;

	@ViewById
	TextView allSportsText;

	@ViewById
	ImageButton disclossureImage;

	@ViewById
	RelativeLayout timelineContainer;

	@ViewById
	TextView levelText;

	@ViewById
	TextView zoneText;

	@ViewById
	View singleSportLevelInfoLayout;

	@ViewById
	View allSportLevelInfoLayout;

	@ViewById
	RelativeLayout avatarDataLayout;

	@ViewById
	ImageView profileAvatarImage;
	
	/**
	 * Last profile received with HTTP 200. A failed reload leaves the previous value in place.
	 */
	private UserDTO userDTO;

	/**
	 * Stays true until the first successful user load. That load triggers the first timeline
	 * fetch, and from then on onResume refreshes the timeline each time the fragment comes back.
	 */
	private boolean isFirstTime = true;

	private boolean isAvatarHidden = false;

	/**
	 * Height of the avatar block, captured just before collapsing so that expand can restore it.
	 * It only holds a real value after the first collapse.
	 */
	private int avatarBlockSize;
	
	/**
	 * Method executed automatically when the views
	 * are created by Android.
	 */
	@AfterViews
	public void initViews() {
		// Init timeline view
		timelineView.hidePeople();
		// Concatenation turns the Integer into a string. A null userId would give the text "null".
		timelineView.setUserId(userId + "");
		timelineView.setActivity(getActivity());

		// Load user
		if (userId != null) {
			updateUser(false);
		}

		isTimeline = false;
		// Analytics records a different screen name for your own profile than for someone else's.
		if (DecathlonLogic.getInstance().isMe(userId)) {
			Tracker.getInstance().sendView("Mi perfil: general");
		}
		else {
			Tracker.getInstance().sendView("Perfil de usuario: general");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The first resume happens before the user has loaded, so the first timeline update is
		// left to the load callback.
		if (!isFirstTime) {
			timelineView.updateTimeline();
		}
	}

	/**
	 * Update user data and user avatar
	 */
	public void updateUser(boolean updateAvatar) {
		this.loadUserData(updateAvatar);
		// Rebuilds the options menu right away so onCreateOptionsMenu can choose between the
		// conversation and edit-avatar items for this userId. The user load itself is still
		// running asynchronously.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	/**
	 * Load user data.
	 */
	private void loadUserData(final boolean updateAvatar) {
		RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
		requestByUserIdDTO.setUserId(userId + "");
		
		// Visibility is set before the request. updateUserInfo may hide the button again later if
		// the follow state comes back null.
		if (DecathlonLogic.getInstance().isMe(userId)) {
			followButton.setVisibility(View.GONE);
		}
		else {
			followButton.setVisibility(View.VISIBLE);
		}

		// Call user info service
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(
				getActivity(),R.layout.view_loading,-1, -1);
		getUserInfoTask.execute(requestByUserIdDTO, new TaskListener<RequestByUserIdDTO, UserDTO>() {

			@Override
			public void onServiceResponse(RequestByUserIdDTO request, UserDTO response, ResponseInfo responseInfo) {
				// Only HTTP 200 counts as success. Any other status shows a network error and
				// leaves the fields unchanged.
				if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
					userDTO = response;
					updateUserInfo();
					if (isFirstTime) {
						timelineView.updateTimeline();
						isFirstTime = false;
					}
					
					// True only after editing the profile reported a changed avatar. The new
					// avatar URL is passed to DecathlonLogic, and the timeline is marked for
					// reload before updating.
					if (updateAvatar) {
						DecathlonLogic.updateAvatar(userDTO.getAvatar());
						timelineView.needReloadTimeline();
						timelineView.updateTimeline();
					}
				} 
				else {
					ToastHelper.showNetworkError(getActivity());
				}
			}

			@Override
			public void onServiceError(RequestByUserIdDTO request, Exception ex) {
				// Show error toast
				ToastHelper.showNetworkError(getActivity());
			}
		});
    }

	/**
	 * Update user info data
	 */
	private void updateUserInfo() {
		// User avatar
		String userAvatar = userDTO.getAvatar();
		// The image is loaded into the view asynchronously by Universal Image Loader.
		ImageLoader.getInstance().displayImage(userAvatar, profileAvatarImage);
		
		// User name
		userNameText.setText(userDTO.getFullName());

		// User sports text
		if (userDTO.getSports().size() == 0) {
			// There are three wordings: 0 sports, 1 sport, or a plural template. For 3 sports, the
			// template's "count" tag becomes "3".
			allSportsText.setText(getString(R.string.profile_zero_sports));
		}
		else 
			if (userDTO.getSports().size() == 1) {
				allSportsText.setText(getString(R.string.profile_one_sport));
			}
			else {
				allSportsText.setText(TagFormat.from(getString(R.string.profile_all_sports))
				.with("count", userDTO.getSports().size() + "").format());
			}
		
		// Am I following him/her
		if (userDTO.getAmIFollowing() != null) {
			// Red offers unfollow when you already follow this user, and green offers follow. A
			// null follow state hides the button entirely.
			if (userDTO.getAmIFollowing()) {										
				followButton.setBackgroundResource(R.drawable.common_button_red);
				followButton.setText(R.string.unfollow);
			}		
			else {
				followButton.setBackgroundResource(R.drawable.common_button_green);
				followButton.setText(R.string.follow);
			}		
		} else {
			followButton.setVisibility(View.GONE);
		}	

		// The counters depend on the selected sport, so they are refreshed whenever the user data
		// changes.
		updateCount();
	}

	/**
	 * Update the followers and following counters.
	 */
	private void updateCount() {
		// Update counts
		Sport currentSport = getCurrentSport();
		// A null sport means the "all sports" selection, which shows the overall totals. Otherwise
		// the per-sport counts are looked up by sport id.
		if (currentSport == null) {
			followingCountText.setText(this.getFollowLabel(R.string.profile_following, userDTO.getFollowingsCount()));
			followersCountText.setText(this.getFollowLabel(R.string.profile_followers, userDTO.getFollowersCount()));
		}
		else {
			followingCountText.setText(this.getFollowLabel(R.string.profile_following, userDTO.getFollowingsBySport(currentSport.getSportId())));
			followersCountText.setText(this.getFollowLabel(R.string.profile_followers, userDTO.getFollowersBySport(currentSport.getSportId())));
		}
	}


	/**
	 * Get the text description for the follow counter.
	 */
	private Spannable getFollowLabel(int baseResourceString, Integer count) {
		// Formats the count with the default locale's grouping (1234 becomes "1,234" in English)
		// and puts it into the resource's "count" tag. The whole label is sized at 12 dip.
		NumberFormat numberFormatter = NumberFormat.getNumberInstance();
		String countString = numberFormatter.format(count);
		String baseString = TagFormat.from(this.getString(baseResourceString)).with("count", countString).format();

		Spannable countSpannable = new SpannableString(baseString);

		// Font size
		countSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, baseString.length(), 256);

		// Font style
		StyleSpan style = new StyleSpan(Typeface.BOLD);
		// Bold runs from index countString.length() to the end. For "1,234", that is from index 5
		// onward.
		countSpannable.setSpan(style, countString.length(), baseString.length(), 256);

		return countSpannable;
	}

	/**
	 * Refresh timeline
	 */
	public void needReloadTimeline() {
		// Lets outside code mark the embedded timeline for reload.
		timelineView.needReloadTimeline();
	}

	/**
	 * Hide or show the avatar and user data.
	 */
	@Click(R.id.disclosureBtn)
	public void showHideAvatar() {
		
		if (!isAvatarHidden) {
			// The height is read before collapsing, because expand needs the full size to go back
			// to.
			avatarBlockSize = avatarDataLayout.getHeight();
		    AnimationUtils.collapse(avatarDataLayout);
		}
		else {
			AnimationUtils.expand(avatarDataLayout, avatarBlockSize);
		}	 
		
		isAvatarHidden = !isAvatarHidden;					
		// The arrow icon is swapped to match the new collapsed or expanded state.
		disclossureImage.setImageDrawable(getResources().getDrawable(isAvatarHidden ? R.drawable.profile_disclossure_btn : R.drawable.profile_reverse_disclossure_btn));	
	}

	/**
	 * Open users you are followings
	 */
	@Click(R.id.followingCountText)
	public void openFollowings() {
		if (userDTO == null) {
			return;
		}
		Tracker.getInstance().sendEvent("Perfil Usuario", "Siguiendo");

		// A null sportId asks the list screen for followings across all sports.
		String sportId = getCurrentSport() != null ? getCurrentSport().getSportId() : null;
		UserFollowingsActivity_
			.intent(getActivity())
			.userDTO(userDTO).userId(userDTO.getUserId())
			.sportId(sportId)
			.start();
	}

	/**
	 * Open users your followers
	 */
	@Click(R.id.followersCountText)
	public void openFollowers() {
		if (userDTO == null) {
			return;
		}
		Tracker.getInstance().sendEvent("Perfil Usuario", "Seguidores");

		// As in openFollowings, a null sportId means all sports.
		String sportId = getCurrentSport() != null ? getCurrentSport().getSportId() : null;
		UserFollowersActivity_
			.intent(getActivity())
			.userDTO(userDTO)
			.userId(userDTO.getUserId())
			.sportId(sportId)
			.start();
	}

	/**
	 * Follow or unfollow the user
	 */
	@Click(R.id.followBtn)
	public void followUnfollowUser() {
		if (userDTO == null) {
			return;
		}
		
		RequestByUserIdDTO request = new RequestByUserIdDTO();
		request.setUserId(userDTO.getUserId().toString());
		// With a null follow state nothing is sent, which matches the hidden button.
		if (userDTO.getAmIFollowing() != null) {
			if (userDTO.getAmIFollowing()) {
				UnfollowTask task = new UnfollowTask(getActivity(), R.layout.view_loading,-1,-1);
				task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>(){
	
					@Override
					public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
						// Unfollow succeeds only on HTTP 204. The reload refreshes the button and
						// counters, but unlike updateUser it does not rebuild the menu.
						if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT){												
							Tracker.getInstance().sendEvent("Perfil Usuario", "Dejar de seguir");
							loadUserData(false);					
						} else {
							ToastHelper.showErrorMessage(getActivity(), getString(R.string.unfollow_error));
						}
					}
	
					@Override
					public void onServiceError(RequestByUserIdDTO request , Exception ex) {
						ToastHelper.showNetworkError(getActivity());	
					}
				});			
			}
			else {			
				FollowTask task = new FollowTask(getActivity(), R.layout.view_loading,-1,-1);
				task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>(){
	
					@Override
					public void onServiceResponse(RequestByUserIdDTO request , DefaultResponseDTO response, ResponseInfo responseInfo) {
						// Follow succeeds only on HTTP 201. Any other status shows the follow
						// error message.
						if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED){
							Tracker.getInstance().sendEvent("Perfil Usuario", "Seguir");
							loadUserData(false);	
						} else {
							ToastHelper.showErrorMessage(getActivity(), getString(R.string.follow_error));
						}
					}
	
					@Override
					public void onServiceError(RequestByUserIdDTO request, Exception ex) {
						ToastHelper.showNetworkError(getActivity());							
					}
				});
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Your own profile hides "add conversation", and anyone else's profile hides "edit
		// avatar". Both items must exist in the inflated menu.
		if (userId != null) {
			MenuItem addConversationItem = menu.findItem(R.id.item_add_conversation);
			MenuItem editAvatarItem = menu.findItem(R.id.item_edit_avatar);
			if (DecathlonLogic.getInstance().isMe(userId)) {
				addConversationItem.setVisible(false);
			}
			else {
				editAvatarItem.setVisible(false);
			}
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Before the user has loaded, this item is not handled here and falls through to the
		// default handling.
		if (item.getItemId() == R.id.item_add_conversation && userDTO != null) {
			ConversationDetailActivity_
				.intent(getActivity())
				.userId(userDTO.getUserId())
				.userName(userDTO.getName())
				.start();
			return true;
		} else if (item.getItemId() == R.id.item_edit_avatar) {
			// Request code 400 is matched in onActivityResult to detect an avatar change.
			EditProfileActivity_.intent(this).startForResult(400);
			return true;
		}
		
		// Items not matched here are passed on to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request 1300 reloads the user without touching the avatar, but only on
		// RESULT_OK.
		if (requestCode == 1300) {
			// If reload
			if (resultCode == Activity.RESULT_OK) {
				this.updateUser(false);
			}
		}
		else if (requestCode == 400) {
			// The avatar-aware reload needs RESULT_OK, non-null extras and a true "avatarUpdated"
			// flag. Anything else is ignored.
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null && data.getExtras().getBoolean("avatarUpdated")) {
				this.updateUser(true);
			}
		}
	}	
	
	@Override
	protected void updateAfterSportSelected() {
		// Base-class hook called after a sport is chosen. A null sport switches to the all-sports
		// layout right away. A real sport starts an async level request, while the label and icon
		// are set immediately.
		Sport currentSport = getCurrentSport();
		
		if (currentSport == null) {
			// All sport selection
			singleSportLevelInfoLayout.setVisibility(View.GONE);
			allSportLevelInfoLayout.setVisibility(View.VISIBLE);	
			sportSelectionLabel.setText(getString(R.string.sport_selection_all));
		}
		else {
			// Sport level selection
			RequestByUserIdSportNameDTO request = new RequestByUserIdSportNameDTO();
			// The request's sport-name field is filled with the sport id.
			request.setSportName(currentSport.getSportId());
			request.setUserId(userDTO.getUserId()+"");
			
			GetUserSportInfoTask task = new GetUserSportInfoTask(getActivity(),-1, -1,-1);
			task.execute(request, new TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO>(){
			
				@Override
				public void onServiceResponse(RequestByUserIdSportNameDTO request, GetUserSportInfoResponseDTO response, ResponseInfo responseInfo ) {
					
					if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK){	
						// Set level text with styles
						String levelString = response.getLevel() + "\n" + getString(R.string.profile_user_sport_level);
						Spannable levelSpannable = new SpannableString(levelString);
						
						// Level number font style					
						levelSpannable.setSpan(new AbsoluteSizeSpan(40), 0, 1, 256);
						StyleSpan style = new StyleSpan(Typeface.BOLD);
						levelSpannable.setSpan(style, 0, 1, 256);
						levelText.setText(levelSpannable);
						
						// Set zone
						if (response.getPlaces().size() > 0) {
							String placesText = ((PlaceDTO) response.getPlaces().get(0)).getFullPlace();
							
							if (StringUtils.isEmpty(placesText)) {
								zoneText.setVisibility(View.GONE);
							}
							else {
								zoneText.setVisibility(View.VISIBLE);
								zoneText.setText(((PlaceDTO) response.getPlaces().get(0)).getFullPlace());
							}
						}
						else {
							zoneText.setVisibility(View.GONE);
						}
						
						singleSportLevelInfoLayout.setVisibility(View.VISIBLE);
						allSportLevelInfoLayout.setVisibility(View.GONE);	
					}		
					else {
						// A non-200 reply clears the level and falls back to the all-sports
						// layout.
						levelText.setText("");
						zoneText.setVisibility(View.VISIBLE);
						singleSportLevelInfoLayout.setVisibility(View.GONE);
						allSportLevelInfoLayout.setVisibility(View.VISIBLE);	
					}
				}
				
				@Override
				public void onServiceError(RequestByUserIdSportNameDTO request, Exception ex) {
					// Unlike the non-200 branch, zoneText visibility is left as it was.
					levelText.setText("");
					singleSportLevelInfoLayout.setVisibility(View.GONE);
					allSportLevelInfoLayout.setVisibility(View.VISIBLE);										
				}				
			});		
			
			
            sportSelectionLabel.setText(currentSport.getLocalizedName().toUpperCase());
            ImageLoader.getInstance().displayImage(currentSport.getBlueIconUrl(),sportIconImage, Sport.getBlueIconDisplayOptions());
		}
		
		// Runs in both branches, with a null sport meaning overall counts and an unfiltered
		// timeline.
		updateCount();
		timelineView.updateSport(getCurrentSport());        
	}



	@OptionsItem(R.id.action_add_conversation)
	public void startConversation() {	
		// Asks for message text and sends it to userId as a private message.
		TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(
				getString(R.string.conversation_add_message_title), getString(R.string.conversation_add_message_placeholder), null);
		inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {          
			@Override
			public void onTextInput(TextInputDialogFragment dialog, String text) {

				// StringUtils.isEmpty rejects null or "", so whitespace-only text is still sent.
				if (!StringUtils.isEmpty(text)) {
					// Create request
					SendMessageRequestDTO sendMessageRequestDTO = new SendMessageRequestDTO();
					sendMessageRequestDTO.setUserId(userId);
					sendMessageRequestDTO.setText(text);

					// Send message
					SendMessageTask task = new SendMessageTask(getActivity(),R.layout.view_loading,-1,-1);
					task.execute(sendMessageRequestDTO, new TaskListener<SendMessageRequestDTO, DefaultResponseDTO>(){

						@Override
						public void onServiceResponse(SendMessageRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
							// Only HTTP 201 counts as delivered. Any other status shows the
							// generic network error.
							if (responseInfo.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
								Tracker.getInstance().sendEvent("Perfil Usuario", "MensajePrivado");							
								ToastHelper.showSuccessMessage(getActivity(), getString(R.string.profile_message_sent_ok));								
							}
							else {
								ToastHelper.showNetworkError(getActivity());
							}
						}

						@Override
						public void onServiceError(SendMessageRequestDTO request, Exception ex) {
							ToastHelper.showNetworkError(getActivity());
						}            
					});
				}
			}
		});
		inputDialogFragment.show(getActivity().getSupportFragmentManager(), "inputTextDialog");			
	}		
	
	@Override
	public boolean canAddSport() {
		// Sports can be added only on your own profile.
		return DecathlonLogic.getInstance().isMe(userId);
	}

	@Override
	protected void chooseSportPressed() {
		Tracker.getInstance().sendEvent("Perfil Usuario", "PU_Selec_Deporte");
		// The dialog is filled with this user's sports, so userDTO must already be loaded.
		showChooseSportDialog(this.userDTO.getSportEnum());
	}

}

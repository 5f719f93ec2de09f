/*
 * Lets the user compose a timeline status update (text, sport, privacy, an achievement line and
 * photos), send it to the server, and then optionally share the created entry on Facebook and
 * Twitter. The draft lives in a StatusUpdateInfo that is serialized as JSON into the pendingUpdate
 * preference after each edit and reloaded by updateLayout, so it survives trips to the camera,
 * gallery and image-details screens and can be offered back on a later launch. onActivityResult
 * routes camera, gallery, image-details and Twitter OAuth results by request code. Sending runs
 * SendStatusTask; on HTTP 201 the draft preference is cleared and shareStatusUpdate chains
 * Facebook, then Twitter, then finishActivityAfterSendingStatusUpdate, each step starting the next
 * when it ends.
 */
package com.torrodex.sportmeeting.activities.timeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseSportMenuActivity;
import com.torrodex.sportmeeting.dialogs.ChooseCameraDialogFragment;
import com.torrodex.sportmeeting.dialogs.ChooseCameraDialogFragment.ChooseCameraDialogListener;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment.ConfirmListener;
import com.torrodex.sportmeeting.dialogs.ConfirmImageDialogFragment;
import com.torrodex.sportmeeting.dialogs.ConfirmImageDialogFragment.ConfirmImageListener;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment.InfoListener;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment.TextInputDialogListener;
import com.torrodex.sportmeeting.helpers.ImageHelper;
import com.torrodex.sportmeeting.helpers.ShareHelper;
import com.torrodex.sportmeeting.helpers.ShareHelper.ShareListener;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.logic.FacebookLogic.FacebookRequestListener;
import com.torrodex.sportmeeting.logic.FacebookLogic.FacebookSessionListener;
import com.torrodex.sportmeeting.logic.StatusLogic.StatusUpdateInfo;
import com.torrodex.sportmeeting.logic.TwitterLogic;
import com.torrodex.sportmeeting.logic.TwitterLogic.TwitterCallbackListener;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.torrodex.sportmeeting.model.dto.SendStatusRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.status.SendStatusTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.facebook.Response;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * An activity for adding new status updates to the timeline.
 * 
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_timeline_add_status_update)
public class NewTimelineStatusUpdateActivity extends BaseSportMenuActivity {
	// Logic
	private static final String LOG_TAG = NewTimelineStatusUpdateActivity.class.getName();
	/**
	 * Thumbnail edge in density-independent pixels; updateLayout converts it to physical pixels
	 * and uses that value both for the view size and for the bitmap decode size.
	 */
	private static final int IMAGE_SIZE_DP = 40;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; the Twitter
	 * OAuth result is matched separately by the literal 2000.
	 */
	public static final int ACTIVITY_REQUEST_FROM_CAMERA = 0;
	public static final int ACTIVITY_REQUEST_FROM_GALLERY = 1;
	public static final int ACTIVITY_REQUEST_IMAGE_DETAILS = 2;
	
	/**
	 * Generated preferences wrapper holding the draft JSON (pendingUpdate), the one-time
	 * share-alert flag and the two share toggles.
	 */
	@Pref UserPreferences_ preferences;
	/**
	 * Sport id from the launching intent; initViews applies it after loading the draft, so it
	 * replaces whatever sport the saved draft held.
	 */
	@Extra String sportId;
	/**
	 * When true, the image-source dialog opens right after a fresh layout is built in
	 * updateLayoutFirstTime, but not when a pending draft is restored.
	 */
	@Extra boolean openPhotoCapture;
	
	private OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the absolute file path set in updateLayout; the draft is saved first
			// because onActivityResult may call removeImage, which reloads from preferences before
			// removing the path.
			String imagePath = (String) v.getTag();
			
			// Save a temporal reference to the status update
			saveToPreferences();

			// Start image details activity
			TimelineImageDetailActivity_
			.intent(getBaseActivity())
			.imagePath(imagePath)
			.startForResult(ACTIVITY_REQUEST_IMAGE_DETAILS);
		}
	};
	private OnLongClickListener imageLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press so the click listener does not also open the
			// details screen.
			openDeleteDialog(v);
			return true;
		}
	};
	
	// Model
	StatusUpdateInfo updateInfo = new StatusUpdateInfo();
	/**
	 * Set only by shareStatusUpdate just before asking FacebookLogic for a publish session;
	 * onSessionOpened consumes it, so a session that opens at any other time never posts.
	 */
	private boolean shouldShareOnFacebook = false;
	/**
	 * Share toggles read from preferences in initShareButtons and flipped by the toolbar buttons;
	 * they decide which steps of the share chain run after a successful send.
	 */
	private boolean shareOnFacebook;
	private boolean shareOnTwitter;
	/**
	 * Entry returned by the server after a 201 response; the Facebook text, link and image URL and
	 * the Twitter text are all built from it.
	 */
	private TimelineDTO createdTimelineDTO;
	
	// Views
	@ViewById LinearLayout achievementLayout;
	@ViewById LinearLayout layoutDetails;
	@ViewById TextView sportSelectionLabel;
	@ViewById TextView achievementText;
	@ViewById EditText updateText;
	@ViewById HorizontalScrollView imageScroll;
	@ViewById LinearLayout imageLayout;
	@ViewById LinearLayout thumbContainerLayout;
	@ViewById LinearLayout layoutPrivacy;
	@ViewById ImageView buttonFacebook, buttonTwitter;
	@ViewById Button privacyAllButton;
	@ViewById Button privacyFollowersButton;
	@ViewById Button privacySelectorButton;
	
	//Facebook logic
	private FacebookLogic facebookLogic = new FacebookLogic(new FacebookSessionListener() {			
		@Override
		public void onSessionOpened() {
			if(shouldShareOnFacebook) {
				// The flag is cleared before publishing so a second onSessionOpened during the
				// same chain cannot post twice.
				shouldShareOnFacebook = !shouldShareOnFacebook;
				publishStatusOnFacebook();
			}
		}

		@Override
		public void onSessionClosed() {
			// A closed session is handled exactly like a cancelled login, so it only has an effect
			// while a Facebook share is still pending.
			onUserCancelledLogin();
		}

		@Override
		public void onUserCancelledLogin() {
			// A Facebook share still pending is given up; the chain goes on to Twitter or
			// finishes, as after a Facebook post.
			if (shouldShareOnFacebook) {
				shouldShareOnFacebook = false;
				if (shareOnTwitter) {
					publishStatusOnTwitter();
				} else {
					finishActivityAfterSendingStatusUpdate();
				}
			}
		}
	});
	
	/**
	 * Default constructor
	 */
	public NewTimelineStatusUpdateActivity() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FacebookLogic needs the lifecycle callbacks forwarded to it to keep its session state;
		// each override below passes one through after the superclass runs.
		facebookLogic.onCreate(this, savedInstanceState);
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
	
	@AfterViews
	public void initViews() {
		// Action bar
		ActionBar menuActionBar = getSupportActionBar();
		
		menuActionBar.setHomeButtonEnabled(true);
		menuActionBar.setDisplayHomeAsUpEnabled(true);
		
		// Check if the user already saw this alert
		if (!preferences.showNewUpdateShareAlert().get()) {
			// The alert keeps appearing on each launch until the user accepts it once; only
			// onAccept stores true in showNewUpdateShareAlert.
			InfoDialogFragment infoDialogFragment = new InfoDialogFragment(
					getString(R.string.status_share_alert_title), 
					getString(R.string.status_share_alert_message), 
					getString(R.string.accept));
			
			infoDialogFragment.setListener(new InfoListener() {
				@Override
				public void onAccept(InfoDialogFragment context) {
					preferences.showNewUpdateShareAlert().put(true);
				}
			});
			
			infoDialogFragment.show(getSupportFragmentManager(), "newStatusShareDialog");
		}
		
		// Privacy options stay hidden until openPrivacySelector shows them; selecting an option
		// hides them again.
		layoutPrivacy.setVisibility(View.GONE);
		
		// Load preferences
		loadFromPreferences();
		
		// Set default sportID
		updateInfo.setSport(sportId);
		
		// A non-empty pendingUpdate means an unsent draft exists, and the user chooses between
		// restoring it and discarding it.
		if (!StringUtils.isEmpty(preferences.pendingUpdate().get())) {
		
			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(getString(R.string.status_pending_title), getString(R.string.status_pending_text), getString(R.string.status_pending_accept), getString(R.string.status_pending_cancel));
			confirmDialogFragment.setListener(new ConfirmListener() {
				@Override
				public void onCancel(ConfirmDialogFragment context) {
					// The preference is removed before a new StatusUpdateInfo is built, so the
					// loadFromPreferences inside updateLayout finds nothing and cannot bring the
					// discarded draft back.
					preferences.pendingUpdate().remove();
					updateInfo = new StatusUpdateInfo();
					updateInfo.setSport(sportId);
					
					updateLayoutFirstTime();
					context.dismiss();
				}
				
				@Override
				public void onAccept(ConfirmDialogFragment context) {
					// Restoring calls updateLayout directly, so openPhotoCapture has no effect on
					// this path.
					updateLayout();
					context.dismiss();
				}
			});
			confirmDialogFragment.show(getSupportFragmentManager(), "confirmDialog");	
		} else {
			updateLayoutFirstTime();
		}
		
		// Runs regardless of the dialog's outcome, since the share toggles are stored outside the
		// draft JSON.
		initShareButtons();
		
		// Analytics
		Tracker.getInstance().sendView("Publicación de actualización");
	}
	
	@Click(R.id.privacyAllButton)
	public void privacyAllChoose() {
		// Each privacy choice is saved at once, so it survives leaving for the camera or gallery.
		updatePrivacyAll();
		saveToPreferences();
	}
	
	private void initShareButtons(){
		// The toggles persist across launches in their own preferences rather than in the draft.
		shareOnFacebook  = preferences.shareNewUpdateOnFacebook().get();
		shareOnTwitter = preferences.shareNewUpdateOnTwitter().get();
		
		if (shareOnFacebook){
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_on);
		} else {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_off);
		}

		if (shareOnTwitter){
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_on);
		} else {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_off);
		}
	}
	
	@Click(R.id.buttonFacebook)
	public void facebookButtonToggled(){
		// Each tap flips the stored toggle, swaps the icon and sends an analytics event naming the
		// new state.
		shareOnFacebook  = !shareOnFacebook;
			
		preferences.shareNewUpdateOnFacebook().put(shareOnFacebook);
			
		if (shareOnFacebook){
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_on);
			Tracker.getInstance().sendEvent("Actualización", "Activado compartir en Facebook");
		} else {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_off);
			Tracker.getInstance().sendEvent("Actualización", "Desactivado compartir en Facebook");
		}
	}
	
	@Click(R.id.buttonTwitter)
	public void twitterButtonToggled(){
		// Same toggle pattern as the Facebook button, applied to the Twitter preference and icon.
		shareOnTwitter  = !shareOnTwitter;
			
		preferences.shareNewUpdateOnTwitter().put(shareOnTwitter);
			
		if (shareOnTwitter){
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_on);
			Tracker.getInstance().sendEvent("Actualización", "Activado compartir en Twitter");
		} else {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_off);
			Tracker.getInstance().sendEvent("Actualización", "Desactivado compartir en Twitter");
		}
	}
	
	/**
	 * Privacy code 0 means everyone and is sent as "PUBLIC"; the All button gets the selected
	 * colours and the option row turns INVISIBLE, which keeps its space in the layout.
	 */
	private void updatePrivacyAll() {
		privacyAllButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg_selected));
		privacyAllButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg_selected));
		privacyFollowersButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg));
		privacyFollowersButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg));
		privacySelectorButton.setText(getString(R.string.status_privacy_update_all));
		updateInfo.setPrivacy(0);
		privacySelectorButton.setText(getString(R.string.status_privacy_update_all));
		layoutPrivacy.setVisibility(View.INVISIBLE);
	}
	
	@Click(R.id.privacyFollowersButton)
	public void privacyFollowersChoose() {
		updatePrivacyFollowers();
		saveToPreferences();
	}

	/**
	 * Privacy code 1 means followers; saveStatusUpdate sends any code other than 0 as
	 * "ONLY_FOLLOWINGS".
	 */
	private void updatePrivacyFollowers() {
		privacyAllButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg));
		privacyAllButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg));
		privacyFollowersButton.setTextColor(getResources().getColor(R.color.decathlon_toolbar_fg_selected));
		privacyFollowersButton.setBackgroundColor(getResources().getColor(R.color.decathlon_toolbar_bg_selected));
		updateInfo.setPrivacy(1);	
		privacySelectorButton.setText(getString(R.string.status_privacy_update_followers));
		layoutPrivacy.setVisibility(View.INVISIBLE);
	}
	
	@Click(R.id.privacySelectorButton)
	public void openPrivacySelector() {
		layoutPrivacy.setVisibility(View.VISIBLE);
	}
	
	@Click(R.id.addPictureButton)
	public void addPicture() {
		innerPickImage();
	}

	/**
	 * Selects a new image.
	 */
	@Click(R.id.updatePictureLayout)
	public void addNewPicture() {
		innerPickImage();
	}
	
	/**
	 * Picks an image.
	 */
	private void innerPickImage() {	
		// Both sources save the draft before launching the external activity, because this
		// activity can be recreated while that one is in front, and the draft is then restored
		// from preferences.
		ChooseCameraDialogFragment chooseCameraDialogFragment = new ChooseCameraDialogFragment();
		chooseCameraDialogFragment.setChooseCameraDialogListener(new ChooseCameraDialogListener() {

			@Override
			public void onChooseFromCamera() {
				// The camera writes the full-size picture to tmp.png at the external storage root;
				// onActivityResult finds that file by name, copies it into the app's image folder
				// and deletes it.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(Environment.getExternalStorageDirectory(),
						"tmp.png");
				Uri outputFileUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

				saveToPreferences();
				
				startActivityForResult(intent, ACTIVITY_REQUEST_FROM_CAMERA);
			}

			@Override
			public void onChooseFromGallery() {
				// The gallery result comes back as a content URI in data.getData(), which
				// onActivityResult decodes and copies.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				
				saveToPreferences();
				
				startActivityForResult(Intent.createChooser(intent, getString(R.string.status_image_chooser_gallery_title)), ACTIVITY_REQUEST_FROM_GALLERY);
			}
		});
		chooseCameraDialogFragment.show(getSupportFragmentManager(), "imageSourceDialog");
	}
	
	/**
	 * Updates the text of the status update.
	 * @param view
	 */
	@SuppressWarnings("unused")
	@AfterTextChange(R.id.updateText)
	void updateText(TextView view) {
		// Store the text in the status update info
		updateInfo.setText(view.getText().toString());
		
		// Saving on every text change keeps the stored draft current, which matters because
		// updateLayout and removeImage reload from preferences and would otherwise drop the
		// unsaved text.
		saveToPreferences();
	}
	
	/**
	 * Allows the user to add an achievement.
	 */
	@Click(R.id.addAchievementButton)
	public void addAchievement() {
		openAchievementDialog();
	}
	
	/**
	 * Edits the achievement.
	 */
	@Click(R.id.editAchievementButton)
	public void editAchievementButtonClick() {
		openAchievementDialog();
	}
	
	/**
	 * Edits the achievement.
	 */
	@Click(R.id.achievementText)
	public void editAchievementLabelCick() {
		openAchievementDialog();
	}
	
	private void openAchievementDialog() {
		// The dialog is pre-filled with the current achievement; an empty answer is ignored, so
		// this dialog can change the achievement but never clear it.
		TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(getString(R.string.status_achievement_dialog_title), getString(R.string.status_achievement_dialog_hint), updateInfo.getAchievementStatus());
		inputDialogFragment.setInputTextDialogListener(new TextInputDialogListener() {
			@Override
			public void onTextInput(TextInputDialogFragment context,
					String inputText) {
				if (!StringUtils.isEmpty(inputText)) {
					updateInfo.setAchievementStatus(inputText);
					saveToPreferences();
					updateLayout();
				}
			}
		});
		inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
	}
	
	private void updateLayoutFirstTime() {
		// Only this entry point honours openPhotoCapture; it is reached on a launch with no
		// pending draft or after the draft is discarded.
		updateLayout();
		
		// Check if have to open photo capture
		if (openPhotoCapture) {
			innerPickImage();
		}
	}
	
	/**
	 * Updates the different fields of the layout.
	 */
	private void updateLayout() {
		// Load from preferences any changes
		loadFromPreferences();
		
		// Drop images whose files no longer exist
		List<String> deletedImages = new ArrayList<String>();
		// Missing paths are gathered first and removed after the loop, because removing from a
		// list during for-each iteration throws ConcurrentModificationException; the pruned list
		// is then saved.
		for (String imageFile : updateInfo.getImagePaths()) {
			File file = new File(imageFile);
			if (!file.exists()) {
				deletedImages.add(imageFile);
			}
		}
		
		updateInfo.getImagePaths().removeAll(deletedImages);
		saveToPreferences();
		
		// The achievement row and the thumbnail strip are hidden entirely when they have nothing
		// to show.
		achievementLayout.setVisibility(StringUtils.isEmpty(updateInfo.getAchievementStatus()) ? View.GONE : View.VISIBLE);
		imageLayout.setVisibility(updateInfo.getImagePaths().isEmpty() ? View.GONE : View.VISIBLE);
		achievementText.setText(StringUtils.isEmpty(updateInfo.getAchievementStatus()) ? "" : updateInfo.getAchievementStatus());
		
		// Thumbnails are rebuilt from scratch on each call, so the old views are removed first to
		// avoid duplicates.
		thumbContainerLayout.removeAllViews();
		
		// setText also fires the AfterTextChange handler, which writes the same text back into
		// updateInfo and saves it again.
		updateText.setText(updateInfo.getText());
		
		// Place the cursor at the end of the input
		updateText.setSelection(updateInfo.getText().toString().length());					
		
		float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 2.0, 40 × 2.0 + 0.5 = 80.5, truncated to 80;
        // at density 1.5, the result is 60.5, which becomes 60.
        int px = (int) (IMAGE_SIZE_DP * scale + 0.5f);
        
        // Add all the captured images to the layout
		for (String imageFile : updateInfo.getImagePaths()) {
			ImageView imageView = new ImageView(this);
			LayoutParams layoutParams = new LayoutParams(px, px);
			// Margins are raw pixels, not scaled by density.
			layoutParams.setMargins(2, 0, 2, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ScaleType.FIT_CENTER);
        	
        	// The bitmap is decoded at thumbnail size instead of full resolution.
        	imageView.setImageBitmap(ImageHelper.getBitmap(imageFile, px, px));
        	// The path tag is what the click listener, the long-click listener and the delete
        	// dialog read back.
        	imageView.setTag(imageFile);
        	imageView.setOnClickListener(imageClickListener);
        	imageView.setOnLongClickListener(imageLongClickListener);
        	
        	thumbContainerLayout.addView(imageView);
		}
		
		// Restores the privacy button state from the draft; codes other than 0 and 1 leave the
		// buttons unchanged.
		switch (updateInfo.getPrivacy()) {
		case 0:
			updatePrivacyAll();
			break;
		case 1:
			updatePrivacyFollowers();
			break;
		default : break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// FacebookLogic sees every result first so its login flow can complete; the code below
		// then routes by request code.
		facebookLogic.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == ACTIVITY_REQUEST_IMAGE_DETAILS || requestCode == ACTIVITY_REQUEST_FROM_CAMERA
				|| requestCode == ACTIVITY_REQUEST_FROM_GALLERY) {
			// filePath stays empty when the result is not OK and is only used in OK branches; the
			// images folder is created on demand.
			String filePath = "";
			
			if (resultCode == RESULT_OK) {
				filePath = Environment.getExternalStorageDirectory() 
						+ File.separator 
						+ "decathlon" 
						+ File.separator + "images";
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
			
			if (requestCode == ACTIVITY_REQUEST_IMAGE_DETAILS) {
				if (resultCode == RESULT_OK) {
					// The details activity returns the path to drop in the "imagePath" extra; a
					// cancelled result keeps the image.
					String imagePath = data.getStringExtra("imagePath");
					removeImage(imagePath);
				}
				
			} else if (requestCode == ACTIVITY_REQUEST_FROM_CAMERA) {
				if (resultCode == RESULT_OK) {
					
					// Lists the external storage root and takes the entry named tmp.png, the file
					// the camera intent was told to write.
					File file = new File(Environment.getExternalStorageDirectory().toString());
					for (File temp : file.listFiles()) {
						if (temp.getName().equals("tmp.png")) {
							file = temp;
							break;
						}
					}
					
		            // Each copy is named after the current time in milliseconds, so successive
		            // captures get distinct files.
		            File newLocation = new File(filePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
					Uri selectedImageUri = Uri.fromFile(file);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(newLocation);
					    // The image is decoded through ImageHelper with 480 as its size argument
					    // and re-encoded as PNG at quality 100; the path is added only after the
					    // write and flush succeed, so an IOException shows a toast and adds
					    // nothing.
					    Bitmap bitmap = ImageHelper.getCorrectlyOrientedImage(getBaseActivity(), selectedImageUri, 480);
					    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					    fos.flush();
					    addImageToRequest(newLocation.getAbsolutePath());
					    bitmap.recycle();
					} catch (IOException e) {
					    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
					} finally {
					   if (fos != null) {
						   try {
							   fos.close();
						   } catch (IOException e) {
							   // Ignore
						   }
					   }
					}
					
					// The temporary capture is deleted whether or not the copy succeeded, and the
					// media scanner is told to index the new file.
					file.delete();
					// Ask the media scanner to index the saved image
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newLocation)));
				}
			} else if (requestCode == ACTIVITY_REQUEST_FROM_GALLERY) {
				if (resultCode == RESULT_OK) {
					
					// The gallery original is left in place; only a re-encoded copy is stored and
					// added to the draft.
					Uri selectedImageUri = data.getData();
		            File newLocation = new File(filePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(newLocation);
					    // Use the compress method on the BitMap object to write image to the OutputStream
					    Bitmap bitmap = ImageHelper.getCorrectlyOrientedImage(getBaseActivity(), selectedImageUri, 480);
					    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					    fos.flush();
					    addImageToRequest(newLocation.getAbsolutePath());
					    bitmap.recycle();
					} catch (IOException e) {
						ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
					} finally {
					   if (fos != null) {
						   try {
							   fos.close();
						   } catch (IOException e) {
							   // Ignore
						   }
					   }
					}
				}
			}
		} else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				TwitterLogic.getInstance().handleOauthCallback(getBaseActivity(), getBaseContext(), uri, new TwitterCallbackListener(){
					@Override
					public void onError() {
						ToastHelper.showErrorMessage(getBaseActivity(), getBaseActivity().getString(R.string.twitter_oauth_error));
						finishActivityAfterSendingStatusUpdate();
					}

					@Override
					public void onSuccess() {
						publishStatusOnTwitter();
					}
					
				});
				
			}
			if (resultCode == RESULT_CANCELED) {
				finishActivityAfterSendingStatusUpdate();
			}

		}
	}

	/**
	 * Performs the necessary operations required before adding an image file to the request.
	 * @param filePath
	 */
	public void addImageToRequest(String filePath) {
		// Adding a path that is already present leaves a single entry; the draft is saved and the
		// thumbnails are rebuilt either way.
		if (!updateInfo.getImagePaths().contains(filePath)) {
			updateInfo.getImagePaths().add(filePath);
		}
		
		saveToPreferences();
		updateLayout();
	}

	/**
	 * Loads the activity status from preferences.
	 */
	private void loadFromPreferences() {
		// An absent or empty preference leaves updateInfo untouched; a JSONException is printed
		// and not rethrown.
		String jsonInfo = preferences.pendingUpdate().get();
		if (!StringUtils.isEmpty(jsonInfo)) {
			try {
				updateInfo.fromJSON(jsonInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves the activity status to preferences.
	 */
	private void saveToPreferences() {
		try {
			// A serialization failure is only printed, so the preference keeps its last written
			// draft.
			preferences.pendingUpdate().put(updateInfo.toJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.status_update_menu, menu);
		
		 // Use a custom button as the action view of the send item
		 ActionViewButton actionViewButton = ActionViewButton_.build(this.getBaseContext());
	     // The send item's action view is a custom button whose click runs saveStatusUpdate, which
	     // validates before sending.
	     MenuItemCompat.setActionView(menu.findItem(R.id.item_send_update), actionViewButton);
	     Button button = (Button) actionViewButton.getButton();
	     button.setText(getString(R.string.status_send_update));
		 
		 button.setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
				 saveStatusUpdate();
			 }		 
		 });

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// Leaving with Up returns RESULT_OK without the reloadTimeline extra and keeps the
        	// draft in preferences, so it is offered again on the next launch.
        	setResult(RESULT_OK, getIntent());
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * Opens a dialog to confirm image deletion.
	 * @param view View to delete.
	 */
	private void openDeleteDialog(final View view) {
		// The dialog receives the thumbnail's path as its last argument, taken from the view tag.
		ConfirmImageDialogFragment confirmImageDialogFragment = new ConfirmImageDialogFragment(getString(R.string.status_remove_image_dialog_title), getString(R.string.status_remove_image_dialog_text), getString(R.string.accept), getString(R.string.cancel), String.valueOf(view.getTag()));
		confirmImageDialogFragment.setListener(new ConfirmImageListener() {
			
			@Override
			public void onCancel(ConfirmImageDialogFragment dialogFragment) {
			}
			
			@Override
			public void onAccept(ConfirmImageDialogFragment dialogFragment) {
				// The path is read from the tag when the user accepts, and removeImage drops it
				// from the draft.
				String imagePath = (String) view.getTag();
				removeImage(imagePath);
			}
		});
		
		confirmImageDialogFragment.show(getSupportFragmentManager(), "imageRemoveDialog");
	}
	
	/**
	 * Removes a selected image.
	 * @param imagePath Image path to remove.
	 */
	private void removeImage(String imagePath) {
		// Make sure the status update info exists
		if (updateInfo == null) {
			updateInfo = new StatusUpdateInfo();
		}

		// Reloads the saved draft so the removal applies to the stored list, then saves the result
		// and rebuilds the thumbnails.
		loadFromPreferences();
		
		// Delete using the path as a key
		updateInfo.getImagePaths().remove(imagePath);
		saveToPreferences();
		
		updateLayout();
	}
	
	/**
	 * Saves the new status update.
	 */
	private void saveStatusUpdate() {
		// Copies the draft fields into the request DTO sent by SendStatusTask.
		SendStatusRequestDTO sendStatusRequestDTO = new SendStatusRequestDTO();
		
		sendStatusRequestDTO.setText(updateInfo.getText());
		// Maps privacy code 0 to "PUBLIC"; 1 or any other value becomes "ONLY_FOLLOWINGS".
		sendStatusRequestDTO.setPrivacy(updateInfo.getPrivacy() == 0 ? "PUBLIC" : "ONLY_FOLLOWINGS");
		sendStatusRequestDTO.setSportName(updateInfo.getSport());
		sendStatusRequestDTO.setTrainingResult(updateInfo.getAchievementStatus());
		sendStatusRequestDTO.setImagePaths(updateInfo.getImagePaths());
		
		// Only a non-empty sport is required; empty text and no images still pass validation.
		if (validateRequest(sendStatusRequestDTO)) {	
			SendStatusTask task = new SendStatusTask(this, R.layout.view_loading, -1, -1);
			task.execute(sendStatusRequestDTO, new TaskListener<SendStatusRequestDTO, TimelineDTO>() {
	
				@Override
				public void onServiceResponse(SendStatusRequestDTO requestDTO, TimelineDTO response,
						ResponseInfo responseInfo) {
					// Only HTTP 201 counts as success; any other status shows a network error and
					// keeps the draft stored for a retry.
					if (responseInfo.getStatusCode() == 201) {
						// Analytics
						Tracker.getInstance().sendEvent("Actualización", "Publicar_Actualizacion");
						
						if (requestDTO.getImagesIds() != null && requestDTO.getImagesIds().size() > 0) {
							Tracker.getInstance().sendEvent("Foto", "Publicar_Foto");
						}
						
						if (!StringUtils.isEmpty(requestDTO.getTrainingResult())) {
							Tracker.getInstance().sendEvent("Actualización", "Publicar_Logro");
						}
						// Remove from preferences
						preferences.pendingUpdate().remove();
						
						ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.status_save_ok));
						
						createdTimelineDTO = response;
						
						// With either toggle on, the share chain runs and itself ends the
						// activity; otherwise the activity finishes immediately.
						if (shareOnTwitter || shareOnFacebook){
							shareStatusUpdate();
						} else {
							finishActivityAfterSendingStatusUpdate();
						}
					} else {
						ToastHelper.showNetworkError(getBaseActivity());					
					}
				}
	
				@Override
				public void onServiceError(SendStatusRequestDTO requestDTO, Exception error) {
					ToastHelper.showNetworkError(getBaseActivity());
				}	
			});
		}
	}

	/**
	 * Validates user input to perform the request.
	 * @param updateRequest Request to validate.
	 * @return If the request is ready to be sent.
	 */
	public boolean validateRequest(SendStatusRequestDTO updateRequest) {
		// Check sport name
		String error = "";

		// A null sport, as set by choosing "All sports", fails here and blocks sending until a
		// specific sport is chosen.
		if (StringUtils.isEmpty(updateRequest.getSportName())) {
			error = getString(R.string.status_validation_sport_required);
		}
		
		if (!StringUtils.isEmpty(error)) {			
			ToastHelper.showErrorMessage(this, error);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Called when the user selects one sport in the alert dialog. Updates the sport name.
	 * @param sport Sport selected.
	 */
	@Override
	public void onSportSelected(Sport sport) {
		// A null sport stands for the "All sports" option; the draft's sport is cleared and the
		// label changes, but nothing is saved to preferences here.
		if (sport != null) {
			Tracker.getInstance().sendEvent("Actualización", "Publish_Update_Selec_Deporte");
			updateInfo.setSport(sport.getSportId());
			sportSelectionLabel.setText(sport.getLocalizedName().toUpperCase());
		} else {
			updateInfo.setSport(null);
			// User selected "All sports" option
			sportSelectionLabel.setText(getString(R.string.sport_selection_all));
		}
	}
	
	private void shareStatusUpdate(){
		// Facebook goes first and posting waits for onSessionOpened; Twitter runs only when
		// Facebook is off, or later from the Facebook completion or cancel callbacks.
		if (shareOnFacebook){
			shouldShareOnFacebook = true;
			facebookLogic.initFacebookSessionForPublish(getBaseActivity());	
		} else if (shareOnTwitter){
			publishStatusOnTwitter();
		}else {
			finishActivityAfterSendingStatusUpdate();
		}
	}
	
	private void publishStatusOnFacebook() {
		// When any guard fails, nothing is posted and no later step of the chain is started.
		if ((shareOnFacebook == true) && (createdTimelineDTO!= null )&& (updateInfo != null)) {
			
			String imgUrl ="";
			// Uses the first server-side image URL, or an empty string when the created entry has
			// no images.
			if (createdTimelineDTO.getImages().size() > 0 && createdTimelineDTO.getImages().get(0) != null){
				ImageDTO image = createdTimelineDTO.getImages().get(0);
				imgUrl = image.getUrl();
			}
			
			facebookLogic.publishToMyFacebookWall(getBaseActivity(), ShareHelper.getSharedTextForFacebook(createdTimelineDTO), ShareHelper.getTimelineLongURL(createdTimelineDTO), null, imgUrl, new FacebookRequestListener() {
				@Override
				public void onRequestCompleted(Response response) {
					// A Facebook error is only reported; the chain still moves on to Twitter or
					// finishes.
					if (response.getError() != null) {
						ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.facebook_publish_error));
					}

					if (shareOnTwitter) {
						publishStatusOnTwitter();
					} else {
						finishActivityAfterSendingStatusUpdate();
					}
				}
			});
		}
	}
	
	/*
	 * Twitter methods
	 */
	
	private void publishStatusOnTwitter() {
		if (shareOnTwitter) {
			// When not connected, nothing further happens here; the request-code 2000 branch of
			// onActivityResult calls this method again after handleOauthCallback succeeds.
			boolean connected = TwitterLogic.getInstance().tryLoginOnTwitter(getBaseActivity(), getBaseContext());
			
			if ((connected == true ) && (createdTimelineDTO != null) && (updateInfo != null)){
								
				String imgToPublish = "";
				// Attaches the first local image path, if any; the boolean passed to
				// getSharedTextForTwitter is true when there is no image.
				if (updateInfo.getImagePaths().size() > 0) {
					imgToPublish = updateInfo.getImagePaths().get(0);
				}
				final String finalImgToPublish = imgToPublish;
				
				ShareHelper.getSharedTextForTwitter((StringUtils.isEmpty(imgToPublish)), getBaseActivity(), createdTimelineDTO, new ShareListener() {
					
					@Override
					public void onShareTextReady(String text) {
						// The Twitter upload is the last step of the chain, so both success and
						// error end the activity.
						TwitterLogic.getInstance().uploadPictureAndText(getBaseActivity(), finalImgToPublish, text, new TwitterCallbackListener() {
							
							@Override
							public void onSuccess() {
								finishActivityAfterSendingStatusUpdate();
							}
							
							@Override
							public void onError() {
								ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.twitter_publish_error));
								finishActivityAfterSendingStatusUpdate();
							}
						});
					
					}
				});
			}
		}
	}
	
	private void finishActivityAfterSendingStatusUpdate() {
		// The reloadTimeline extra is put on the launching intent, which is returned as the result
		// data.
		getIntent().putExtra("reloadTimeline", true);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public Sport getDefaultSport() {
		// Seeds the sport picker with the draft's current sport id, which may be null after "All
		// sports" is chosen.
		return new Sport(updateInfo.getSport());
	}

	@Override
	public List<Sport> getSports() {
		// The sport picker offers the sports returned by DecathlonLogic.getMySports.
		return DecathlonLogic.getInstance().getMySports();
	}

	@Override
	public boolean canChangeSport() {
		// The sport can always be changed on this screen.
		return true;
	}
}

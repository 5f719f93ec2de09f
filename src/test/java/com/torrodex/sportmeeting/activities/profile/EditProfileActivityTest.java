/*
 * Robolectric tests for profile editing, which is opened from the edit item of the user's own
 * profile and answers that profile with a result. Changing the avatar goes through an image-source
 * dialog, then a gallery pick or a camera capture, then a crop screen. The tests answer each step
 * by hand through the Robolectric shadow, writing real picture files where the app expects them.
 * The test backend then holds the uploaded bytes, and the profile picks up the new avatar from the
 * result. A third test checks the sports grid built from the user's sports and the preferences.
 */
package com.torrodex.sportmeeting.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;

import com.soundcloud.android.crop.Crop;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.State;

public class EditProfileActivityTest extends AppTestCase {

	/**
	 * The profile that opened the edit screen; the edit screen's result is delivered back to it.
	 */
	private UserProfileActivity_ profile;
	/**
	 * The pending request made by the profile's edit item; its intent both builds the edit screen
	 * and routes the result back.
	 */
	private ShadowActivity.IntentForResult editRequest;

	/** Edit profile, opened from the menu of my profile. */
	private EditProfileActivity_ openEditProfile(State.User me) throws Exception {
		// The profile must be the signed-in user's own, since only there the edit item is shown.
		profile = openProfile(me.id);
		shadowOf(profile).clickMenuItem(R.id.item_edit_avatar);
		editRequest = shadowOf(profile).getNextStartedActivityForResult();
		return Robolectric.buildActivity(EditProfileActivity_.class, editRequest.intent).setup().get();
	}

	/** Answers the crop screen as it answers: the square picture written to the output it was given. */
	private static File answerCrop(Activity activity, ShadowActivity.IntentForResult crop) throws Exception {
		// The crop request names the file it wants written through EXTRA_OUTPUT.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 200 by 200 picture matches the square result of a crop.
		File cropped = writePicture(new File(output.getPath()), 200, 200);
		// The reply carries the same output Uri back, as a successful crop would.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		return cropped;
	}

	@Test
	public void changeMyAvatarFromTheGallery() throws Exception {
		// Job 45: Change my avatar (camera or gallery, square crop): EditProfileActivity: POST /users/avatar
		State.User me = signIn("me@example.com", "Ana");
		// Gives the profile one update, so its timeline count can be checked after the avatar
		// change.
		addStatus(me, "running", "Ran 10 km", "PUBLIC", 0);
		EditProfileActivity_ edit = openEditProfile(me);
		// The user has no avatar yet, so the empty avatar layout is shown.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.empty_avatar_layout).getVisibility());

		edit.findViewById(R.id.profileAvatarLayout).performClick();
		shownDialog(edit, "imageSourceDialog").findViewById(R.id.gallery_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// The gallery pick uses the crop library's pick request code.
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		// A 300 by 400 picture; it is not square, so a crop is still needed.
		File photo = writePicture(new File(edit.getCacheDir(), "photo.png"), 300, 400);
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// A gallery picture is handed to the crop screen as it is, without scaling.
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		File cropped = answerCrop(edit, crop);
		// The upload runs after the crop result, so the test waits for the success toast.
		waitFor(() -> edit.getString(R.string.profile_edit_avatar_success).equals(latestToastText()));
		String avatarUrl;
		synchronized (server.state) {
			// The bytes stored on the server are exactly the cropped file, so the crop output is
			// uploaded unchanged.
			assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), server.state.images.get(me.avatarImageId).bytes));
			// The URL is read while locked and used below, after the lock has been released.
			avatarUrl = server.state.imageUrl(me.avatarImageId);
		}

		// Back on my profile, which takes the new avatar.
		shadowOf(edit).clickMenuItem(android.R.id.home);
		// Up finishes the edit screen with RESULT_OK and avatarUpdated set.
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("avatarUpdated", false));
		shadowOf(profile).receiveResult(editRequest.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The profile saves the new avatar URL in the preferences when it handles the result.
		waitFor(() -> avatarUrl.equals(preferences().avatar().get()));
		// needReloadAvatar is set to 1 at the same time.
		assertEquals(1, (int) preferences().needReloadAvatar().get());
		// its updates reload once: my update shows once, above the list's footer
		assertEquals(1 + 1, ((ListView) profile.findViewById(R.id.timeline_list)).getAdapter().getCount());
	}

	@Test
	public void aCameraPhotoIsScaledBeforeTheCropAndAFailedCropSaysSo() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		// No status is added, so the server keeps no avatar unless an upload succeeds.
		EditProfileActivity_ edit = openEditProfile(me);
		// The host's shared pictures folder, where the camera's file is made.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

		edit.findViewById(R.id.profileAvatarLayout).performClick();
		shownDialog(edit, "imageSourceDialog").findViewById(R.id.camera_button).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// The camera is asked for a full-size capture into a file Uri given through EXTRA_OUTPUT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri taken = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 600 by 960 capture is written to that file, as a camera would.
		writePicture(new File(taken.getPath()), 600, 960);
		// The camera's result carries no data; the app reads the file it asked for.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// The crop screen is given a different file, holding the scaled picture.
		BufferedImage scaled = ImageIO.read(new File(crop.intent.getData().getPath()));
		// 960 becomes 480 and 600 becomes 300, so both sides are halved and the 5:8 shape is kept.
		assertEquals(480, scaled.getHeight());
		assertEquals(300, scaled.getWidth());

		// The crop library reports failure with its own result code.
		shadowOf(edit).receiveResult(crop.intent, Crop.RESULT_ERROR, new Intent());
		assertEquals(edit.getString(R.string.error), latestToastText());
		synchronized (server.state) {
			// After a failed crop nothing is uploaded and the avatar stays unset.
			assertEquals(null, me.avatarImageId);
		}
	}

	@Test
	public void seeMySportsWithLevelAndPlace() throws Exception {
		// Job 46: See my sports with level and place: EditProfileActivity
		State.User me = signIn("me@example.com", "Ana");
		// Loads the sport names that the grid labels are built from.
		loadSportResources();
		synchronized (server.state) {
			State.UserSport running = new State.UserSport();
			running.level = 2;
			State.Place place = new State.Place();
			place.provinceId = 1;
			place.cityId = 101;
			place.districtId = 1001;
			running.places.add(place);
			// Running has level 2 and one place.
			me.sports.put("running", running);
			State.UserSport tennis = new State.UserSport();
			tennis.level = 4;
			// Tennis has a level but no places, so its location text is empty.
			me.sports.put("tennis", tennis);
		}
		// The sports list is also stored locally in the preferences as a comma-separated string.
		preferences().edit().sports().put("running,tennis").apply();
		EditProfileActivity_ edit = openEditProfile(me);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.sports_layout).getVisibility());
		// With sports present the sports layout is shown and the empty layout is gone.
		assertEquals(View.GONE, edit.findViewById(R.id.empty_sports_layout).getVisibility());

		GridView grid = (GridView) edit.findViewById(R.id.sports_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Views are taken from the adapter directly, since the grid is not laid out in the test.
		View running = grid.getAdapter().getView(0, null, grid);
		View tennis = grid.getAdapter().getView(1, null, grid);
		// Level text is filled in asynchronously after the view is bound, so the test waits for
		// both rows.
		waitFor(() -> text(running, R.id.level_text).length() > 0 && text(tennis, R.id.level_text).length() > 0);
		assertEquals("Running", text(running, R.id.sport_text));
		assertEquals("2", text(running, R.id.level_text));
		assertEquals("Centro, Madrid (Madrid)", text(running, R.id.location_text));
		assertEquals("Tennis", text(tennis, R.id.sport_text));
		assertEquals("4", text(tennis, R.id.level_text));
		assertEquals("", text(tennis, R.id.location_text));
	}
}

/*
 * Checks the full-screen detail of a photo picked for a status update, as opened from its
 * thumbnail on the new update screen. Both tests build the update screen with one gallery photo,
 * click the thumbnail, take the intent it started for a result, build the detail activity from
 * that intent, and hand its result back with receiveResult, since Robolectric doesn't run that
 * round trip on its own. Removal is checked both on the thumbnail row and in the pending update
 * kept in preferences.
 */
package com.torrodex.sportmeeting.activities.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.weltebex.widgets.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class TimelineImageDetailActivityTest extends AppTestCase {

	/** The status screen, open for running, with one photo picked from the gallery. */
	private NewTimelineStatusUpdateActivity_ statusWithPhoto() throws Exception {
		signInPlaying("running");
		preferences().edit().showNewUpdateShareAlert().put(true).apply();
		// openPhotoCapture(true) makes the screen open its image source dialog straight away,
		// which the next line finds by its tag.
		NewTimelineStatusUpdateActivity_ screen = Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class, NewTimelineStatusUpdateActivity_
				.intent(RuntimeEnvironment.getApplication()).sportId("running").openPhotoCapture(true).get()).setup().get();
		shownDialog(screen, "imageSourceDialog").findViewById(R.id.gallery_button).performClick();
		// The gallery picker is answered with a 1200 by 900 PNG written to the cache dir, giving
		// exactly one thumbnail.
		answerPicker(screen, writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 1200, 900));
		return screen;
	}

	private static ViewGroup thumbnails(Activity screen) {
		return (ViewGroup) screen.findViewById(R.id.thumb_container_layout);
	}

	/**
	 * A down and an up 50 ms apart at the same point make one tap; two taps 150 ms apart fall
	 * within Android's double-tap timeout, so the image view sees a double tap.
	 */
	private static void tap(TouchImageView view, long downTime) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void previewsZoomsAndRemovesPickedPhoto() throws Exception {
		// Job 37: Preview, zoom or remove a picked photo: TimelineImageDetailActivity
		NewTimelineStatusUpdateActivity_ screen = statusWithPhoto();
		// The thumbnail's tag holds the file path, which must come through as the "imagePath"
		// extra and is later looked for in the pending update.
		String path = (String) thumbnails(screen).getChildAt(0).getTag();
		thumbnails(screen).getChildAt(0).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(NewTimelineStatusUpdateActivity.ACTIVITY_REQUEST_IMAGE_DETAILS, opened.requestCode);
		assertEquals(path, opened.intent.getStringExtra("imagePath"));

		TimelineImageDetailActivity_ detail = Robolectric.buildActivity(TimelineImageDetailActivity_.class, opened.intent).setup().get();
		TouchImageView image = (TouchImageView) detail.findViewById(R.id.detail_image);
		assertTrue(image.getDrawable() != null);
		// a double tap zooms in to twice the fitted size, another one back
		float[] fitted = new float[9];
		// Index 0 of the nine matrix values is the horizontal scale, so a zoomed value of twice
		// the fitted one means a 2x zoom.
		image.getImageMatrix().getValues(fitted);
		long now = SystemClock.uptimeMillis();
		tap(image, now);
		tap(image, now + 150);
		float[] zoomed = new float[9];
		image.getImageMatrix().getValues(zoomed);
		assertEquals(2 * fitted[0], zoomed[0], 0.001);

		// The remove button finishes with RESULT_OK, which the update screen takes as removing
		// that photo from the row and from the pending update.
		detail.findViewById(R.id.button).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(screen).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, thumbnails(screen).getChildCount());
		assertFalse(preferences().pendingUpdate().get().contains(path));
	}

	@Test
	public void upKeepsThePhotoAndLongPressAsksBeforeRemovingIt() throws Exception {
		NewTimelineStatusUpdateActivity_ screen = statusWithPhoto();
		thumbnails(screen).getChildAt(0).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		TimelineImageDetailActivity_ detail = Robolectric.buildActivity(TimelineImageDetailActivity_.class, opened.intent).setup().get();
		// Up finishes the detail without removing anything, so the thumbnail is still there once
		// the result is handed back.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
		shadowOf(screen).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, thumbnails(screen).getChildCount());

		// A long press asks first: cancel keeps the thumbnail, accept removes it.
		thumbnails(screen).getChildAt(0).performLongClick();
		shownDialog(screen, "imageRemoveDialog").findViewById(R.id.cancel_button).performClick();
		assertEquals(1, thumbnails(screen).getChildCount());
		thumbnails(screen).getChildAt(0).performLongClick();
		shownDialog(screen, "imageRemoveDialog").findViewById(R.id.accept_button).performClick();
		assertEquals(0, thumbnails(screen).getChildCount());
	}
}

/*
 * Opens a status with two images, taps the second image and follows the started intent into the
 * gallery screen. It then checks the pager's page count, its start page and its one-based counter,
 * swipes back to the first page, and shares that image through a chooser. The detail screen and
 * the gallery are linked only by the intent the tap starts, so the gallery is built from that same
 * intent.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class StatusUpdateDetailsGalleryActivityTest extends AppTestCase {

	@Test
	public void swipesThroughTheStatusPicturesAndSharesOne() throws Exception {
		// Job 40: Image gallery with swipe and share: StatusUpdateDetailsGalleryActivity
		signIn("me@example.com", "Me");
		State.Status status = addStatus(addUser("ana@example.com", "Ana"), "running", "Ran 10 km", "PUBLIC", 2);
		StatusUpdateDetailsActivity_ details = Robolectric.buildActivity(StatusUpdateDetailsActivity_.class,
				StatusUpdateDetailsActivity_.intent(RuntimeEnvironment.getApplication()).statusUpdateId(status.id).get()).setup().get();
		// The image views appear only after the asynchronous load, so clicking before this wait
		// would find no view.
		waitFor(() -> details.findViewById(R.id.image_v2_i2) != null);
		details.findViewById(R.id.image_v2_i2).performClick();
		Intent opened = nextStarted(details);
		assertEquals(StatusUpdateDetailsGalleryActivity_.class.getName(), opened.getComponent().getClassName());

		// Building the gallery from the intent the tap started tests the real hand-off, extras
		// included.
		StatusUpdateDetailsGalleryActivity_ gallery = Robolectric.buildActivity(StatusUpdateDetailsGalleryActivity_.class, opened).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		TextView counter = (TextView) gallery.findViewById(R.id.number_pages_text);
		assertEquals(2, pager.getAdapter().getCount());
		// The gallery opens on the tapped image: index 1 of 2. The counter shows it one-based, as
		// "2 de 2".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 de 2", counter.getText().toString());

		// The counter follows the pager's current item, so it reads "1 de 2" after the move.
		pager.setCurrentItem(0, true);
		assertEquals("1 de 2", counter.getText().toString());

		shadowOf(gallery).clickMenuItem(R.id.status_update_image_detail_gallery_menu_share);
		Intent chooser = nextStarted(gallery);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Compartir imagen", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		long firstImage = status.imageIds.get(0);
		// The shared text is the server base URL, then /images/, then the id of the image on
		// screen, then the hashtag. The first image id is used because the pager was moved to
		// index 0 before sharing.
		assertEquals(server.baseUrl() + "/images/" + firstImage + " #SportMeeting", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}

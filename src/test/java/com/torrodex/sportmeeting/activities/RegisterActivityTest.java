/*
 * Tests registration end to end: the user comes from the login screen, fills in each field, picks
 * a birth date in a dialog, and picks and crops an avatar. The test then checks what the test
 * server stored, the push tags that were set, and the login's move on to the main screen. Further
 * tests cover the terms screen, per-field validation (shown as the background colour of each row's
 * icon), the 18 to 100 age range at its exact day boundaries, and an e-mail that is already taken.
 * Server state is read inside synchronized blocks on server.state, because the test server changes
 * it on another thread.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.ImageDecoder;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import backend.State;

public class RegisterActivityTest extends AppTestCase {

	/**
	 * The host's ImageDecoder (Robolectric, SDK 35) can't decode from a file descriptor, which an
	 * ImageView shown a file Uri asks of it: it reads the descriptor as a stream instead.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
			// The descriptor length is ignored; the descriptor is wrapped in a stream and handed
			// to the stream overload that ShadowImageDecoder provides, which reads it through a
			// 16384-byte buffer.
			return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
		}
	}

	/** The user picks the date in the birth date dialog. */
	private static void pickBirthDate(RegisterActivity_ register, Calendar date) {
		register.findViewById(R.id.birth_date).performClick();
		// The dialog is found by its tag; after it is dismissed, the same lookup returns null,
		// which is what the last line checks.
		View dialog = shownDialog(register, "datePickerDialog");
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.accept_button).performClick();
		// Accepting must close the dialog; a later pick would otherwise find the old dialog still
		// shown.
		assertNull(shownDialog(register, "datePickerDialog"));
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void register() throws Exception {
		// Job 4: Register (name, e-mail, password, birth date 18-100, gender, terms, avatar, push tags)
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		login.findViewById(R.id.registerText).performClick();
		// Register is started for a result, so the login can go on to the main screen once it gets
		// RESULT_OK (see the last lines of this test).
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class, toRegister.intent).setup().get();

		((EditText) register.findViewById(R.id.user_name_text)).setText("Ana");
		((EditText) register.findViewById(R.id.user_last_name_text)).setText("García");
		((EditText) register.findViewById(R.id.email_text)).setText("ana@example.com");
		((EditText) register.findViewById(R.id.password_text)).setText("secret");
		// Thirty years back keeps the age inside 18 to 100 whatever today is. With a birthday of 5
		// March, the user is 29 or 30 depending on today's date, and both ages fall in the
		// EDAD_26_35 tag checked below.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		Calendar birth = Calendar.getInstance();
		birth.set(year, Calendar.MARCH, 5);
		pickBirthDate(register, birth);
		register.findViewById(R.id.female_text).performClick();
		register.findViewById(R.id.terms_of_service_checkbox).performClick();

		// The avatar: a picture from the gallery, cropped square on the crop screen.
		register.findViewById(R.id.user_avatar).performClick();
		shownDialog(register, "imageSourceDialog").findViewById(R.id.gallery_button).performClick();
		// The picture is 64 by 48, so it is not square and the crop screen has something to cut.
		// Answering the gallery picker must report Crop.REQUEST_PICK, or the crop screen would not
		// be the next step.
		assertEquals(Crop.REQUEST_PICK, answerPicker(register, writePicture(new File(register.getCacheDir(), "picture.png"), 64, 48)));
		ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// "Done" works once the picture is on the crop screen.
		waitFor(() -> cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && cropper.isFinishing());
		// Hands the cropper's result code and intent back to the register screen as its crop
		// result, which makes the cropped file its avatar.
		shadowOf(register).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		register.findViewById(R.id.button_send).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		synchronized (server.state) {
			State.User ana = server.state.userByEmail("ana@example.com");
			assertEquals("García", ana.lastName);
			assertEquals("FEMALE", ana.gender);
			assertEquals(Integer.valueOf(year), ana.year);
			// The server stores a one-based month: Calendar.MARCH (2) is sent as 3.
			assertEquals(Integer.valueOf(3), ana.month);
			assertEquals(Integer.valueOf(5), ana.day);
			// The avatar the server holds must match, byte for byte, the file the cropper wrote to
			// the cache directory.
			assertTrue(Arrays.equals(Files.readAllBytes(new File(register.getCacheDir(), "cropped").toPath()), server.state.images.get(ana.avatarImageId).bytes));
			assertEquals(ana.id, (int) preferences().userId().get());
		}
		// Push tags come from the form: FEMALE gives SEXO_MUJER, and an age of 29 or 30 gives
		// EDAD_26_35.
		assertTrue(PushManager.shared().getTags().contains("SEXO_MUJER"));
		assertTrue(PushManager.shared().getTags().contains("EDAD_26_35"));

		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, null);
		Intent next = nextStarted(login);
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
		// The default of true means that a missing extra fails the test; after registration, the
		// main screen must be told it was not reached through a login.
		assertEquals(false, next.getBooleanExtra("accessWithLogin", true));
	}

	@Test
	public void readTermsOfService() throws Exception {
		// Job 5: Read the terms of service
		RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		register.findViewById(R.id.terms_of_service_text).performClick();
		TermsOfServiceActivity_ terms = Robolectric.buildActivity(TermsOfServiceActivity_.class, nextStarted(register)).setup().get();

		assertEquals(terms.getString(R.string.terms_of_service_title), terms.getSupportActionBar().getTitle());
		assertEquals(terms.getString(R.string.terms_of_service), text(terms, R.id.terms_of_service_body));
		// The action bar's home item closes the terms screen.
		shadowOf(terms).clickMenuItem(android.R.id.home);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void registerChecksEachFieldAndTheAge() throws Exception {
		RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		int red = register.getResources().getColor(R.color.decathlon_red);
		int blue = register.getResources().getColor(R.color.decathlon_blue);
		// Each row is represented by its icon view, whose background colour shows whether that
		// field passed (blue) or failed (red).
		int[] rows = { R.id.user_name_and_last_name_icon, R.id.email_icon, R.id.password_icon, R.id.birthdate_icon, R.id.gender_icon, R.id.terms_of_service_icon };

		// Nothing filled: every row red, and no toast while the birth date is empty.
		register.findViewById(R.id.button_send).performClick();
		for (int row : rows) {
			assertEquals(red, rowColor(register, row));
		}
		// With every field empty, only the colours change; the age toasts need a birth date to
		// compare.
		assertNull(latestToastText());

		// Name, e-mail without a domain, password and gender; the terms stay unchecked.
		((EditText) register.findViewById(R.id.user_name_text)).setText("Ana");
		((EditText) register.findViewById(R.id.user_last_name_text)).setText("García");
		((EditText) register.findViewById(R.id.email_text)).setText("ana@");
		((EditText) register.findViewById(R.id.password_text)).setText("secret");
		register.findViewById(R.id.male_text).performClick();

		// One day short of 18: the not-adult toast.
		pickBirthDate(register, yearsAgo(18, 1));
		register.findViewById(R.id.button_send).performClick();
		// The user turns 18 tomorrow, so the age check fails with this message. The other fields
		// are still judged on their own, as the next assertions show.
		assertEquals("Debes tener al menos 18 años para registrarte", latestToastText());
		assertEquals(red, rowColor(register, R.id.birthdate_icon));
		assertEquals(blue, rowColor(register, R.id.user_name_and_last_name_icon));
		// "ana@" has no domain, so the e-mail row stays red.
		assertEquals(red, rowColor(register, R.id.email_icon));
		assertEquals(blue, rowColor(register, R.id.password_icon));
		assertEquals(blue, rowColor(register, R.id.gender_icon));
		assertEquals(red, rowColor(register, R.id.terms_of_service_icon));

		// 18 today: accepted.
		pickBirthDate(register, yearsAgo(18, 0));
		register.findViewById(R.id.button_send).performClick();
		// Turning 18 today is enough: the lower bound includes the birthday itself.
		assertEquals(blue, rowColor(register, R.id.birthdate_icon));

		// 101 today: the wrong date toast; one day short of 101 is still accepted.
		pickBirthDate(register, yearsAgo(101, 0));
		register.findViewById(R.id.button_send).performClick();
		// At 101 today the date is out of range and a different message from the under-age one is
		// shown.
		assertEquals(register.getString(R.string.register_birth_date_wrong_error), latestToastText());
		assertEquals(red, rowColor(register, R.id.birthdate_icon));
		pickBirthDate(register, yearsAgo(101, 1));
		register.findViewById(R.id.button_send).performClick();
		// The day before the 101st birthday the user is still 100, so the date is accepted: the
		// upper bound is 100 years inclusive.
		assertEquals(blue, rowColor(register, R.id.birthdate_icon));

		// The e-mail and the terms are still invalid, so no request is ever sent and the server
		// has no users.
		assertFalse(register.isFinishing());
		synchronized (server.state) {
			assertTrue(server.state.users.isEmpty());
		}
	}

	/**
	 * Today minus the given years, then moved forward by dayAfter days. For example, yearsAgo(18,
	 * 1) is the birth date of someone who turns 18 tomorrow.
	 */
	private static Calendar yearsAgo(int years, int dayAfter) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.YEAR, -years);
		date.add(Calendar.DAY_OF_MONTH, dayAfter);
		return date;
	}

	private static int rowColor(RegisterActivity_ register, int row) {
		// The row backgrounds are expected to be plain ColorDrawables; any other drawable would
		// make this cast throw.
		return ((ColorDrawable) register.findViewById(row).getBackground()).getColor();
	}

	@Test
	public void anEmailAlreadyRegisteredShowsTheRegisterError() throws Exception {
		addUser("ana@example.com", "Ana");
		RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		((EditText) register.findViewById(R.id.user_name_text)).setText("Ana");
		((EditText) register.findViewById(R.id.user_last_name_text)).setText("García");
		((EditText) register.findViewById(R.id.email_text)).setText("ana@example.com");
		((EditText) register.findViewById(R.id.password_text)).setText("secret");
		pickBirthDate(register, yearsAgo(30, 0));
		register.findViewById(R.id.female_text).performClick();
		register.findViewById(R.id.terms_of_service_checkbox).performClick();
		register.findViewById(R.id.button_send).performClick();
		// The rejection comes back from the server asynchronously, so the test waits for a toast
		// before checking which toast it is.
		waitFor(() -> latestToastText() != null);

		assertEquals(register.getString(R.string.register_error), latestToastText());
		// The form stays open to be mended; no result tells the login that an account exists.
		assertFalse(register.isFinishing());
	}
}

package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torrodex.sportmeeting.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void withoutSessionOpensLoginAfterTheSplash() throws Exception {
		SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
		runDelayed(3000);
		Intent next = nextStarted(splash);
		assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
	}
}

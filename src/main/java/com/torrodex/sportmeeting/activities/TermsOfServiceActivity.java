/*
 * Displays the fixed terms text from resources under a titled action bar whose up arrow closes the
 * screen.
 */
package com.torrodex.sportmeeting.activities;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the terms of service the register screen asks the user to accept.
 */
@EActivity(R.layout.activity_terms_of_service)
public class TermsOfServiceActivity extends BaseActionBarActivity {

	@ViewById(R.id.terms_of_service_body)
	TextView termsOfServiceBody;

	@AfterViews
	void initViews() {
		ActionBar actionBar = getSupportActionBar();
		// Both calls are needed for the up arrow to appear and to deliver android.R.id.home to
		// back.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.terms_of_service_title));

		termsOfServiceBody.setText(R.string.terms_of_service);
	}

	/**
	 * Up only finishes, so the user returns to whichever screen started this one, not to a fixed
	 * parent.
	 */
	@OptionsItem(android.R.id.home)
	void back() {
		finish();
	}
}

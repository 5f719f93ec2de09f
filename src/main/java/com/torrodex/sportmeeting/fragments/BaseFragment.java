/*
 * Fragment base that obtains the analytics EasyTracker for the application context in every
 * onCreate; the returned tracker is not stored.
 */
package com.torrodex.sportmeeting.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrodex.sportmeeting.App;
import com.google.analytics.tracking.android.EasyTracker;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EasyTracker.getInstance(App.getInstance().getBaseContext());
	}

 
}

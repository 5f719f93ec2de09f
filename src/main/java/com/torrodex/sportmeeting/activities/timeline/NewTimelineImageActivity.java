/*
 * Shows the screen for posting a photo using its layout; once views are bound it enables the
 * action bar home button and reports a screen view to the tracker.
 */
package com.torrodex.sportmeeting.activities.timeline;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.helpers.Tracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_timeline_add_image)
public class NewTimelineImageActivity extends BaseActionBarActivity {

    @AfterViews
    public void initViews() {
        getSupportActionBar().setHomeButtonEnabled(true);
        Tracker.getInstance().sendView("Publicación de foto");
    }
}

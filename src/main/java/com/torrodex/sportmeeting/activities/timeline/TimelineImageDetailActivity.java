/*
 * Shows the picture at the imagePath extra in a TouchImageView and offers a delete action in the
 * action bar. Once views are bound, the bitmap is loaded through ImageHelper and a screen view is
 * tracked. The delete button returns RESULT_OK with the same imagePath extra and closes the
 * screen, while the home item finishes without setting a result.
 */
package com.torrodex.sportmeeting.activities.timeline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.helpers.ImageHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.views.ActionViewImageButton;
import com.torrodex.sportmeeting.views.ActionViewImageButton_;
import com.weltebex.widgets.TouchImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_timeline_add_image_detail)
public class TimelineImageDetailActivity extends BaseActionBarActivity{
	
	@ViewById
	public TouchImageView detailImage;
	@Extra("imagePath")
	String imagePath;
	
	@AfterViews
	public void initViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The bitmap is read from the file path by ImageHelper.getScaledVersion, with 800 as its
		// second argument.
		detailImage.setImageBitmap(ImageHelper.getScaledVersion(imagePath, 800));
		
		Tracker.getInstance().sendView("Detalle de foto");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.status_edit_photo_menu, menu);

		ActionViewImageButton actionViewButton = ActionViewImageButton_.build(getBaseContext());
		final MenuItem itemMenu = menu.findItem(R.id.item_remove_picture);
		MenuItemCompat.setActionView(itemMenu, actionViewButton);
		ImageButton button = actionViewButton.getButton();
		// The delete action's view is replaced by an image button, so its own click listener
		// handles the tap.
		button.setBackgroundResource(R.drawable.comun_red_button);
		button.setImageResource(R.drawable.comun_delete_button);
		// Returns the image path so the caller can remove the picture
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("imagePath", imagePath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// This is the only case, so no break is needed; after finish() the item still goes to the
		// superclass handler, and the caller sees the default cancelled result.
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

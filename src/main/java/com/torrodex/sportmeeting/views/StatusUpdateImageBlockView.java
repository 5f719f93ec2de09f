/*
 * Holds the context and status id shared by the image-block classes, and makes the click listener
 * they attach to each tile. The listener opens the gallery screen with three extras: the status
 * id, a copy of the image list and the page to open on. Subclasses call getViewImageListener once
 * per tile, each time with the tile's index.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torrodex.sportmeeting.activities.StatusUpdateDetailsGalleryActivity_;
import com.torrodex.sportmeeting.model.dto.ImageDTO;

import java.util.ArrayList;
import java.util.List;

public class StatusUpdateImageBlockView {
	/**
	 * Protected so subclasses can inflate layouts and read strings; the listener also uses it to
	 * start the gallery.
	 */
	protected Context context;
	private Long statusId;
	
	public StatusUpdateImageBlockView(Context context, Long statusId) {
		super();
		this.context = context;
		this.statusId = statusId;
	}
	
	/**
	 * Captures images and initPage when the listener is built, but copies the list only on each
	 * tap, so the gallery gets the list's contents at click time.
	 */
	public View.OnClickListener getViewImageListener(final List<ImageDTO> images, final int initPage) {
		View.OnClickListener viewImageListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StatusUpdateImageBlockView.this.context, StatusUpdateDetailsGalleryActivity_.class);
				i.putExtra("statusUpdateId", StatusUpdateImageBlockView.this.statusId);
				// The copy is an ArrayList because the Parcelable list extra requires that type;
				// this also compiles only because ImageDTO is Parcelable.
				i.putParcelableArrayListExtra("statusUpdateImages", new ArrayList<ImageDTO>(images));
				// The page is passed as given and not checked against the list size here.
				i.putExtra("statusUpdateCurrentPage", initPage);
				StatusUpdateImageBlockView.this.context.startActivity(i);
			}
		};
		return viewImageListener;
	}
}

/*
 * Builds the three-tile image block for a status update. getView inflates the three-slot layout
 * and fills each slot with the medium-size image at the matching list index. Each slot gets a
 * click listener from the parent class that opens the gallery at that index, so the list must hold
 * at least three images.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatusUpdateImageBlockV3View extends StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader {
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV3View(Context context, Long statusId, List<ImageDTO> images) {
		super(context, statusId);
		// The caller's list is kept by reference, not copied, so any change made to it later shows
		// in getView and in the gallery extras copied at click time.
		this.images = images;
	}
	
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent returns a detached view for the caller to attach, and any
		// root layout parameters in the XML are ignored.
		View layout = inflater.inflate(R.layout.view_status_update_details_image_block_v3, null);
		
		ImageView image1 = (ImageView) layout.findViewById(R.id.image_v3_i1);
		// The index passed here is the page the gallery opens on, so it must match the index of
		// the image shown in the same slot.
		image1.setOnClickListener(getViewImageListener(this.images, 0));
		// Throws IndexOutOfBoundsException here or on the next slots if the list has fewer than
		// three images; the loader fetches the picture asynchronously into the view.
		ImageLoader.getInstance().displayImage(this.images.get(0).getUrlMedium(), image1);
		
		ImageView image2 = (ImageView) layout.findViewById(R.id.image_v3_i2);
		image2.setOnClickListener(getViewImageListener(this.images, 1));
		ImageLoader.getInstance().displayImage(this.images.get(1).getUrlMedium(), image2);
		
		ImageView image3 = (ImageView) layout.findViewById(R.id.image_v3_i3);
		image3.setOnClickListener(getViewImageListener(this.images, 2));
		ImageLoader.getInstance().displayImage(this.images.get(2).getUrlMedium(), image3);
		
		return layout;
	}

}

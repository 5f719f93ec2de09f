/*
 * Builds the block of up to nine tiles for a status update. It handles lists of six to nine
 * images, unlike the fixed-size blocks. Slots 1 to 6 are filled unconditionally from indexes 0 to
 * 5. Slots 7 to 9 are filled only if the list reaches that far, and each empty one is hidden.
 * Every filled slot opens the gallery at its own index through the parent's listener.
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

public class StatusUpdateImageBlockV6View extends StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader {
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV6View(Context context, Long statusId, List<ImageDTO> images) {
		super(context, statusId);
		// The stored list must hold at least six images; its size decides how many of the optional
		// last three slots are shown.
		this.images = images;
	}
	
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller attaches the returned view.
		View layout = inflater.inflate(R.layout.view_status_update_details_image_block_v6, null);
		
		// Slots 1 to 6 are required: a list of five images throws IndexOutOfBoundsException when
		// index 5 is read, before the optional slots are reached.
		ImageView image1 = (ImageView) layout.findViewById(R.id.image_v6_i1);
		image1.setOnClickListener(getViewImageListener(this.images, 0));
		ImageLoader.getInstance().displayImage(this.images.get(0).getUrlMedium(), image1);
		
		ImageView image2 = (ImageView) layout.findViewById(R.id.image_v6_i2);
		image2.setOnClickListener(getViewImageListener(this.images, 1));
		ImageLoader.getInstance().displayImage(this.images.get(1).getUrlMedium(), image2);
		
		ImageView image3 = (ImageView) layout.findViewById(R.id.image_v6_i3);
		image3.setOnClickListener(getViewImageListener(this.images, 2));
		ImageLoader.getInstance().displayImage(this.images.get(2).getUrlMedium(), image3);
		
		ImageView image4 = (ImageView) layout.findViewById(R.id.image_v6_i4);
		image4.setOnClickListener(getViewImageListener(this.images, 3));
		ImageLoader.getInstance().displayImage(this.images.get(3).getUrlMedium(), image4);
		
		ImageView image5 = (ImageView) layout.findViewById(R.id.image_v6_i5);
		image5.setOnClickListener(getViewImageListener(this.images, 4));
		ImageLoader.getInstance().displayImage(this.images.get(4).getUrlMedium(), image5);
		
		ImageView image6 = (ImageView) layout.findViewById(R.id.image_v6_i6);
		image6.setOnClickListener(getViewImageListener(this.images, 5));
		ImageLoader.getInstance().displayImage(this.images.get(5).getUrlMedium(), image6);
		
		ImageView image7 = (ImageView) layout.findViewById(R.id.image_v6_i7);
		// Image loading comes before the listener so that, when the index is missing, get throws
		// before any listener is set and the hidden slot stays unclickable.
		try {
			ImageLoader.getInstance().displayImage(this.images.get(6).getUrlMedium(), image7);
			image7.setOnClickListener(getViewImageListener(this.images, 6));
		} catch(IndexOutOfBoundsException e) {
			// INVISIBLE, not GONE, keeps the empty slot's space, so the grid keeps its shape; with
			// seven images, slots 8 and 9 end up invisible.
			image7.setVisibility(View.INVISIBLE);
		}
		
		ImageView image8 = (ImageView) layout.findViewById(R.id.image_v6_i8);
		try {
			// Each optional slot is checked on its own, so a list of eight images shows slot 8 and
			// hides only slot 9.
			ImageLoader.getInstance().displayImage(this.images.get(7).getUrlMedium(), image8);
			image8.setOnClickListener(getViewImageListener(this.images, 7));
		} catch(IndexOutOfBoundsException e) {
			image8.setVisibility(View.INVISIBLE);
		}
		
		ImageView image9 = (ImageView) layout.findViewById(R.id.image_v6_i9);
		try {
			ImageLoader.getInstance().displayImage(this.images.get(8).getUrlMedium(), image9);
			image9.setOnClickListener(getViewImageListener(this.images, 8));
		} catch(IndexOutOfBoundsException e) {
			// With exactly six images, all three optional slots take this path and only the first
			// six tiles stay visible and clickable.
			image9.setVisibility(View.INVISIBLE);
		}
		
		return layout;
	}

}

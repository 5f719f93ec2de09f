/*
 * Builds the five-tile image block for a status update. The five-slot layout is inflated, and
 * slots 1 to 5 show the medium images at indexes 0 to 4. Each slot opens the gallery through the
 * parent's listener, with that index as the starting page. Every slot is required, so a list
 * shorter than five images throws IndexOutOfBoundsException before the layout is returned.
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

public class StatusUpdateImageBlockV5View extends StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader {
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV5View(Context context, Long statusId, List<ImageDTO> images) {
		super(context, statusId);
		// The list reference is shared with the caller, and the gallery receives a fresh copy of
		// it on each tap.
		this.images = images;
	}
	
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view has no parent, so root layout parameters from the XML are dropped
		// until the caller attaches it.
		View layout = inflater.inflate(R.layout.view_status_update_details_image_block_v5, null);
		
		ImageView image1 = (ImageView) layout.findViewById(R.id.image_v5_i1);
		// Each listener is set before its image loads, and the loading call returns at once, so
		// the slot is clickable even while its picture is still loading.
		image1.setOnClickListener(getViewImageListener(this.images, 0));
		ImageLoader.getInstance().displayImage(this.images.get(0).getUrlMedium(), image1);
		ImageView image2 = (ImageView) layout.findViewById(R.id.image_v5_i2);
		image2.setOnClickListener(getViewImageListener(this.images, 1));
		ImageLoader.getInstance().displayImage(this.images.get(1).getUrlMedium(), image2);
		ImageView image3 = (ImageView) layout.findViewById(R.id.image_v5_i3);
		image3.setOnClickListener(getViewImageListener(this.images, 2));
		ImageLoader.getInstance().displayImage(this.images.get(2).getUrlMedium(), image3);
		ImageView image4 = (ImageView) layout.findViewById(R.id.image_v5_i4);
		image4.setOnClickListener(getViewImageListener(this.images, 3));
		ImageLoader.getInstance().displayImage(this.images.get(3).getUrlMedium(), image4);
		ImageView image5 = (ImageView) layout.findViewById(R.id.image_v5_i5);
		image5.setOnClickListener(getViewImageListener(this.images, 4));
		// Index 4 is the last one read; images after the fifth never get a tile here, but they
		// still go to the gallery because the whole list is passed.
		ImageLoader.getInstance().displayImage(this.images.get(4).getUrlMedium(), image5);
		
		return layout;
	}

}

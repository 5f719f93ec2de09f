/*
 * Builds the largest image block for a status update. Nine tiles show the medium images at indexes
 * 0 to 8, and a text label below them is labelled with a localized "more images" string. Each tile
 * opens the gallery at its own index through the parent's listener. The label opens the gallery at
 * index 9, the position right after the last tile. All nine images are read unconditionally, so
 * the list must hold at least nine.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatusUpdateImageBlockV7View extends StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader {
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV7View(Context context, Long statusId, List<ImageDTO> images) {
		super(context, statusId);
		// The list is kept as passed, and getView reads indexes 0 to 8 from it directly.
		this.images = images;
	}
	
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view is detached, so root layout parameters from the XML are not applied
		// until the caller adds it to a container.
		View layout = inflater.inflate(R.layout.view_status_update_details_image_block_v7, null);
		
		ImageView image1 = (ImageView) layout.findViewById(R.id.image_v7_i1);
		image1.setOnClickListener(getViewImageListener(this.images, 0));
		// Unlike the block of up to nine tiles, these slots have no guard, so a list of eight
		// images throws IndexOutOfBoundsException at index 8.
		ImageLoader.getInstance().displayImage(this.images.get(0).getUrlMedium(), image1);
		
		ImageView image2 = (ImageView) layout.findViewById(R.id.image_v7_i2);
		image2.setOnClickListener(getViewImageListener(this.images, 1));
		ImageLoader.getInstance().displayImage(this.images.get(1).getUrlMedium(), image2);
		
		ImageView image3 = (ImageView) layout.findViewById(R.id.image_v7_i3);
		image3.setOnClickListener(getViewImageListener(this.images, 2));
		ImageLoader.getInstance().displayImage(this.images.get(2).getUrlMedium(), image3);
		
		ImageView image4 = (ImageView) layout.findViewById(R.id.image_v7_i4);
		image4.setOnClickListener(getViewImageListener(this.images, 3));
		ImageLoader.getInstance().displayImage(this.images.get(3).getUrlMedium(), image4);
		
		ImageView image5 = (ImageView) layout.findViewById(R.id.image_v7_i5);
		image5.setOnClickListener(getViewImageListener(this.images, 4));
		ImageLoader.getInstance().displayImage(this.images.get(4).getUrlMedium(), image5);
		
		ImageView image6 = (ImageView) layout.findViewById(R.id.image_v7_i6);
		image6.setOnClickListener(getViewImageListener(this.images, 5));
		ImageLoader.getInstance().displayImage(this.images.get(5).getUrlMedium(), image6);
		
		ImageView image7 = (ImageView) layout.findViewById(R.id.image_v7_i7);
		image7.setOnClickListener(getViewImageListener(this.images, 6));
		ImageLoader.getInstance().displayImage(this.images.get(6).getUrlMedium(), image7);
		
		ImageView image8 = (ImageView) layout.findViewById(R.id.image_v7_i8);
		image8.setOnClickListener(getViewImageListener(this.images, 7));
		ImageLoader.getInstance().displayImage(this.images.get(7).getUrlMedium(), image8);
		
		ImageView image9 = (ImageView) layout.findViewById(R.id.image_v7_i9);
		image9.setOnClickListener(getViewImageListener(this.images, 8));
		// Index 8 is the last image shown as a tile; images from index 9 onward can only be seen
		// through the gallery.
		ImageLoader.getInstance().displayImage(this.images.get(8).getUrlMedium(), image9);
		
		TextView moreImagesText = (TextView) layout.findViewById(R.id.more_images_text);
		// Page 9 comes right after the ninth tile's page 8, so tapping the label opens the gallery
		// on the first image without a tile; the same full list is sent as for the tiles.
		moreImagesText.setOnClickListener(getViewImageListener(this.images, 9));
		// The label text comes from a fixed string resource and does not include the number of
		// remaining images.
		moreImagesText.setText(this.context.getString(R.string.status_update_detail_more_images));
		
		return layout;
	}

}

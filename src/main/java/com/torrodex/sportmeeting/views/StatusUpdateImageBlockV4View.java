/*
 * Builds the four-tile image block for a status update, following the same steps as the three-tile
 * version. The four-slot layout is inflated, each slot shows the medium image at indexes 0 to 3,
 * and a tap opens the gallery at that index through the parent's listener. The list must hold at
 * least four images, or getView throws IndexOutOfBoundsException.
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

public class StatusUpdateImageBlockV4View extends StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader {
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV4View(Context context, Long statusId, List<ImageDTO> images) {
		super(context, statusId);
		// The list is stored as given, so getView reads whatever it holds when it is called, not
		// when the view was built.
		this.images = images;
	}
	
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the inflated view stays detached, and the caller is expected to add
		// it to a container.
		View layout = inflater.inflate(R.layout.view_status_update_details_image_block_v4, null);
		
		ImageView image1 = (ImageView) layout.findViewById(R.id.image_v4_i1);
		// Slot n shows image n-1 and opens the gallery on page n-1; for example, tapping the
		// fourth slot passes page 3.
		image1.setOnClickListener(getViewImageListener(this.images, 0));
		ImageLoader.getInstance().displayImage(this.images.get(0).getUrlMedium(), image1);
		ImageView image2 = (ImageView) layout.findViewById(R.id.image_v4_i2);
		image2.setOnClickListener(getViewImageListener(this.images, 1));
		ImageLoader.getInstance().displayImage(this.images.get(1).getUrlMedium(), image2);
		ImageView image3 = (ImageView) layout.findViewById(R.id.image_v4_i3);
		image3.setOnClickListener(getViewImageListener(this.images, 2));
		ImageLoader.getInstance().displayImage(this.images.get(2).getUrlMedium(), image3);
		ImageView image4 = (ImageView) layout.findViewById(R.id.image_v4_i4);
		image4.setOnClickListener(getViewImageListener(this.images, 3));
		// Index 3 is the last one read, so a list of exactly four images is enough and any further
		// images are only reachable through the gallery.
		ImageLoader.getInstance().displayImage(this.images.get(3).getUrlMedium(), image4);
		
		return layout;
	}

}

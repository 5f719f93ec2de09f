/*
 * Builds the two-image block of a status update: getView inflates a layout with two image slots
 * and fills each one from the list by index.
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

public class StatusUpdateImageBlockV2View extends
		StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader{
	
	/**
	 * Needs at least two entries, since getView reads indices 0 and 1.
	 */
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV2View(
			Context context, 
			Long id, 
			List<ImageDTO> images) {
		super(context, id);
		this.images = images;
	}

	@Override
	public View getView() {
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the caller adds the returned view to its container.
		View view = vi.inflate(R.layout.view_status_update_details_image_block_v2, null);
		 
		ImageView i1 = (ImageView) view.findViewById(R.id.image_v2_i1);
		// Each slot's listener gets the whole list plus its own index, 0 or 1, from the
		// superclass's getViewImageListener.
		i1.setOnClickListener(getViewImageListener(images, 0));
		ImageLoader.getInstance().displayImage(
	                images.get(0).getUrlMedium(), i1);

		ImageView i2 = (ImageView) view.findViewById(R.id.image_v2_i2);
		i2.setOnClickListener(getViewImageListener(images, 1));
		ImageLoader.getInstance().displayImage(
	               images.get(1).getUrlMedium(), i2 );

		return view;
	}

}

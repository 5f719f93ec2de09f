/*
 * Builds the single-image block of a status update. getView inflates a layout, shows the first
 * image's medium-size URL through ImageLoader and attaches the superclass's click listener for
 * index 0.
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

public class StatusUpdateImageBlockV1View extends
		StatusUpdateImageBlockView implements StatusUpdateImageBlockLoader{
	
	/**
	 * Must hold at least one image, since getView reads index 0.
	 */
	private List<ImageDTO> images;
	
	public StatusUpdateImageBlockV1View(
			Context context, 
			Long id, 
			List<ImageDTO> images) {
		super(context, id);
		this.images = images;
	}

	@Override
	public View getView() {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the caller attaches the returned view.
		View view = vi.inflate(R.layout.view_status_update_details_image_block_v1, null);
		 
		ImageView i1 = (ImageView) view.findViewById(R.id.image_v1_i1);
		i1.setOnClickListener(getViewImageListener(images, 0));
		ImageLoader.getInstance().displayImage(
	                images.get(0).getUrlMedium(), i1);

		return view;

	}

}

/*
 * Shows one image of a status update as a page, loaded asynchronously by Universal Image Loader's
 * shared ImageLoader. The one-argument constructor puts the URL in the arguments bundle, and
 * onCreateView reads it back from there.
 */
package com.torrodex.sportmeeting.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrodex.sportmeeting.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the status update gallery: a single image loaded from its URL. The URL is kept in
 * the arguments, so the pager can rebuild the page from its saved state.
 */
public class StatusUpdateDetailsGalleryPageFragment extends Fragment {

	private static final String IMAGE_URL = "imageUrl";

	/**
	 * Used when the system re-creates the page; the URL then comes from the retained arguments.
	 */
	public StatusUpdateDetailsGalleryPageFragment() {
		super();
	}

	public StatusUpdateDetailsGalleryPageFragment(String imageUrl) {
		super();
		Bundle arguments = new Bundle();
		arguments.putString(IMAGE_URL, imageUrl);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_status_update_details_gallery_page, container, false);
		ImageView galleryImage = (ImageView) view.findViewById(R.id.gallery_image);
		// The shared loader must have been initialised with a configuration before this runs.
		ImageLoader.getInstance().displayImage(getArguments().getString(IMAGE_URL), galleryImage);
		return view;
	}
}

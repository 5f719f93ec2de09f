/*
 * Timeline entry that shows a formatted date, one image view per attached image, and an optional
 * bounce line. bind rebuilds the image views on every call and keeps the entry in a field. The
 * shared click listener reads that field, plus the position tag stored on the tapped image, to
 * open the gallery activity on that image with the entry's full image list.
 */
package com.torrodex.sportmeeting.views;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.StatusUpdateDetailsGalleryActivity_;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.weltebex.widgets.ResizableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_image)
public class TimelineImageView extends BaseTimelineView {
    @ViewById
    TextView bounceText;

    @ViewById
    LinearLayout imageContainer;

    @ViewById
    TextView dateText;

    /**
     * Last bound entry; the click listener reads it, so a tap always uses the images of the
     * current binding.
     */
    TimelineDTO timelineDTO;

    public TimelineImageView(Context context) {
        super(context);
    }

    public TimelineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(TimelineDTO timelineDTO, Sport selectedSport) {
        dateText.setText(DecathlonLogic.getInstance().formatDate(timelineDTO.getDay()));
        this.timelineDTO = timelineDTO;
        // Clearing first makes a rebind replace the previous entry's images instead of appending
        // to them.
        imageContainer.removeAllViews();
        // Counts the images in list order, so each view's tag equals its index in getImages().
        int tagIdx = 0;

        for (ImageDTO imageDTO : timelineDTO.getImages()) {
            ResizableImageView imageView = new ResizableImageView(getContext(), null);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
            );

            // Converts 20 dp to pixels and truncates the result: density 2.0 gives 40 px, and
            // density 1.5 gives 30 px on each side.
            int marginInPx = (int) (20 * getContext().getResources().getDisplayMetrics().density);

            p.setMargins(marginInPx, marginInPx, marginInPx, marginInPx);

            imageView.setLayoutParams(p);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag holds the image position, used to open the gallery at that page
            imageView.setTag(new Integer(tagIdx));
            imageView.setOnClickListener(imageClickListener);

            // The small-size URL is used here, and the loader fills this view while it is added to
            // the container.
            ImageLoader.getInstance().displayImage(imageDTO.getUrlSmall(), imageView);
            imageContainer.addView(imageView);
            tagIdx++;
        }

        // bounceText is checked for null because findViewById returns null when the inflated
        // layout has no view with that id.
        if (bounceText != null) {
            bounceText.setVisibility(timelineDTO.getIsBounce() ? VISIBLE : GONE);

            // The text is only set when the line is shown, reading back the visibility set just
            // above.
            if (bounceText.getVisibility() == VISIBLE) {
                bounceText.setText(timelineDTO.getBounceText(getContext()));
            }
        }
    }

    /**
     * One listener is shared by all image views and is told apart by each view's Integer tag.
     */
    View.OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer idxImage = (Integer)v.getTag();

            Intent i = new Intent(getContext(), StatusUpdateDetailsGalleryActivity_.class);
            // The id extra is fixed at -1, and the page extra is the tapped image's index; for
            // example, tapping the third image opens page 2.
            i.putExtra("statusUpdateId", new Long(-1));
            // The list is copied into an ArrayList<Parcelable> because that is the type the extra
            // API accepts, which requires ImageDTO elements to be Parcelable.
            i.putParcelableArrayListExtra("statusUpdateImages", new ArrayList<Parcelable>(timelineDTO.getImages()));
            i.putExtra("statusUpdateCurrentPage", idxImage.intValue());
            getContext().startActivity(i);
        }
    };
}

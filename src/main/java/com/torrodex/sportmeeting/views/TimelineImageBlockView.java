/*
 * Shows up to three of a timeline entry's images by revealing one of three prebuilt rows, chosen
 * by how many images the entry has. bind hides every row first, then makes one row visible and
 * passes each image's medium-size URL to the shared ImageLoader, which loads it into that row's
 * ImageView. The row and image fields are assigned from the inflated layout by the underscore
 * subclass, so bind can only run after that subclass has inflated the view.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_image_block)
public class TimelineImageBlockView extends LinearLayout {

    /**
     * Row used for exactly one image; each row owns as many ImageViews as the number in its name.
     */
    @ViewById
    LinearLayout layoutImagesV1;

    @ViewById
    ImageView imageV1I1;

    @ViewById
    LinearLayout layoutImagesV2;

    @ViewById
    ImageView imageV2I1,imageV2I2;

    @ViewById
    LinearLayout layoutImagesV3;

    @ViewById
    ImageView imageV3I1, imageV3I2, imageV3I3;

    public TimelineImageBlockView(Context context) {
        super(context);
    }

    public TimelineImageBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty hook that runs after the child views are assigned; setup that needs those views
     * belongs here.
     */
    @AfterViews
    public void init() {

    }

    public void bind (TimelineDTO timelineDTO) {
        // Hiding all three rows first matters when the same view is bound again: otherwise a row
        // from the earlier entry could stay visible beside the new one.
        layoutImagesV1.setVisibility(GONE);
        layoutImagesV2.setVisibility(GONE);
        layoutImagesV3.setVisibility(GONE);

        // A null or empty list returns with all rows hidden, so the block shows nothing.
        if (timelineDTO.getImages() == null || timelineDTO.getImages().size() == 0) {
            return;
        }

        switch (timelineDTO.getImages().size()) {
            case 1:
                layoutImagesV1.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(0).getUrlMedium(), imageV1I1);
                break;
            case 2:
                layoutImagesV2.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(0).getUrlMedium(), imageV2I1);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(1).getUrlMedium(), imageV2I2);
                break;
            // Any count of three or more lands here and only the first three are shown; for
            // example, five images fill the three views with indexes 0, 1 and 2, and indexes 3 and
            // 4 are dropped.
            default:
                layoutImagesV3.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(0).getUrlMedium(), imageV3I1);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(1).getUrlMedium(), imageV3I2);
                ImageLoader.getInstance().displayImage(timelineDTO.getImages().get(2).getUrlMedium(), imageV3I3);
                break;
        }
    }
}

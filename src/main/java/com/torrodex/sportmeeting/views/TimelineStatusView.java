/*
 * Shows a status-update entry in the timeline. It wraps a `TimelineStatusInfoView` with a sport
 * heading, a bounce header and a footer. `bind` stores the DTO, fills the sport and bounce parts,
 * then passes the DTO to `statusInfoView.bind` for the status content. The click handlers route
 * share, bounce and detail taps to the helpers and listener inherited from `BaseTimelineView`, and
 * `initViews` attaches the user-detail listener to both avatars once the views exist.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_status)
public class TimelineStatusView extends BaseTimelineView {

    @ViewById
    TimelineStatusInfoView statusInfoView;

    @ViewById
    LinearLayout headingLineView;
    @ViewById
    LinearLayout footerView;

    // bounce info
    @ViewById
    LinearLayout bounceLayout;
    @ViewById
    ImageView bounceAvatarImage;
    @ViewById
    TextView bounceUserNameText;
    @ViewById
    TextView bounceSubtitleText;

    // sport info
    @ViewById
    TextView sportNameText;
    @ViewById
    ImageView sportIconImage;

    public TimelineStatusView(Context context) {
        super(context);
    }

    public TimelineStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This runs after the views are looked up, so both fields are non-null here. Both avatars
     * share one listener, and the user id travels in each image's tag, which is set in `bind` (0
     * when the user is unknown).
     */
    @AfterViews
    public void initViews() {
        statusInfoView.setAvatarImageOnClickListener(getUserDetailListener());
        bounceAvatarImage.setOnClickListener(getUserDetailListener());
    }

    @Override
    public void bind(TimelineDTO timeline, Sport selectedSport) {
        // guardamos el timeline en un campo global de la vista, para poder acceder mas facilmente a los datos
        this.timelineDTO = timeline;

        // informacion del deporte
        Sport sport = new Sport(timelineDTO.getSport().getSportId());
        if (sport != null) {
            ImageLoader.getInstance().displayImage(sport.getSmallIconUrl(), sportIconImage, Sport.getSmallIconDisplayOptions());
            sportNameText.setText(timelineDTO.getSport().getLocalizedName().toUpperCase());
        }

        // en el caso de que estemos filtrando por deporte, ocultamos el icono y el texto del deporte
        if (selectedSport == null) {
            headingLineView.setVisibility(View.VISIBLE);
        } else {
            headingLineView.setVisibility(View.GONE);
        }

        // informacion del rebote
        if (timelineDTO.getIsBounce() || timelineDTO.getAlreadyBounceByMe()) {
            bounceLayout.setVisibility(View.VISIBLE);
            if (timelineDTO.getBouncerUser() != null) {
                bounceUserNameText.setText(timelineDTO.getBouncerUser().getFullName());
                if (timelineDTO.getBouncerUser().getAvatar() != null) {
                    ImageLoader.getInstance().displayImage(timelineDTO.getBouncerUser().getAvatar(), bounceAvatarImage);
                } else {
                    bounceAvatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
                }
                bounceAvatarImage.setTag(timelineDTO.getBouncerUser().getUserId());
                bounceUserNameText.setTag(timelineDTO.getBouncerUser().getUserId());
                bounceUserNameText.setVisibility(View.VISIBLE);
                bounceAvatarImage.setVisibility(View.VISIBLE);
            } else {
                bounceAvatarImage.setTag(0);
                bounceUserNameText.setTag(0);
                bounceUserNameText.setVisibility(View.GONE);
                bounceAvatarImage.setVisibility(View.GONE);
            }

            bounceSubtitleText.setText(timelineDTO.getBounceText(getContext()));
        } else {
            bounceLayout.setVisibility(View.GONE);
        }

        // The status content is bound last, once the surrounding header parts are filled in.
        this.statusInfoView.bind(timelineDTO);
    }

    @Click(R.id.share_button)
    void shareStatusUpdate() {
        shareTimeline(getResources().getString(R.string.shared_update_chooser_title));
    }

    /**
     * Both the body and the footer taps lead here. Nothing happens when no `timelineBlockListener`
     * is set; otherwise the detail screen is opened by the timeline id.
     */
    void loadUpdateDetail() {
        if (timelineBlockListener != null) {
            timelineBlockListener.showStatusDetils(getTimeline().getTimelineId());
        }
    }

    /**
     * Bouncing itself is done by the inherited `bounceContent`. The button's enabled state and
     * icon come from `TimelineStatusInfoView.bind`.
     */
    @Click(R.id.bounce_button)
    void bounceStatusUpdate() {
        bounceContent();
    }

    @Click(R.id.timeline_layout)
    void loadDetailFromEntry() {
        loadUpdateDetail();
    }

    @Click(R.id.footer_view)
    void loadDetailFromFooter() {
        loadUpdateDetail();
    }

}

/*
 * Sport picker tile: an image button whose icon is either loaded from a URL through ImageLoader
 * with the sport icon options or set to a fixed all-sports drawable, plus a triangle overlay that
 * can be shown or removed. The child fields are injected by AndroidAnnotations after inflation, so
 * these methods need an inflated view.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_choose_sport_icon)
public class ChooseSportIconView extends RelativeLayout {

    @ViewById
    ImageButton sportIcon;

    @ViewById
    ImageView layerTriangle;

    public ChooseSportIconView(Context context) {
        super(context);
    }

    /**
     * Exposes the inner button so callers can attach their own click handling.
     */
    public ImageButton getButton() {
        return sportIcon;
    }


    public void setSportIcon(String urlImage)
    {
        ImageLoader.getInstance().displayImage(urlImage, sportIcon, Sport.getIconDisplayOptions());
    }

    public void setSportIconForAll()
    {
        sportIcon.setImageDrawable(getResources().getDrawable(R.drawable.comun_ic_todos));
    }

    public void hideTriangle()
    {
        // GONE removes the triangle from layout rather than only hiding it.
        layerTriangle.setVisibility(GONE);
    }

    public void showTriangle()
    {
        layerTriangle.setVisibility(VISIBLE);
    }
}

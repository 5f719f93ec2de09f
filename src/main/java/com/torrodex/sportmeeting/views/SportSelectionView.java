/*
 * A sport tile with an icon and a label, drawn in either a selected or an unselected colour
 * scheme. bind sets the localized name, starts loading the icon through ImageLoader and resets the
 * colours to the unselected scheme. markSelected must therefore be called after bind to show a
 * selection.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_sport_selection)
public class SportSelectionView extends LinearLayout {
  @ViewById
  ImageView sportImage;

  @ViewById
  TextView sportText;

  public SportSelectionView(Context context) {
    super(context);
  }

  public SportSelectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets the same three colours that bind applies, undoing markSelected.
   */
  public void markUnselected(){

    sportImage.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_icon_bg));
    sportText.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_bg));
    sportText.setTextColor(getResources().getColor(R.color.decathlon_sport_fg));
  }

  /**
   * Switches the icon background, label background and label text to the selected colour
   * resources.
   */
  public void markSelected(){
    sportImage.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_icon_selected));
    sportText.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_bg_selected));
    sportText.setTextColor(getResources().getColor(R.color.decathlon_sport_fg_selected));
  }

  public void bind(Sport sport) {
    sportText.setText(sport.getLocalizedName());
    // displayImage loads asynchronously, so the icon may appear after bind returns.
    ImageLoader.getInstance().displayImage(sport.getIconUrl(), sportImage, Sport.getIconDisplayOptions());

    sportImage.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_icon_bg));
    sportText.setBackgroundColor(getResources().getColor(R.color.decathlon_sport_bg));
    sportText.setTextColor(getResources().getColor(R.color.decathlon_sport_fg));
  }
}

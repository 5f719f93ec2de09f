package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

/**
 * Layout item that ends with a selection icon image.
 */
public class SportSelectionMenuItem extends LinearLayout {

  public SportSelectionMenuItem(Context context) {
    super(context);
    initMenuItem();
  }

  public SportSelectionMenuItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Inflated from XML, the icon is added once the layout's own children are in, so it becomes the
   * last child.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initMenuItem();
  }

  private void initMenuItem(){
    ImageView image = new ImageView(getContext());
    image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selection_icon));

    addView(image);
  }
}

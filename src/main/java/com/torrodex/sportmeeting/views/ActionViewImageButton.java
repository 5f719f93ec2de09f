/*
 * LinearLayout over view_action_image_button whose ImageButton is injected by AndroidAnnotations
 * through @ViewById and exposed through getButton.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_action_image_button)
public class ActionViewImageButton extends LinearLayout {

    @ViewById
    ImageButton button;

    public ActionViewImageButton(Context context) {
        super(context);
    }

    public ActionViewImageButton(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invokes onFinishInflate, where the generated subclass inflates the layout and binds button;
     * until then getButton returns null.
     */
    public void initView() {
        onFinishInflate();
    }

    public ImageButton getButton() {
        return button;
    }
}

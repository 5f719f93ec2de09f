/*
 * LinearLayout over view_action_button whose Button is injected by AndroidAnnotations through
 * @ViewById and exposed through getButton.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_action_button)
public class ActionViewButton extends LinearLayout {

    @ViewById
    Button itemButton;

    public ActionViewButton(Context context) {
        super(context);
    }

    public ActionViewButton(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invokes onFinishInflate, where the generated subclass inflates the layout and binds
     * itemButton; until then getButton returns null.
     */
    public void initView() {
        onFinishInflate();
    }

    public Button getButton() {
        return itemButton;
    }
}

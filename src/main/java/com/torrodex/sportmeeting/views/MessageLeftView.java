/*
 * Chat-message view tied to the view_message_left layout. It only fixes that layout and hands each
 * of the three standard view constructor forms straight to BaseMessageView.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_message_left)
public class MessageLeftView extends BaseMessageView {

    public MessageLeftView(Context context) {
        super(context);
    }

    public MessageLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

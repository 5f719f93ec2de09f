/*
 * Chat-message view tied to the view_message_right layout. It only fixes that layout and passes
 * each of the three standard view constructor forms directly to BaseMessageView.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_message_right)
public class MessageRightView extends BaseMessageView {

    public MessageRightView(Context context) {
        super(context);
    }

    public MessageRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

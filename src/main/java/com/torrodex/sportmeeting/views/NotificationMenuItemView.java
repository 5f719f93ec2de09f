/*
 * Menu item that shows a notification count in notificationCountText. That field is filled in by
 * NotificationMenuItemView_ once view_notification is inflated, so setCount depends on inflation
 * having happened.
 */
package com.torrodex.sportmeeting.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_notification)
public class NotificationMenuItemView extends LinearLayout {


    @ViewById
    TextView notificationCountText;

    public NotificationMenuItemView(Context context) {
        super(context);
    }

    public NotificationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public NotificationMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        onFinishInflate();
    }

    /**
     * Shows the number as plain decimal text; for example, 3 becomes "3". No cap is applied, and
     * zero is not hidden.
     */
    public void setCount(int size) {
        notificationCountText.setText(String.valueOf(size));
    }
}

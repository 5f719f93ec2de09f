/*
 * A menu of three buttons that passes each click to a MenuListener. A click does nothing while no
 * listener is set.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_menu)
public class MenuView  extends LinearLayout {

    public interface MenuListener {
        void onCreateStatusUpdate();

        void onCreateProposal();

        void onCreatePhoto();
    }

    private MenuListener menuListener;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The create_status_update_button click calls onCreateProposal. The status-update callback is
     * tied to send_update_button below.
     */
    @Click(R.id.create_status_update_button)
    void createProposal() {
        if (menuListener != null) {
            menuListener.onCreateProposal();
        }
    }

    @Click(R.id.send_update_button)
    void createUpdate() {
        if (menuListener != null) {
            menuListener.onCreateStatusUpdate();
        }
    }

    @Click(R.id.upload_picture_button)
    void createPhoto() {
        if (menuListener != null) {
            menuListener.onCreatePhoto();
        }
    }

    /**
     * Can be replaced or set to null at any time, and later clicks use whatever is set at that
     * moment.
     */
    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}

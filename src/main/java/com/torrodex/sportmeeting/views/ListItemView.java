/*
 * A list row that shows the text of a Listable.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Listable;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_list_item)
public class ListItemView extends LinearLayout {

    public ListItemView(Context context) {
        super(context);
    }

    @ViewById
    TextView itemText;

    /**
     * Depends on itemText having been injected after inflation.
     */
    public void bind(Listable listItem) {
        itemText.setText(listItem.getText());
    }
}

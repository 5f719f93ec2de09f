/*
 * A row showing one LevelInfo: the level's number in one text view and its description in another.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.LevelInfo;
import com.weltebex.android.widgets.BindableView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_level_info_item)
public class LevelInfoRowView extends BindableView<LevelInfo> {

    /**
     * Both text views are set by AndroidAnnotations after inflation, so bind must come after that.
     */
    @ViewById
    TextView levelNumberText;

    @ViewById
    TextView levelDescriptionText;

    public LevelInfoRowView(Context context) {
        super(context);
    }

    public LevelInfoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelInfoRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The level number is turned into a String first; passing the int to setText would make it a
     * resource id.
     */
    @Override
    public void bind(final LevelInfo levelInfo) {
        levelNumberText.setText(String.valueOf(levelInfo.getLevelNumber()));
        levelDescriptionText.setText(levelInfo.getLevelDescription());
    }

}

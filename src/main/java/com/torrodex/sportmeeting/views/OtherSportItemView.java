/*
 * List row for one OtherSportDTO. bind stores the DTO and shows its getSportId value as the name.
 * A click on that name reports the stored DTO to the list's event listener with event code 0.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.OtherSportDTO;
import com.weltebex.android.widgets.BindableView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_other_sport)
public class OtherSportItemView extends BindableView<OtherSportDTO> {

    OtherSportDTO sport;

    @ViewById
    TextView sportNameText;

    public OtherSportItemView(Context context) {
        super(context);
    }

    public OtherSportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherSportItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(OtherSportDTO sport) {
        this.sport = sport;
        sportNameText.setText(sport.getSportId());
    }

    @Click(R.id.sport_name_text)
    public void nameClick() {
        // Uses the sport from the last bind, so it relies on bind having run. The view itself is
        // passed as the event source.
        getListEventListener().onListEvent(0, sport, this);
    }

}

/*
 * Shows a list of Sport items as SportSelectionView rows. A recycled row is reused when the list
 * view passes one in and is rebound to the sport at its position.
 */
package com.torrodex.sportmeeting.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.views.SportSelectionView;
import com.torrodex.sportmeeting.views.SportSelectionView_;

import java.util.List;

public class SportAdapter extends ArrayAdapter<Sport> {
    private List<Sport> objects;
    public SportAdapter(Context context, int textViewResourceId, List<Sport> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    public List<Sport> getObjects() {
        return objects;
    }


    @Override
    public int getCount() {
        // Counts the same list that getObjects returns, so items added to it show up once the data
        // set is reported as changed.
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = SportSelectionView_.build(getContext());
            }
            ((SportSelectionView) convertView).bind(objects.get(position));

        return convertView;
    }
}

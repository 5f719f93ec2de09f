/*
 * A list adapter that can be asked to load its entries for a sport, gender, place, level list and
 * page number.
 */
package com.torrodex.sportmeeting.adapters;

import android.widget.ListAdapter;

import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;

import java.util.List;

public interface TimelineBlockAdapter extends ListAdapter {
    void getElements(Sport currentSport, String currentGender, PlaceDTO currentPlaceDTO, List<Long> currentLevel, int page);
}

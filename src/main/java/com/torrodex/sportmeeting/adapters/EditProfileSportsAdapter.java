/*
 * Shows one editable row for each sport in the user's list and keeps, by sport id, the SportInfo
 * each row reports back. A sport that already has stored info is bound from that info. Otherwise
 * its row is bound from the bare Sport along with a callback that stores the edited info in the
 * map, so later redraws show the edit.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.SportInfo;
import com.torrodex.sportmeeting.views.EditProfileSportView;
import com.torrodex.sportmeeting.views.EditProfileSportView_;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EditProfileSportsAdapter extends ArrayAdapter<Sport> {
    private Activity context;
    private List<Sport> userSports;
    /**
     * Keyed by sport id, so a second update for the same sport replaces the first.
     */
    private Map<String, SportInfo> userSportsInfo = new TreeMap<>();

    public EditProfileSportsAdapter(Activity context, List<Sport> userSports) {
        super(context, -1, userSports);
        this.context = context;
        this.userSports = userSports;
    }

    @Override
    public int getCount() {
        return userSports.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is built on every call and convertView is never used, so no row carries
        // over state from another sport.
        EditProfileSportView editProfileSportView = EditProfileSportView_.build(context);
        Sport userSport = userSports.get(position);
        SportInfo sportInfo = userSportsInfo.get(userSport.getSportId());
        if (sportInfo != null) {
            editProfileSportView.bind(sportInfo);
        } else {
            editProfileSportView.bind(userSport, new EditProfileSportView.EditProfileSportInfoViewListener() {
                @Override
                public void updateSportInfo(SportInfo sportInfo1) {
                    userSportsInfo.put(userSport.getSportId(), sportInfo1);
                }
            });
        }
        return editProfileSportView;

    }
}

/*
 * Base adapter for a paged timeline of TimelineDTO entries, with one view class per event type and
 * a trailing footer row. Callers start a load with getElements, which stores the sport, gender,
 * place and level filters and the page. getTimeline then clears the list on page 0 and calls one
 * of three abstract loaders, picked by which filters are set. Drawing the second-to-last entry
 * asks for the next page through showMore, at most once per list size. The footer shows a
 * no-results text once setGoingToShowMoreObjects(false) has been called.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.views.BaseTimelineView;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.torrodex.sportmeeting.views.TimelineEventView_;
import com.torrodex.sportmeeting.views.TimelineImageView_;
import com.torrodex.sportmeeting.views.TimelineProposalView_;
import com.torrodex.sportmeeting.views.TimelineStatusView_;

import java.util.ArrayList;
import java.util.List;

public abstract class TimelineAdapter extends ArrayAdapter<TimelineDTO> implements TimelineBlockAdapter {
    public static final int VIEW_ENTRY = 0;
    public static final int VIEW_PROPOSAL = 1;
    public static final int VIEW_IMAGES = 2;
    public static final int VIEW_NO_RESULTS = 3;
    public static final int VIEW_EVENT = 4;
    protected Activity activity;
    protected TimelineBlockListener timelineBlockListener;
    protected String userId;
    /**
     * The list being shown, which getTimeline clears when a load starts at page 0.
     */
    List<TimelineDTO> objects;

    protected Sport selectedSport;
    protected List<Long> selectedLevels;
    protected PlaceDTO selectedPlaceDTO;
    protected String selectedGender;
    private Boolean goingToShowMoreObjects = true;
    /**
     * Page of the latest request; getElements sets it and showMore adds one to it.
     */
    int page = 0;
    /**
     * List size at the last automatic page request. A value of -1 means no request has been made
     * since the last getElements, so the first near-end draw can ask for a page.
     */
    private int sizeWhenMoreRequested = -1;

    public TimelineAdapter(Context context, int textViewResourceId, List<TimelineDTO> objects, Activity activity, TimelineBlockListener timelineBlockListener) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.activity = activity;
        this.timelineBlockListener = timelineBlockListener;

    }

    public TimelineAdapter(Context context, int textViewResourceId, List<TimelineDTO> objects, Activity activity, TimelineBlockListener timelineBlockListener, String userId) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.activity = activity;
        this.timelineBlockListener = timelineBlockListener;
        this.userId = userId;
    }
    @Override
    public int getViewTypeCount() {
        // Five types, VIEW_ENTRY through VIEW_EVENT, including the footer.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row sits at index objects.size(), one past the last entry.
        if (position == objects.size()) {
            return VIEW_NO_RESULTS;
        }
        // event types: 1 proposal, 2 status, 0 event, others images
        TimelineDTO timelineDTO = objects.get(position);
        if (timelineDTO.getCalendarEventType() == 1) {
            return VIEW_PROPOSAL;
        } else if (timelineDTO.getCalendarEventType() == 2) {
            // Type 2 maps to VIEW_ENTRY, which is drawn with the status view.
            return VIEW_ENTRY;
        } else if (timelineDTO.getCalendarEventType() == 0) {
            return VIEW_EVENT;
        } else {
            return VIEW_IMAGES;
        }
    }


    private boolean isThisPositionCloseToTheEnd(int position) {
        return position == objects.size() - 2;
    }

    @Override
    public int getCount() {
        // There is no footer when the list is empty; for example, 20 entries give 21 rows.
        return (objects == null || objects.size() == 0) ? 0 : objects.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == objects.size()) {
            Button noResults = new Button(getContext());
            if (goingToShowMoreObjects) {
                hideNoMoreResultsView(noResults);
            } else {
                showNoMoreResultsView(noResults);
            }
            convertView = noResults;
        } else {
            // For example, with 20 entries, drawing position 18 sets sizeWhenMoreRequested to 20
            // and asks for a page. Drawing position 18 again does nothing until the list size
            // changes.
            if (isThisPositionCloseToTheEnd(position) && goingToShowMoreObjects
                    && objects.size() != sizeWhenMoreRequested) {
                sizeWhenMoreRequested = objects.size();
                showMore();
            }

            // A recycled view always belongs to the same type, so each case builds a view only
            // when none is given. The listener and data are set after the switch, for new and
            // recycled views alike.
            switch (getItemViewType(position)) {
                case VIEW_ENTRY:
                    if (convertView == null) {
                        BaseTimelineView view = TimelineStatusView_.build(getContext());
                        convertView = view;
                    }
                    break;
                case VIEW_PROPOSAL:
                    if (convertView == null) {
                        BaseTimelineView view = TimelineProposalView_.build(getContext());
                        convertView = view;
                    }
                    break;
                case VIEW_IMAGES:
                    if (convertView == null) {
                        BaseTimelineView view = TimelineImageView_.build(getContext());
                        convertView = view;
                    }
                    break;
                case VIEW_EVENT:
                    if (convertView == null) {
                        BaseTimelineView view = TimelineEventView_.build(getContext());
                        convertView = view;
                    }
                    break;
            }
            ((BaseTimelineView) convertView).setTimelineBlockListener(timelineBlockListener);

            ((BaseTimelineView) convertView).bind(objects.get(position), selectedSport);
        }

        return convertView;
    }


    private void showNoMoreResultsView(Button noResults) {
        noResults.setTextColor(Color.GRAY);
        noResults.setText(getContext().getString(R.string.timeline_no_results));
        noResults.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    private void hideNoMoreResultsView(Button noResults) {
        noResults.setVisibility(View.GONE);
    }


    /**
     * Keeps, in their original order, the entries whose calendar event type equals type; an empty
     * input gives an empty list.
     */
    protected List<TimelineDTO> filter(List<TimelineDTO> timelineDTOs, int type) {
        List<TimelineDTO> filtered = new ArrayList<>();

        for (TimelineDTO timelineDTO : timelineDTOs) {
            if (timelineDTO.getCalendarEventType() == type) {
                filtered.add(timelineDTO);
            }
        }

        return filtered;
    }


    public abstract void getCompleteTimeline();

    public abstract void getSportTimeline();

    public abstract void getFilteredTimeline();


    /**
     * Moves to the next page. Because page is then above 0, getTimeline keeps the entries already
     * loaded.
     */
    public void showMore() {
        page = page + 1;
        getTimeline();
    }

    @Override
    public void getElements(Sport currentSport, String currentGender, PlaceDTO currentPlaceDTO, List<Long> currentLevels, int page) {
        this.selectedSport = currentSport;
        this.selectedGender = currentGender;
        this.selectedPlaceDTO = currentPlaceDTO;
        this.selectedLevels = currentLevels;
        this.page = page;
        // Clearing this lets the near-end check ask for a page again after a new filtered load.
        this.sizeWhenMoreRequested = -1;
        getTimeline();
    }


    private void getTimeline() {
        // Only a page-0 load drops the current entries; later pages leave them in place.
        if (page == 0) {
            objects.clear();
        }
        // With no filter set, the complete timeline is loaded, and with only a sport set, the
        // sport timeline. When gender, place or levels are set, with or without a sport, the
        // filtered timeline is loaded.
        if (isNoFilterApplied()) {
            getCompleteTimeline();
        } else if (isOnlySportSelected()) {
            getSportTimeline();
        } else {
            getFilteredTimeline();
        }
    }

    private boolean isNoFilterApplied() {
        return selectedSport == null && selectedGender == null && selectedPlaceDTO == null && selectedLevels == null;
    }

    private boolean isOnlySportSelected() {
        return selectedSport != null && selectedGender == null && selectedPlaceDTO == null && selectedLevels == null;
    }

    public Boolean isGoingToShowMoreObjects() {
        return goingToShowMoreObjects;
    }

    public void setGoingToShowMoreObjects(Boolean goingToShowMoreObjects) {
        this.goingToShowMoreObjects = goingToShowMoreObjects;
    }
}

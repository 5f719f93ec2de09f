/*
 * Feeds a list view with pages of people fetched from one of three remote requests, chosen by
 * which filters are set. getElements stores the filters and page and calls getPeople, which
 * empties the list on page 0 and then starts the matching task. Each task callback appends its
 * results to the shared objects list, sets goingToShowMoreObjects from whether that page was
 * non-empty, and calls reloadTimeline. getView draws one footer row after the people, and asks for
 * the next page through showMore when the row two places before the footer is drawn, using
 * moreRequestedAtSize so each list size triggers at most one such request.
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
import com.torrodex.sportmeeting.model.dto.FindUsersBySportRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetPeopleAroundMeForMySportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.torrodex.sportmeeting.tasks.search.FindUsersBySportTask;
import com.torrodex.sportmeeting.tasks.timeline.GetPeopleAroundMeForMySportsTask;
import com.torrodex.sportmeeting.tasks.timeline.GetPeopleAroundMeTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.torrodex.sportmeeting.views.TimelinePeopleView;
import com.torrodex.sportmeeting.views.TimelinePeopleView_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.List;

public class TimelinePeopleAdapter extends ArrayAdapter<PeopleDTO> implements TimelineBlockAdapter {
    public static final int VIEW_PEOPLE = 0;
    public static final int VIEW_NO_RESULTS = 1;
    protected String selectedGender;
    private Activity activity;
    private List<PeopleDTO> objects;
    private int page;
    /**
     * Starts true so the footer stays hidden while paging. Each response sets it to whether its
     * page had any rows, so an empty page ends paging and shows the no-results text.
     */
    private Boolean goingToShowMoreObjects = true;
    /**
     * List size at which getView last asked for another page; -1 means none yet. getPeople resets
     * it on page 0 so a fresh search can page again.
     */
    private int moreRequestedAtSize = -1;
    private TimelineBlockListener timelineBlockListener;
    protected Sport selectedSport;
    protected PlaceDTO selectedPlaceDTO;

    public TimelinePeopleAdapter(Context context, int resource, List<PeopleDTO> objects, Activity activity, TimelineBlockListener timelineBlockListener) {
        super(context, resource, objects);
        this.objects = objects;
        this.activity = activity;
        this.timelineBlockListener = timelineBlockListener;
    }

    /**
     * The levels argument is not kept here; only sport, gender and place decide the request. Page
     * 0 restarts the list, and any higher page appends to it.
     */
    @Override
    public void getElements(Sport sport, String gender, PlaceDTO placeDTO, List<Long> levels, int page) {
        this.selectedSport = sport;
        this.selectedGender = gender;
        this.selectedPlaceDTO = placeDTO;
        this.page = page;
        getPeople();
    }

    private void getPeople() {
        // Page 0 means a new search, so the old rows are dropped and the view refreshed at once,
        // before any response arrives.
        if (page == 0) {
            objects.clear();
            moreRequestedAtSize = -1;
            notifyDataSetChanged();
        }
        // Exactly one request runs. No filters gives the general nearby list, sport alone gives
        // the per-sport list, and any gender or place, with or without a sport, goes through the
        // search request.
        if (isNoFilterApplied()) {
            getCompletePeople();
        } else if (isOnlySportSelected()) {
            getSportPeople();
        } else {
            getFilteredPeple();
        }
    }

    private boolean isNoFilterApplied() {
        return selectedSport == null && selectedGender == null && selectedPlaceDTO == null;
    }

    private boolean isOnlySportSelected() {
        return selectedSport != null && selectedGender == null && selectedPlaceDTO == null;
    }

    /**
     * Reruns the current request with the stored filters; since page is now above 0, results are
     * appended rather than replacing the list.
     */
    public void showMore() {
        page++;
        getPeople();
    }

    private void getCompletePeople() {
        RequestByPageDTO request = new RequestByPageDTO();
        request.setPage(page);
        new GetPeopleAroundMeTask(activity, R.layout.view_loading, -1, -1).execute(request, new TaskListener<RequestByPageDTO, UserListDTO>() {
            @Override
            public void onServiceResponse(RequestByPageDTO request, UserListDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    // Each user is unwrapped to its PeopleDTO, whereas the other two requests add
                    // their results directly.
                    for (UserDTO userDTO : result.getResult()) {
                        PeopleDTO peopleDTO = userDTO.getPeopleDTO();
                        TimelinePeopleAdapter.this.objects.add(peopleDTO);
                    }
                    // An empty page stops further paging: a page of 0 users sets the flag to
                    // false, and the footer then shows the no-results text.
                    TimelinePeopleAdapter.this.setGoingToShowMoreObjects(result.getResult().size() > 0);
                    reloadTimeline();
                } else {
                    // Any status other than 200 is passed to the listener as a network error, and
                    // the rows already loaded are kept.
                    timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
                }
            }

            @Override
            public void onServiceError(RequestByPageDTO request, Exception error) {
                timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
            }
        });
    }

    private void getSportPeople() {
        RequestMyTimelineDTO requestMyTimelineDTO = new RequestMyTimelineDTO();
        // selectedSport is non-null here because getPeople only calls this when
        // isOnlySportSelected holds; its id is sent in the sport-name field.
        requestMyTimelineDTO.setSportName(selectedSport.getSportId());
        requestMyTimelineDTO.setPage(page);
        new GetPeopleAroundMeForMySportsTask(activity, R.layout.view_loading, -1, -1).execute(requestMyTimelineDTO, new TaskListener<RequestMyTimelineDTO, GetPeopleAroundMeForMySportsResponseDTO>() {
            @Override
            public void onServiceResponse(RequestMyTimelineDTO request, GetPeopleAroundMeForMySportsResponseDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    objects.addAll(result.getResult());
                    setGoingToShowMoreObjects(result.getResult().size() > 0);
                    reloadTimeline();
                } else {
                    timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
                }
            }

            @Override
            public void onServiceError(RequestMyTimelineDTO request, Exception error) {
                timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
            }
        });
    }

    /**
     * Builds a search request carrying only the filters that are set; unset ones stay off the
     * request.
     */
    public void getFilteredPeple() {
        FindUsersBySportRequestDTO request = new FindUsersBySportRequestDTO();
        if (selectedSport != null) {
            request.setSportName(selectedSport.getSportId());
        }
        if (selectedGender != null) {
            request.setGender(selectedGender);
        }
        // Province, city and district are each sent only when present in the place, each id
        // passing through intValue() before the cast to long.
        if (selectedPlaceDTO != null && selectedPlaceDTO.getProvince() != null) {
            request.setProvinceId((long)selectedPlaceDTO.getProvince().getProvinceId().intValue());
        }
        if (selectedPlaceDTO != null && selectedPlaceDTO.getCity() != null) {
            request.setCityId((long)selectedPlaceDTO.getCity().getCityId().intValue());
        }
        if (selectedPlaceDTO != null && selectedPlaceDTO.getDistrict() != null) {
            request.setDistrictId((long) selectedPlaceDTO.getDistrict().getDistrictyId().intValue());
        }
        request.setPage(page);
        new FindUsersBySportTask(activity, R.layout.view_loading, -1, -1).execute(request, new TaskListener<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO>() {
            @Override
            public void onServiceResponse(FindUsersBySportRequestDTO request, FindUsersBySportResponseDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    objects.addAll(result.getResult());
                    setGoingToShowMoreObjects(result.getResult().size() > 0);
                    reloadTimeline();
                } else {
                    timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
                }
            }

            @Override
            public void onServiceError(FindUsersBySportRequestDTO request, Exception error) {
                timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index objects.size(), right after the last person, and gets its own
        // view type so it is never recycled as a person row.
        return (position == objects.size()) ? VIEW_NO_RESULTS : VIEW_PEOPLE;
    }

    @Override
    public int getCount() {
        // One extra row for the footer, but only when there is at least one person: 5 people give
        // a count of 6, and 0 people give 0 with no footer at all.
        return (objects == null || objects.size() == 0) ? 0 : objects.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // The footer is a new Button on every call. It is hidden while more pages may come, and
        // shows the no-results text once a page comes back empty.
        if (position == objects.size()) {
            Button noResults = new Button(getContext());
            v = noResults;
            if (goingToShowMoreObjects) {
                hideNoMoreResultsView(noResults);
            } else {
                showNoMoreResultsView(noResults);
            }
        } else {
            // Drawing the row two before the last person asks for the next page: with 20 people,
            // position 18 calls showMore. Recording the size stops redraws of that row from
            // requesting again until new rows arrive.
            if (isThisPositionCloseToTheEnd(position) && goingToShowMoreObjects && objects.size() != moreRequestedAtSize) {
                moreRequestedAtSize = objects.size();
                showMore();
            }
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_PEOPLE:
                    // A recycled view is reused and rebound; a new one is built only when none is
                    // passed in.
                    if (convertView == null) {
                        TimelinePeopleView itemView = TimelinePeopleView_.build(getContext());
                        convertView = itemView;
                    }
                    break;
            }
            TimelinePeopleView timelinePeopleView = (TimelinePeopleView) convertView;
            timelinePeopleView.bind(objects.get(position));
            v = convertView;
        }

        return v;
    }

    private void reloadTimeline() {
        // The listener learns whether any rows exist, then notifyDataSetChanged is posted through
        // runOnUiThread so the list refreshes on the UI thread whatever thread the callback runs
        // on.
        timelineBlockListener.updateResults((objects.size() > 0));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimelinePeopleAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private void showNoMoreResultsView(Button noResultsLoaded) {
        noResultsLoaded.setTextColor(Color.GRAY);
        noResultsLoaded.setText(getContext().getString(R.string.timeline_no_results));
        noResultsLoaded.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
    }

    private void hideNoMoreResultsView(Button noResultsLoaded) {
        noResultsLoaded.setVisibility(View.GONE);
    }

    private boolean isThisPositionCloseToTheEnd(int position) {
        return position == objects.size() - 2;
    }

    public Boolean isGoingToShowMoreObjects() {
        return goingToShowMoreObjects;
    }

    public void setGoingToShowMoreObjects(Boolean goingToShowMoreObjects) {
        this.goingToShowMoreObjects = goingToShowMoreObjects;
    }
}

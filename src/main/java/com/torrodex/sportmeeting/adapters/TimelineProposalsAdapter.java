/*
 * Supplies the proposals timeline by filling in the inherited TimelineAdapter hooks with two
 * remote requests. getCompleteTimeline pages through proposals for the user's sports and passes
 * each page through the inherited filter before adding it. getSportTimeline and
 * getFilteredTimeline both run the proposal search, built from the selected sport, gender, place
 * and levels. Each successful response appends to the shared objects list, sets whether more pages
 * may follow and calls reloadTimeline; failures reach the listener as a network error.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.FindProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.search.FindProposalTask;
import com.torrodex.sportmeeting.tasks.timeline.GetAllProposalsForMySportsTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineProposalsAdapter extends TimelineAdapter {

    public TimelineProposalsAdapter(Context context, int resource, List<TimelineDTO> objects, Activity activity, TimelineBlockListener timelineBlockListener) {
        super(context, resource, objects, activity, timelineBlockListener);
    }

    @Override
    public void getCompleteTimeline() {
        RequestByPageDTO requestByPageDTO = new RequestByPageDTO();
        requestByPageDTO.setPage(page);
        new GetAllProposalsForMySportsTask(activity, R.layout.view_loading, -1, -1).execute(requestByPageDTO, new TaskListener<RequestByPageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByPageDTO request, TimelineResponseDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    // Only the rows returned by filter(..., 1) are added, but the more-pages flag
                    // is judged on the unfiltered page. A page whose rows are all filtered out
                    // therefore still lets paging continue.
                    List<TimelineDTO> filteredTimeline = filter(result.getResult(), 1);
                    objects.addAll(filteredTimeline);
                    setGoingToShowMoreObjects((result.getResult().size() > 0));
                    reloadTimeline();
                } else {
                    timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
                }
            }

            @Override
            public void onServiceError(RequestByPageDTO request, Exception error) {
                timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
            }
        });
    }

    @Override
    public void getSportTimeline() {
        // A sport-only selection runs the same search as the full filter set, with only the sport
        // field filled in.
        getFilteredTimeline();
    }

    @Override
    public void getFilteredTimeline() {
        FindProposalRequestDTO requestDTO = new FindProposalRequestDTO();
        if (selectedSport != null) {
            requestDTO.setSportName(selectedSport.getSportId());
        }
        if (selectedGender != null) {
            requestDTO.setGender(selectedGender);
        }
        // Each place level is sent only when present, its id passing through intValue() before the
        // cast to long.
        if (selectedPlaceDTO != null && selectedPlaceDTO.getProvince() != null) {
            requestDTO.setProvinceId((long)selectedPlaceDTO.getProvince().getProvinceId().intValue());
        }
        if (selectedPlaceDTO != null && selectedPlaceDTO.getCity() != null) {
            requestDTO.setCityId((long)selectedPlaceDTO.getCity().getCityId().intValue());
        }
        if (selectedPlaceDTO != null && selectedPlaceDTO.getDistrict() != null) {
            requestDTO.setDistrictId((long)selectedPlaceDTO.getDistrict().getDistrictyId().intValue());
        }
        // Levels are sent as decimal strings, so levels 1 and 3 become "1" and "3". A null levels
        // list leaves the field unset.
        if (selectedLevels != null) {
            List<String> levelsString = new ArrayList<>();
            for (Long level : selectedLevels) {
                String levelString = level.toString();
                levelsString.add(levelString);
            }
            requestDTO.setLevel(levelsString);
        }
        requestDTO.setPage(page);
        // Every search asks only for proposals that are neither full nor confirmed, whatever
        // filters are chosen.
        requestDTO.setIsProposalFull(false);
        requestDTO.setIsConfirmed(false);
        new FindProposalTask(activity, R.layout.view_loading, -1, -1).execute(requestDTO, new TaskListener<FindProposalRequestDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(FindProposalRequestDTO request, TimelineResponseDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    objects.addAll(result.getResult());
                    setGoingToShowMoreObjects(result.getResult().size() > 0);
                    reloadTimeline();
                } else {
                    timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
                }
            }

            @Override
            public void onServiceError(FindProposalRequestDTO request, Exception error) {
                timelineBlockListener.onServiceError(getContext().getString(R.string.network_error));
            }
        });
    }

    /**
     * Tells the listener whether any rows exist, then posts notifyDataSetChanged to the UI thread
     * so the refresh happens there.
     */
    private void reloadTimeline() {
        timelineBlockListener.updateResults((objects.size() > 0));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimelineProposalsAdapter.this.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Loads a user's timeline proposal entries one page at a time and appends them to the adapter's
 * inherited list. getFilteredTimeline routes to the sport-specific proposals task when a sport is
 * selected, sending user id, sport id and page, and otherwise to the general proposals task with
 * user id and page. Both callbacks handle a 200 response the same way: append the page, set
 * whether more pages may follow from whether this one was empty, tell the block listener whether
 * the list is non-empty, and refresh the list on the UI thread.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.timeline.GetTimelineProposalsTask;
import com.torrodex.sportmeeting.tasks.timeline.GetUserSportTimelineProposalsTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.List;

public class UserProfileProposalsAdapter extends TimelineAdapter {

    public UserProfileProposalsAdapter(Context context, int resource, List<TimelineDTO> timeline, Activity parentActivity,
                                       TimelineBlockListener timelineBlockListener, String userId){

        super(context, resource,timeline, parentActivity, timelineBlockListener, userId);

    }

    /**
     * Requests the current page of proposals for userId with no sport filter; the page number is
     * used as is and not changed here.
     */
    public void getCompleteTimeline(){

        RequestByUserIdPageDTO filterTimelineDTO = new RequestByUserIdPageDTO();
        filterTimelineDTO.setUserId(userId);
        filterTimelineDTO.setPage(page);
        GetTimelineProposalsTask getTimelineProposalsTask = new GetTimelineProposalsTask(activity, R.layout.view_loading, -1, -1);
        getTimelineProposalsTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdPageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                // Responses with any status other than 200 leave the adapter's state untouched.
                if (responseInfo.getStatusCode()==200) {
                    // Appending keeps earlier pages: with 10 entries loaded and 4 returned, the
                    // list holds 14.
                    objects.addAll(output.getResult());
                    // A page with no results switches the more-objects flag off, while
                    // updateResults can still get true from entries loaded before.
                    setGoingToShowMoreObjects(output.getResult().size() > 0);
                    timelineBlockListener.updateResults(objects.size() > 0);
                    // notifyDataSetChanged is run through runOnUiThread so the list view is
                    // refreshed on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onServiceError(RequestByUserIdPageDTO requestByUserIdPageDTO, Exception e) {


            }
        });
    }

    /**
     * selectedSport must not be null here, since its sport id is read immediately;
     * getFilteredTimeline guards this.
     */
    public void getSportTimeline(){

        RequestByUserIdSportNamePageDTO filterTimelineDTO = new RequestByUserIdSportNamePageDTO();
        filterTimelineDTO.setUserId(userId);
        // The sport id goes into the request's sport-name field.
        filterTimelineDTO.setSportName(selectedSport.getSportId());
        filterTimelineDTO.setPage(page);
        GetUserSportTimelineProposalsTask getTimelineTask = new GetUserSportTimelineProposalsTask(activity, R.layout.view_loading, -1, -1);
        getTimelineTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdSportNamePageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                if (responseInfo.getStatusCode()==200) {

                    // Same handling as the unfiltered fetch: append, update the end-of-data flag,
                    // report non-emptiness, refresh.
                    objects.addAll(output.getResult());
                    setGoingToShowMoreObjects(output.getResult().size() > 0);
                    timelineBlockListener.updateResults(objects.size() > 0);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onServiceError(RequestByUserIdSportNamePageDTO requestByUserIdSportNamePageDTO, Exception e) {

            }
        });
    }

    /**
     * Chooses the filtered or unfiltered proposals request by whether a sport is selected, which
     * keeps the null sport away from getSportTimeline.
     */
    public void getFilteredTimeline(){

        if (selectedSport != null) {
            getSportTimeline();

        } else {
            getCompleteTimeline();
        }
    }

}

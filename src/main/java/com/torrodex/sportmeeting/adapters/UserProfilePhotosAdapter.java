/*
 * Loads a user's timeline image entries page by page from the service and appends them to the
 * adapter's inherited list. getFilteredTimeline picks the request: with a sport selected it sends
 * user id, sport id and page to the sport-specific images task, otherwise user id and page to the
 * general images task. Both callbacks share one path: on status 200 they append the results,
 * report whether the list now holds any entries, set whether more pages may follow, and post a
 * list refresh to the UI thread.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.timeline.GetTimelineImagesTask;
import com.torrodex.sportmeeting.tasks.timeline.GetUserSportTimelineImagesTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.List;

public class UserProfilePhotosAdapter extends TimelineAdapter {

    public UserProfilePhotosAdapter(Context context, int resource, List<TimelineDTO> timeline, Activity parentActivity,
                                    TimelineBlockListener timelineBlockListener, String userId){

        super(context, resource,timeline, parentActivity, timelineBlockListener, userId);

    }

    /**
     * Fetches the current page for userId with no sport filter; page is read as it stands at call
     * time and is not advanced here.
     */
    public void getCompleteTimeline(){

        RequestByUserIdPageDTO filterTimelineDTO = new RequestByUserIdPageDTO();
        filterTimelineDTO.setUserId(userId);
        filterTimelineDTO.setPage(page);
        GetTimelineImagesTask getTimelineImagesTask = new GetTimelineImagesTask(activity, R.layout.view_loading, -1, -1);
        getTimelineImagesTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdPageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                // Only a 200 response changes anything; any other status leaves the list, the
                // flags and the view as they were.
                if (responseInfo.getStatusCode()==200) {
                    // Results are appended rather than replacing the list, so earlier pages stay:
                    // 5 entries shown plus 3 returned gives 8.
                    objects.addAll(output.getResult());
                    timelineBlockListener.updateResults(objects.size() > 0);
                    // An empty page marks the end of the data: with 5 shown and 0 returned,
                    // updateResults still gets true while the more-objects flag becomes false.
                    setGoingToShowMoreObjects(output.getResult().size() > 0);
                    // The refresh is posted to the UI thread whichever thread delivers the
                    // callback.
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
     * Requires selectedSport to be non-null, because its sport id is read straight away;
     * getFilteredTimeline checks this before calling.
     */
    public void getSportTimeline(){

        RequestByUserIdSportNamePageDTO filterTimelineDTO = new RequestByUserIdSportNamePageDTO();
        filterTimelineDTO.setUserId(userId);
        // The sport id is sent in the request's sport-name field.
        filterTimelineDTO.setSportName(selectedSport.getSportId());
        filterTimelineDTO.setPage(page);
        GetUserSportTimelineImagesTask getTimelineTask = new GetUserSportTimelineImagesTask(activity, R.layout.view_loading, -1, -1);
        getTimelineTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdSportNamePageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                if (responseInfo.getStatusCode()==200) {

                    // Same append, end-of-data and refresh handling as the unfiltered fetch.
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
     * Entry point that chooses the sport-filtered or unfiltered request from whether a sport is
     * selected, so getSportTimeline is never reached with a null sport.
     */
    public void getFilteredTimeline(){

        if (selectedSport != null) {
            getSportTimeline();

        } else {
            getCompleteTimeline();
        }
    }
}

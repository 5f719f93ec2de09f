/*
 * Fetches a user's timeline status entries page by page from the service and adds them to the
 * adapter's inherited list. getFilteredTimeline decides the request: a selected sport sends user
 * id, sport id and page to the sport-specific status task, no selection sends user id and page to
 * the general status task. On a 200 response either callback appends the returned entries, sets
 * whether more pages may follow, reports to the block listener whether the list has any entries,
 * and refreshes the view on the UI thread.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.timeline.GetTimelineStatusTask;
import com.torrodex.sportmeeting.tasks.timeline.GetUserSportTimelineStatusTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.List;

public class UserProfileStatusAdapter extends TimelineAdapter {

    public UserProfileStatusAdapter(Context context, int resource, List<TimelineDTO> timeline, Activity parentActivity,
                                    TimelineBlockListener timelineBlockListener, String userId){

        super(context, resource,timeline, parentActivity, timelineBlockListener, userId);

    }

    /**
     * Loads the current page of status entries for userId without a sport filter; page is taken at
     * call time and left unchanged.
     */
    public void getCompleteTimeline(){

        RequestByUserIdPageDTO filterTimelineDTO = new RequestByUserIdPageDTO();
        filterTimelineDTO.setUserId(userId);
        filterTimelineDTO.setPage(page);
        GetTimelineStatusTask getTimelineStatusTask = new GetTimelineStatusTask(activity, R.layout.view_loading, -1, -1);
        getTimelineStatusTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdPageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdPageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                // Only status 200 updates the list; other codes change nothing.
                if (responseInfo.getStatusCode()==200) {
                    // New entries are added after existing ones: 6 loaded plus 2 returned makes 8.
                    objects.addAll(output.getResult());
                    // An empty result ends paging by clearing the more-objects flag, yet with 6
                    // entries already loaded updateResults still receives true.
                    setGoingToShowMoreObjects(output.getResult().size() > 0);
                    timelineBlockListener.updateResults(objects.size() > 0);
                    // The adapter refresh is posted to the UI thread, whatever thread the callback
                    // arrives on.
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
     * Needs a non-null selectedSport, whose sport id is read at once; getFilteredTimeline only
     * calls this after checking.
     */
    public void getSportTimeline(){

        RequestByUserIdSportNamePageDTO filterTimelineDTO = new RequestByUserIdSportNamePageDTO();
        filterTimelineDTO.setUserId(userId);
        // The sport id is carried in the request's sport-name field.
        filterTimelineDTO.setSportName(selectedSport.getSportId());
        filterTimelineDTO.setPage(page);
        GetUserSportTimelineStatusTask getTimelineTask = new GetUserSportTimelineStatusTask(activity, R.layout.view_loading, -1, -1);
        getTimelineTask.execute(filterTimelineDTO, new TaskListener<RequestByUserIdSportNamePageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdSportNamePageDTO input, TimelineResponseDTO output, ResponseInfo responseInfo) {

                if (responseInfo.getStatusCode()==200) {

                    // Handles the result the same way as the unfiltered fetch: append, end-of-data
                    // flag, non-empty report, refresh.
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
     * Picks the sport-filtered or unfiltered status request by whether a sport is selected, so
     * getSportTimeline never sees a null sport.
     */
    public void getFilteredTimeline(){

        if (selectedSport != null) {
            getSportTimeline();

        } else {
            getCompleteTimeline();
        }
    }
}

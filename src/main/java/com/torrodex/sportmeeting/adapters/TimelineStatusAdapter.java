/*
 * Supplies the status timeline by filling in the inherited TimelineAdapter hooks with two remote
 * requests. getCompleteTimeline pages through statuses for all of the user's sports, and
 * getSportTimeline pages through a single selected sport. getFilteredTimeline ignores gender,
 * place and levels and only chooses between those two by whether a sport is set. Each successful
 * response appends its page to the shared objects list, records whether more may follow and
 * refreshes the view; other status codes and errors are reported as a network error.
 */
package com.torrodex.sportmeeting.adapters;

import android.app.Activity;
import android.content.Context;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.timeline.GetAllStatusesForMySportsTask;
import com.torrodex.sportmeeting.tasks.timeline.GetMySportStatusTask;
import com.torrodex.sportmeeting.views.TimelineBlockListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.List;

public class TimelineStatusAdapter extends TimelineAdapter {

    public TimelineStatusAdapter(Context context, int resource, List<TimelineDTO> objects, Activity activity, TimelineBlockListener timelineBlockListener) {
        super(context, resource, objects, activity, timelineBlockListener);
    }

    @Override
    public void getCompleteTimeline() {
        RequestByPageDTO requestByPageDTO = new RequestByPageDTO();
        requestByPageDTO.setPage(page);
        new GetAllStatusesForMySportsTask(activity, R.layout.view_loading, -1, -1).execute(requestByPageDTO, new TaskListener<RequestByPageDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByPageDTO request, TimelineResponseDTO result, ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 200) {
                    objects.addAll(result.getResult());
                    // An empty page clears the more flag, which ends paging for this timeline.
                    setGoingToShowMoreObjects(result.getResult().size() > 0);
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
        RequestMyTimelineDTO requestMyTimelineDTO = new RequestMyTimelineDTO();
        // Requires selectedSport to be set; its id is sent in the sport-name field.
        requestMyTimelineDTO.setSportName(selectedSport.getSportId());
        requestMyTimelineDTO.setPage(page);
        new GetMySportStatusTask(activity, R.layout.view_loading, -1, -1).execute(requestMyTimelineDTO, new TaskListener<RequestMyTimelineDTO, TimelineResponseDTO>() {
            @Override
            public void onServiceResponse(RequestMyTimelineDTO request, TimelineResponseDTO result, ResponseInfo responseInfo) {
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

    @Override
    public void getFilteredTimeline() {
        // With a sport set, statuses come from that sport only; otherwise the full timeline for
        // all the user's sports is used.
        if (selectedSport != null) {
            getSportTimeline();
        } else {
            getCompleteTimeline();
        }
    }

    private void reloadTimeline() {
        // The listener is told whether any rows exist before the refresh is posted to the UI
        // thread.
        timelineBlockListener.updateResults((objects.size() > 0));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimelineStatusAdapter.this.notifyDataSetChanged();
            }
        });
    }

}

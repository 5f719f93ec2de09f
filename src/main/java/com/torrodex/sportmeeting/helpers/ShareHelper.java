/*
 * Builds share texts for a timeline entry, pairing its text with a short URL fetched from the
 * server or a long URL built locally. The timeline and Twitter variants map the entry type to a
 * ShortUrlType and call getShortURL. The finished text reaches a ShareListener from the task
 * callbacks, falling back to getTimelineLongURL when the request errors. The Facebook variant
 * makes no request and returns its text directly.
 */
package com.torrodex.sportmeeting.helpers;

import android.app.Activity;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.Consts;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.GetShortUrlRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetShortUrlResponseDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.shorturl.GetShortUrlTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

public class ShareHelper {


    /**
     * Receives the finished text, since the short-URL variants deliver it through a callback
     * rather than a return value.
     */
    public interface ShareListener {
        public void onShareTextReady(String shareMessage);
    }

    public static enum ShortUrlType {
        status ,
        proposal ,
        profile ;
    }

    public static void getSharedTextForTimelineDTO(Activity activity, final TimelineDTO timelineDTO,final ShareListener listener) {

        // Any type other than PROPOSAL, including unknown ones, ends as status, because status is
        // the starting value and only PROPOSAL changes it.
        ShortUrlType urlType = ShortUrlType.status;
        if (timelineDTO.getType().equals("STATUS")) {
            urlType = ShortUrlType.status;
        } else if (timelineDTO.getType().equals("PROPOSAL")) {
            urlType = ShortUrlType.proposal;
        }

        // El texto (texto + url de la landing + hashtag)
        final String sharedText = timelineDTO.getText() + " "  + Consts.LANDING_SHARE_URL + " | "+ App.getInstance().getResources().getString(R.string.shared_text);

        getShortURL(activity,timelineDTO.getTimelineId(),urlType, new ShortUrlListener() {
            @Override
            public void onSuccess(String shortUrl) {
                // Short URL first: for short URL u and entry text "Go running", the result is u, a
                // space, "Go running", a space, the landing URL, " | " and the shared_text string.
                listener.onShareTextReady(shortUrl + " " + sharedText );
            }

            @Override
            public void onError() {
                // Same layout as the success path with the long URL in place of the short one, so
                // the listener is called on either outcome.
                listener.onShareTextReady(getTimelineLongURL(timelineDTO) + " " + sharedText );
            }

        });

    }

    public static void getSharedTextForTwitter(final boolean canBeSharedWithImage, Activity activity, final TimelineDTO timelineDTO, final ShareListener listener) {

        // Same type mapping as getSharedTextForTimelineDTO.
        ShortUrlType urlType = ShortUrlType.status;
        if (timelineDTO.getType().equals("STATUS")) {
            urlType = ShortUrlType.status;
        } else if (timelineDTO.getType().equals("PROPOSAL")) {
            urlType = ShortUrlType.proposal;
        }

        getShortURL(activity,timelineDTO.getTimelineId(),urlType, new ShortUrlListener() {
            @Override
            public void onSuccess(String shortUrl) {
                // The URL and the shared_text string go in as one suffix with a leading space, and
                // getInfoFormattedForTwitter combines it with the entry; the landing URL is not
                // part of this text.
                String urlWithHashtag =  " " + shortUrl + " " +  App.getInstance().getResources().getString(R.string.shared_text);
                listener.onShareTextReady(timelineDTO.getInfoFormattedForTwitter(canBeSharedWithImage, urlWithHashtag));
            }

            @Override
            public void onError() {
                String urlWithHashtag = " " + getTimelineLongURL(timelineDTO) + " " +  App.getInstance().getResources().getString(R.string.shared_text);
                listener.onShareTextReady(timelineDTO.getInfoFormattedForTwitter(canBeSharedWithImage, urlWithHashtag ));
            }
        });

    }

    public static String getSharedTextForFacebook(final TimelineDTO timelineDTO) {

        //En facebook no se acorta la URL
        String url = getTimelineLongURL(timelineDTO);
        // No network call is made, so the text is returned synchronously.
        return timelineDTO.getInfoFormattedForFacebook(url);

    }

    public static String getTimelineLongURL(TimelineDTO timelineDTO) {
        // STATUS and PROPOSAL get their own share path with the timeline id appended, e.g. a
        // STATUS entry with id 42 ends in /status/42; any other type returns the empty initial
        // value.
        String result = "";
        if (timelineDTO.getType().equals("STATUS")) {
            result = "https://share.example/status/" + timelineDTO.getTimelineId();
        } else if (timelineDTO.getType().equals("PROPOSAL")) {
            result = "https://share.example/proposal/" + timelineDTO.getTimelineId();
        }
        return result;
    }

    /**
     * Two-outcome callback between getShortURL and the share methods, so each caller picks its own
     * fallback.
     */
    private interface ShortUrlListener {

        public void onSuccess(String shortUrl);

        public void onError();
    }

    /**
     * Sends the id and the enum name as written (status, proposal or profile) in a
     * GetShortUrlRequestDTO through a GetShortUrlTask that shows the view_loading layout.
     */
    public static void getShortURL(Activity activity, Long Id, ShortUrlType type, final ShortUrlListener listener) {

        GetShortUrlRequestDTO requestDTO = new GetShortUrlRequestDTO();

        requestDTO.setType(type.name() );
        requestDTO.setId(Id);

        final GetShortUrlTask getShortUrlTask = new GetShortUrlTask(activity, R.layout.view_loading, -1, -1);

        getShortUrlTask.execute(requestDTO, new TaskListener<GetShortUrlRequestDTO, GetShortUrlResponseDTO>() {
            @Override
            public void onServiceResponse(GetShortUrlRequestDTO getPostsRequestDTO, GetShortUrlResponseDTO responseDTO, ResponseInfo responseInfo) {

                // Any service response counts as success; only onServiceError leads to onError and
                // the long-URL fallback.
                listener.onSuccess(responseDTO.getUrl());

            }

            @Override
            public void onServiceError(GetShortUrlRequestDTO getPostsRequestDTO, Exception e) {

                listener.onError();
            }
        });

    }

}

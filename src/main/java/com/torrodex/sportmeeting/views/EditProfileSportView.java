/*
 * Shows one sport's icon, name, skill level and location as a row for editing a profile.
 * bind(SportInfo) fills the row from values the caller already has. bind(Sport, listener) shows
 * the icon and name at once, blanks level and location, and then asks the server for the current
 * user's info on that sport. A reply with status 200 fills in the text and, if a listener was
 * given, hands it a new SportInfo built from that reply.
 */
package com.torrodex.sportmeeting.views;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.SportInfo;
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.torrodex.sportmeeting.tasks.user.GetUserSportInfoTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_profile_sport)
public class EditProfileSportView extends LinearLayout {

    private static String LOG_TAG = EditProfileSportView.class.getName();

    /**
     * Kept as an Activity because the info request task is built with it; it is the same object
     * passed to the LinearLayout constructor.
     */
    private Activity context;

    /**
     * These child views are set by AndroidAnnotations after the layout named on the class is
     * inflated, so neither bind method may run before that.
     */
    @ViewById
    TextView levelText;
    @ViewById
    TextView locationText;
    @ViewById
    ImageView sportIconImage;
    @ViewById
    TextView sportText;

    public EditProfileSportView(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * Copies all four values straight from sportInfo with no server call; no listener is involved
     * on this path.
     */
    public void bind(SportInfo sportInfo) {

        ImageLoader.getInstance().displayImage(sportInfo.getSport().getSmallIconUrl(), sportIconImage, Sport.getSmallIconDisplayOptions());

        sportText.setText(sportInfo.getSport().getLocalizedName());

        levelText.setText(sportInfo.getLevel());
        locationText.setText(sportInfo.getPlace());

    }

    public void bind(final Sport sport, final EditProfileSportInfoViewListener listener) {
        ImageLoader.getInstance().displayImage(sport.getSmallIconUrl(), sportIconImage, Sport.getSmallIconDisplayOptions());

        sportText.setText(sport.getLocalizedName());

        // Clears level and location left by an earlier bind of this view, so old values don't show
        // while the request is pending.
        levelText.setText("");
        locationText.setText("");

        loadSportInfo(sport, listener);
    }

    /**
     * Builds the request from the sport's id and the user id kept in the app's preferences, turned
     * into a string, then runs it with this view's Activity.
     */
    private void loadSportInfo(final Sport sport, final EditProfileSportInfoViewListener listener) {
        RequestByUserIdSportNameDTO requestData = new RequestByUserIdSportNameDTO();
        requestData.setSportName(sport.getSportId());
        requestData.setUserId(String.valueOf(App.getInstance().getUserPreferences().userId().get()));

        GetUserSportInfoTask task = new GetUserSportInfoTask(context, -1, -1, -1);
        task.execute(requestData, new TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdSportNameDTO request,
                                          GetUserSportInfoResponseDTO response, ResponseInfo responseInfo) {
                // A status other than 200, or a call to onServiceError, changes nothing, so level
                // and location stay as the blanks set by bind(Sport, listener).
                if (responseInfo.getStatusCode() == 200) {

                    String level = response.getLevel();
                    String place = "";

                    levelText.setText(level);

                    // Only the first place is shown. With an empty list, location stays blank and
                    // place stays "", and that empty string is what the listener receives.
                    if (response.getPlaces().size() > 0) {
                        place = ((PlaceDTO) response.getPlaces().get(0)).getFullPlace();
                        locationText.setText(place);
                    }

                    // The listener is called only after a 200 reply, with the sport passed to bind
                    // plus the reply's level and first place.
                    if (listener != null) {
                        SportInfo sportInfo = new SportInfo();
                        sportInfo.setSport(sport);
                        sportInfo.setLevel(response.getLevel());
                        sportInfo.setPlace(place);
                        listener.updateSportInfo(sportInfo);
                    }

                }
            }

            @Override
            public void onServiceError(RequestByUserIdSportNameDTO request, Exception ex) {
            }
        });
    }

    /**
     * Callback for bind(Sport, listener) that receives the sport info loaded from the server.
     */
    public interface EditProfileSportInfoViewListener {
        void updateSportInfo(SportInfo sportInfo);
    }

}

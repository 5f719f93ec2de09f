/*
 * Keeps app-wide user state for the UI in one eagerly created instance: the four current search
 * filters, a cached list of the user's sport ids, and helpers that read and write user
 * preferences. The sports preference is a comma-separated string of sport ids. updateUserInfo,
 * addSportToCurrentUser and removeSportToCurrentUser write it, and the add and remove methods also
 * refresh the cache. getMySports loads the cache from that preference on first use and after
 * clear. The class also formats UTC date strings through localized templates, filters timeline
 * lists, and tracks invite-view flags and an invite-dialog counter in preferences.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.SportDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.views.CalendarEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecathlonLogic {

    //Current filters
    private Sport currentSport;
    private String currentGender;
    private PlaceDTO currentPlaceDTO;
    /**
     * A null filter means that filter is not set; areFiltersApplied tests all four for null.
     */
    private List<Long> currentLevels;

    /**
     * This variable is for optimize the method {@link #getMySports()}
     */
    List<String> mySports;

    /**
     * Period of the invite dialog: showInviteDialog is true when the stored count is a multiple of
     * this value.
     */
    private static int INVITE_COUNT = 3;

    public boolean isMe(Integer userId) {
        // True only for the stored user id. Null is never treated as the
        // current user.
        return userId != null && userId.equals(App.getInstance().getUserPreferences().userId().get());
    }


    /**
     * Splits the stored comma-separated ids: "run,swim" gives ["run", "swim"], while null or ""
     * gives an empty list rather than one empty name. The list from Arrays.asList is fixed-size,
     * so nothing may be added to it.
     */
    public void setMySports(String sports) {
        if (sports != null && !sports.isEmpty()) {
            mySports = Arrays.asList(sports.split(","));
        } else {
            mySports = Collections.emptyList();
        }
    }

    /**
     * Stores the given list itself as the cache, so later changes to that list show through
     * getMySports.
     */
    public void setMySports(List<String> sports) {
        mySports = sports;
    }

    /**
     * Loads the cache from preferences on first use, then builds fresh Sport objects on every
     * call, trimming each entry so "run, swim" still yields "swim".
     */
    public List<Sport> getMySports() {
        if (mySports == null) {
            setMySports(App.getInstance().getUserPreferences().sports().get());
        }
        List<Sport> returnSports = new ArrayList<Sport>();
        for (String sportName : mySports) {
            Sport sport = new Sport(sportName.trim());
            if (sport != null) {
                returnSports.add(sport);
            }
        }
        return returnSports;
    }

    /**
     * Rebuilds the sport list through getMySports on each call and returns true at the first
     * matching id.
     */
    public boolean iFollowSport(String sportId) {
        for (Sport mySport : getMySports()) {
            if (mySport.getSportId().equals(sportId)) {
                return true;
            }
        }
        return false;
    }

    // CALENDAR PARSE

    public long parseDate(String date) {
        // Returns -1 when the string cannot be parsed, so callers must check for it before using
        // the value as milliseconds.
        long time = -1;
        try {
            time = DateFormatter.getThreadInstance().parseUTC(date);
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so the day shown is the local day
     * of the parsed UTC instant. With a template "{day} {month}" and the 5th of a month, the
     * result is "5 " followed by the short month name. A parse failure returns "".
     */
    public String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String res = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateFormatter.getThreadInstance().parseUTC(date));
            String format = App.getInstance().getString(R.string.date_format);
            format = format.replace("{day}", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            format = format.replace("{month}", DateFormatter.getThreadInstance().formatMonthShort(cal.getTime()));
            res = format;
        } catch (ParseException e) {
        }
        return res;
    }

    /**
     * Works like formatDate but fills {day}, {month} from formatMonth and {year} from
     * formatYearShort into the date_format_year template; null or unparseable input gives "".
     */
    public String formatDateWithYear(String date) {
        if (date == null) {
            return "";
        }
        String res = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateFormatter.getThreadInstance().parseUTC(date));
            String format = App.getInstance().getString(R.string.date_format_year);
            format = format.replace("{day}", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            format = format.replace("{month}", DateFormatter.getThreadInstance().formatMonth(cal.getTime()));
            format = format.replace("{year}", DateFormatter.getThreadInstance().formatYearShort(cal.getTime()));
            res = format;
        } catch (ParseException e) {
        }
        return res;
    }

    // END CALENDAR PARSE

    public static DecathlonLogic getInstance() {
        return instance;
    }

    private static DecathlonLogic instance = new DecathlonLogic();

    private DecathlonLogic() {

    }

    public Sport getCurrentSport() {
        return currentSport;
    }

    public void setCurrentSport(Sport currentSport) {
        this.currentSport = currentSport;
    }

    public String getCurrentGender() {
        return currentGender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    public PlaceDTO getCurrentPlaceDTO() {
        return currentPlaceDTO;
    }

    public void setCurrentPlaceDTO(PlaceDTO currentPlaceDTO) {
        this.currentPlaceDTO = currentPlaceDTO;
    }

    public List<Long> getCurrentLevels() {
        return currentLevels;
    }

    public void setCurrentLevels(List<Long> currentLevels) {
        this.currentLevels = currentLevels;
    }

    /**
     * True if any of the four filters is set; after cleanFilters it is false.
     */
    public boolean areFiltersApplied() {
        return currentSport != null || currentGender != null || currentPlaceDTO != null || currentLevels != null;
    }

    /**
     * Returns a new list holding only entries with a non-null date, in input order; the argument
     * is left unchanged.
     */
    public List<CalendarEvent> fixNulls(List<TimelineDTO> result){
        List<CalendarEvent> events = new ArrayList<CalendarEvent>();
        for (CalendarEvent event:result){
            if(event instanceof TimelineDTO){
                TimelineDTO dto = (TimelineDTO) event;
                if(dto.getDate()!=null){
                    events.add(dto);
                }
            }
        }
        return events;
    }

    /**
     * Keeps entries that have a date and whose proposal status is exactly "INVITED", in input
     * order.
     */
    public List<CalendarEvent> getInvites(List<TimelineDTO> activities) {
        List<CalendarEvent> results = new ArrayList<CalendarEvent>();
        for (CalendarEvent event : activities){
            if(event instanceof TimelineDTO){
                TimelineDTO dto = (TimelineDTO) event;
                if(dto.getDate()!=null){
                   if(dto.getUserProposalStatus().equals("INVITED")){
                       results.add(dto);
                   }
                }
            }
        }
        return results;
    }

    /**
     * Returns every available sport whose id is not among the user's sport ids, keeping the order
     * of Sport.getAllAvailableSports.
     */
    public List<Sport> getNotAddedSports(){
        List<Sport> allSports = Sport.getAllAvailableSports();
        List<Sport> mySports = DecathlonLogic.getInstance().getMySports();
        List<Sport> selectableSports = new ArrayList<Sport>();
        List<String> mySportIds = new ArrayList<String>();
        for (Sport sport:mySports){
            mySportIds.add(sport.getSportId());
        }
        for (Sport sport:allSports){
            if(!mySportIds.contains(sport.getSportId())){
                selectableSports.add(sport);
            }
        }
        return selectableSports;
    }

    /**
     * Saves the profile to preferences. Sport ids are joined with commas (for example "run,swim"),
     * the format that setMySports(String) and getMySports read back. It also stores the avatar and
     * the user id that isMe compares against.
     */
    public void updateUserInfo(UserDTO userDTO) {
        List<SportDTO> sports = userDTO.getSports();
        List<String> sportNames = new ArrayList<String>();
        for (SportDTO sport : sports) {
            sportNames.add(sport.getSportId());
        }
        String joinedSports = StringUtils.join(sportNames, ",");
        App.getInstance().getUserPreferences().avatar().put(userDTO.getAvatar());
        App.getInstance().getUserPreferences().sports().put(joinedSports);
        App.getInstance().getUserPreferences().userId().put(userDTO.getUserId());
    }

    public void addSportToCurrentUser(Sport sport) {
        List<String> sportNames = new ArrayList<String>();
        // The ids are copied into an ArrayList because the list from Arrays.asList cannot grow or
        // shrink.
        sportNames.addAll(Arrays.asList(App.getInstance().getUserPreferences().sports().get().split(",")));
        // With no sports yet the preference is "", which splits into one empty name.
        sportNames.remove("");
        sportNames.add(sport.getSportId());
        String joinedSports = StringUtils.join(sportNames, ",");
        App.getInstance().getUserPreferences().sports().put(joinedSports);
        // Refreshing the cache lets getMySports show the new sport without reading preferences
        // again.
        setMySports(sportNames);
    }

    public void removeSportToCurrentUser(String sportId) {
        List<String> sportNames = new ArrayList<String>();
        sportNames.addAll(Arrays.asList(App.getInstance().getUserPreferences().sports().get().split(",")));
        // Removes only the first entry equal to sportId; an unknown id leaves the list unchanged,
        // but it is still written back.
        sportNames.remove(sportId);
        String joinedSports = StringUtils.join(sportNames, ",");
        App.getInstance().getUserPreferences().sports().put(joinedSports);
        setMySports(sportNames);
    }

    /**
     * Static, unlike the other members, so it can be called without getInstance.
     */
    public static void updateAvatar(String avatar) {
        App.getInstance().getUserPreferences().avatar().put(avatar);
        App.getInstance().getUserPreferences().needReloadAvatar().put(1);
    }

    public void clear() {
        // Dropping the cache first makes the next getMySports reload from the now cleared
        // preferences.
        this.mySports=null;
        App.getInstance().getUserPreferences().clear();
    }

    // INVITE FRIENDS VIEWS
    public void markPeopleInviteFriendsViewAsCancelled() {
        App.getInstance().getUserPreferences().peopleInviteFriendsViewCancelled().put(true);
    }
    public void markFollowingsInviteFriendsAsCancelled() {
        App.getInstance().getUserPreferences().userFollowingsInviteFriendsViewCancelled().put(true);
    }
    public void markFollowersInviteFriendsAsCancelled() {
        App.getInstance().getUserPreferences().userFollowersInviteFriendsViewCancelled().put(true);
    }

    /**
     * Reverses the three mark methods, so all three show methods return true again.
     */
    public void resetInviteFacebookFriendsViews() {
        App.getInstance().getUserPreferences().peopleInviteFriendsViewCancelled().put(false);
        App.getInstance().getUserPreferences().userFollowingsInviteFriendsViewCancelled().put(false);
        App.getInstance().getUserPreferences().userFollowersInviteFriendsViewCancelled().put(false);
    }

    public boolean showPeopleInviteFriendsView() {
        return !App.getInstance().getUserPreferences().peopleInviteFriendsViewCancelled().get();
    }

    public boolean showFollowingsInviteFriendsView() {
        return !App.getInstance().getUserPreferences().userFollowingsInviteFriendsViewCancelled().get();
    }

    public boolean showFollowersInviteFriendsView() {
        return !App.getInstance().getUserPreferences().userFollowersInviteFriendsViewCancelled().get();
    }

    // INVITATION APP DIALOG

    public void increaseInviteDialogCount() {
        int count = App.getInstance().getUserPreferences().countInviteDialog().get();
        App.getInstance().getUserPreferences().countInviteDialog().put(count + 1);
    }

    /**
     * With the period of 3, counts 0, 3 and 6 return true, and 1, 2, 4 and 5 return false;
     * increaseInviteDialogCount moves the count on by one.
     */
    public boolean showInviteDialog() {
        int count = App.getInstance().getUserPreferences().countInviteDialog().get();
        return count % INVITE_COUNT == 0;
    }

    /**
     * Touches only the in-memory filters; the sport cache and preferences stay as they are.
     */
    public void cleanFilters() {
        this.currentSport = null;
        this.currentGender = null;
        this.currentPlaceDTO = null;
        this.currentLevels = null;
    }
}

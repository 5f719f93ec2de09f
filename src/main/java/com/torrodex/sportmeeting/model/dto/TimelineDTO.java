/*
 * Timeline entry (a status update, a sport proposal or an event) that the app also shows in a
 * calendar through CalendarEvent. Equality and hashing compare the text of the JSON that
 * TimelineDAO writes. Everything else is derived from the inherited fields: status colors and
 * labels from App resources, share texts for Twitter and Facebook, participant counts, formatted
 * dates and places, and permission checks. The permission checks canAdmin and canInvitePeople
 * depend on getCalendarEventDate, which returns -1 when there is no date. Several status checks
 * ignore case (the is* methods) while others are case-sensitive (participating, canAdmin, getIcon,
 * isPrivate).
 */
package com.torrodex.sportmeeting.model.dto;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.helpers.DateHelper;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dao.TimelineDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;
import com.torrodex.sportmeeting.views.CalendarEvent;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockLoader;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV1View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV2View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV3View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV4View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV5View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV6View;
import com.torrodex.sportmeeting.views.StatusUpdateImageBlockV7View;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * <b>DTO Object Layer</b>.
 *
 * @see DecathlonDTOBundle
 */
public final class TimelineDTO extends DecathlonDTOBundle.BaseTimelineDTO implements CalendarEvent {

    // NOTE: Object should implement a CREATOR field for parcelable use.
    public static final Parcelable.Creator<TimelineDTO> CREATOR =
            new Parcelable.Creator<TimelineDTO>() {

                @Override
                public TimelineDTO createFromParcel(final Parcel in) {
                    return new TimelineDTO(in);
                }

                @Override
                public TimelineDTO[] newArray(final int size) {
                    return new TimelineDTO[size];
                }
            };
    /**
     * Values of getType: status and proposal pick the share-text branches, and the type feeds
     * getCalendarEventType.
     */
    public static final String TIMELINE_TYPE_PROPOSAL = "PROPOSAL";
    public static final String TIMELINE_TYPE_STATUS = "STATUS";
    public static final String TIMELINE_TYPE_EVENT = "EVENT";
    /**
     * Values of getUserProposalStatus; the is* methods match them ignoring case.
     */
    public static final String PROPOSAL_STATUS_OWNER = "OWNER";
    public static final String PROPOSAL_STATUS_ACCEPTED = "ACCEPTED";
    public static final String PROPOSAL_STATUS_WAITING = "WAITING";
    public static final String PROPOSAL_STATUS_INVITED = "INVITED";
    public static final String PROPOSAL_STATUS_NONE = "NONE";
    /**
     * Values of getStatus; mixed case, matched ignoring case by the is* methods and
     * getStatusColor, but exactly by canAdmin.
     */
    public static final String STATUS_CLOSED = "Closed";
    public static final String STATUS_CANCELED = "Canceled";
    public static final String STATUS_OPEN = "Open";
    public static final String PRIVATE_PROPOSAL = "PRIVATE";
    public static final String PUBLIC_PROPOSAL = "PUBLIC";

    /**
     * Values of getEventType, each mapped to one text and one icon by getEventStatusText and
     * getEventStatusImage.
     */
    public static final String EVENT_WELCOMED = "WELCOMED";
    public static final String EVENT_PHOTO_TAGGED = "PHOTO_TAGGED";
    public static final String EVENT_CREATE_PROPOSAL = "CREATE_PROPOSAL";
    public static final String EVENT_SIGNED_PROPOSAL = "SIGNED_PROPOSAL";
    public static final String EVENT_STATUS_COMMENT = "STATUS_COMMENT";
    public static final String EVENT_STATUS_TAGGED = "STATUS_TAGGED";

    /**
     * Calendar kinds returned by getCalendarEventType.
     */
    public static final int TIMELINE_INT_EVENT = 0;
    public static final int TIMELINE_INT_PROPOSAL = 1;
    public static final int TIMELINE_INT_STATUS = 2;
    public static final int TIMELINE_INT_IMAGE = 3;

    /**
     * Values of getStatusType tested by isWelcomeStatus and isShareWeb.
     */
    private static final String STATUS_TYPE_WELCOME = "WELCOME";
    private static final String STATUS_TYPE_SHARE_WEB = "SHARE_WEB";

    public TimelineDTO() {
    }

    public TimelineDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (this == object) {
            result = true;
        } else if (object instanceof TimelineDTO) {
            TimelineDTO other = (TimelineDTO) object;
            try {
                // Equality means identical TimelineDAO JSON text; if either side fails to
                // serialize, the exception is logged and the result is false.
                JSONObject thisJSON = TimelineDAO.getInstance().serialize(this);
                JSONObject otherJSON = TimelineDAO.getInstance().serialize(other);
                result = thisJSON.toString().equals(otherJSON.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        try {
            JSONObject thisJSON = TimelineDAO.getInstance().serialize(this);
            // Same JSON text as equals, so equal objects hash alike; on failure the exception's
            // hash is used.
            result = thisJSON.toString().hashCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = ex.hashCode();
        }
        return result;
    }

    public int getStatusColor() {
        int color = 0;
        // A null status and any unrecognised status both get dark grey. "Open" gets green, and
        // "Closed" or "Canceled" get red, all ignoring case.
        if (super.getStatus() == null) {
            color = App.getInstance().getResources().getColor(R.color.decathlon_dark_grey);
        } else {
            if (super.getStatus().equalsIgnoreCase(STATUS_OPEN)) {
                color = App.getInstance().getResources().getColor(R.color.decathlon_green);
            } else if (super.getStatus().equalsIgnoreCase(STATUS_CLOSED) || super.getStatus().equalsIgnoreCase(STATUS_CANCELED)) {
                color = App.getInstance().getResources().getColor(R.color.decathlon_red);
            } else {
                color = App.getInstance().getResources().getColor(R.color.decathlon_dark_grey);
            }
        }
        return color;
    }

    public CharSequence getFormattedStatus() {
        return getStatus().toUpperCase();
    }

    public String getInfoFormattedForTwitter(boolean existPhoto, String postItHashtag) {
        String tweet = "";
        int maxLength = 0;
        // With a photo the limit drops from 140 to 118 characters, leaving room for the attached
        // image.
        if (existPhoto) {
            maxLength = 118;
        } else {
            maxLength = 140;
        }

        if (getType().equals(TimelineDTO.TIMELINE_TYPE_STATUS)) {

            if (getText() != null) {
                // When text plus hashtag would overflow, the text is cut and "..." is added so the
                // total fits exactly. For example, with no photo and a 10-character hashtag, text
                // longer than 130 characters is cut to 127 characters, and 127 + 3 + 10 = 140.
                if (getText().length() > maxLength - postItHashtag.length()) {
                    tweet = getText().substring(0, maxLength - postItHashtag.length() - 3) + "...";
                    tweet = tweet + postItHashtag;
                } else {
                    tweet = getText() + postItHashtag;
                }
            } else {
                tweet = postItHashtag;
            }
        } else if (getType().equals(TimelineDTO.TIMELINE_TYPE_PROPOSAL)) {
            // A proposal tweet uses the search sentence built from the sport id and the people
            // count, truncated by the same rule as status text. Any other type yields an empty
            // tweet.
            String search = ResourcesLogic.getInstance().getProposalSearch(getSport().getSportId(), getNumPeople());

            if (search.length() > maxLength - postItHashtag.length()) {
                tweet = search.substring(0, maxLength - postItHashtag.length() - 3) + "...";
                tweet = tweet + postItHashtag;
            } else {
                tweet = search + postItHashtag;
            }
        }

        return tweet;
    }

    public String getInfoFormattedForFacebook(String postItUrl) {

        String feedText = "";
        // A status becomes its text, then a space and the URL, or just the URL. A proposal becomes
        // the search sentence, ". ", the optional text and the URL. Any other type gives an empty
        // string.
        if (getType().equals(TimelineDTO.TIMELINE_TYPE_STATUS)) {
            if (getText() != null) {

                feedText = getText() + " " + postItUrl;
            } else {
                feedText = postItUrl;
            }
        } else if (getType().equals(TimelineDTO.TIMELINE_TYPE_PROPOSAL)) {
            if (getText() != null) {
                feedText = ResourcesLogic.getInstance().getProposalSearch(getSport().getSportId(), getNumPeople()) + ". " + getText() + " " + postItUrl;
            } else {
                feedText = ResourcesLogic.getInstance().getProposalSearch(getSport().getSportId(), getNumPeople()) + ". " + postItUrl;
            }
        }

        return feedText;
    }

    /**
     * @return URI of the small version of the first image in the images list
     */
    public Uri getImageUri() {
        // Requires a non-empty image list; the first image's small URL is parsed.
        Uri uri = Uri.parse(getImages().get(0).getUrlSmall());
        return uri;
    }

    public Boolean isProposalOwner() {
        return PROPOSAL_STATUS_OWNER.equalsIgnoreCase(super.getUserProposalStatus());
    }

    public Boolean isProposalAccepted() {
        return PROPOSAL_STATUS_ACCEPTED.equalsIgnoreCase(super.getUserProposalStatus());
    }

    public Boolean isProposalWaiting() {
        return PROPOSAL_STATUS_WAITING.equalsIgnoreCase(super.getUserProposalStatus());
    }

    public Boolean isProposalNone() {
        return PROPOSAL_STATUS_NONE.equalsIgnoreCase(super.getUserProposalStatus());
    }

    public boolean isProposalInvited() {
        return PROPOSAL_STATUS_INVITED.equalsIgnoreCase(super.getUserProposalStatus());
    }

    public Boolean isProposalClosed() {
        return STATUS_CLOSED.equalsIgnoreCase(super.getStatus());
    }

    public Boolean isProposalCanceled() {
        return STATUS_CANCELED.equalsIgnoreCase(super.getStatus());
    }

    public Boolean isProposalOpen() {
        return STATUS_OPEN.equalsIgnoreCase(super.getStatus());
    }

    /**
     * With no people limit, only the accepted count is shown, such as "3". With a limit it reads
     * accepted/limit, such as "3/10".
     */
    public String getNumberOfParticipants() {
        String numberOfParticipants = "";
        if (super.getNumPeople() == null) {
            numberOfParticipants = String.valueOf(super.getNumUsersAccepted());
        } else {
            numberOfParticipants = super.getNumUsersAccepted() + "/" + super.getNumPeople();
        }

        return numberOfParticipants;
    }

    public String getRemainingParticipants() {
        String remainingParticipants = "";
        // Without a limit, this shows the accepted count with a singular or plural label. With a
        // limit, it shows how many places are left: limit 10 with 7 accepted gives 3, which
        // replaces "{participants}"; exactly 1 uses its own string.
        if (super.getNumPeople() == null) {
            if (super.getNumUsersAccepted() == 1) {
                remainingParticipants = super.getNumUsersAccepted() + " " + App.getInstance().getResources().getString(R.string.proposal_detail_participant);
            } else {
                remainingParticipants = super.getNumUsersAccepted() + " " + App.getInstance().getResources().getString(R.string.proposal_detail_participants);
            }
        } else {
            int remaining = getNumPeople() - getNumUsersAccepted();
            if (remaining == 1) {
                remainingParticipants = App.getInstance().getResources().getString(R.string.proposal_detail_is_last_minute_one_participant);
            } else {
                remainingParticipants = App.getInstance().getResources().getString(R.string.proposal_detail_is_last_minute_participants);
                remainingParticipants = remainingParticipants.replace("{participants}", String.valueOf(remaining));
            }
        }

        return remainingParticipants;
    }

    public String getFormattedNumberOfParticipants() {
        return getNumberOfParticipants() + " " + App.getInstance().getResources().getString(R.string.proposal_detail_participants);
    }

    @Override
    public int getCalendarEventType() {

        // A null type maps to the image kind and EVENT maps to the event kind. Any other type,
        // STATUS included, maps to the status kind.
        int type = TIMELINE_INT_IMAGE;
        if (getType() == null) {
            type = TIMELINE_INT_IMAGE;
        } else if (getType().equals(TIMELINE_TYPE_PROPOSAL)) {
            type = TIMELINE_INT_PROPOSAL;
        } else if (getType().equals(TIMELINE_TYPE_EVENT)) {
            type = TIMELINE_INT_EVENT;
        } else {
            type = TIMELINE_INT_STATUS;
        }
        return type;
    }

    @Override
    public long getCalendarEventDate() {

        if (getDate() != null) {
            // A missing date returns -1. canAdmin and canInvitePeople treat -1 as "no date" rather
            // than as a time.
            return DecathlonLogic.getInstance().parseDate(getDate());
        }

        return -1;
    }

    @Override
    public View getIcon(Context context) {
        View background = null;
        // Only invited entries (exact case) get a 10×10 pixel bullet marker; every other entry
        // returns null, meaning no icon.
        if (getUserProposalStatus() != null && getUserProposalStatus().equals(PROPOSAL_STATUS_INVITED)) {
            background = new View(context);
            background.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            background.setBackgroundResource(R.drawable.event_bullet);
        }
        return background;
    }

    @Override
    public Integer getDayBackground(Context context) {
        return context.getResources().getColor(R.color.decathlon_green);
    }

    @Override
    public Integer getDayTextColor(Context context) {
        return context.getResources().getColor(R.color.white);
    }


    public String getFullPlace() {
        String place = "";
        if (getMeetingPlace() != null) {
            // The meeting place is followed directly by the place's full text, with no separator
            // between them; either part may be missing.
            place = place + getMeetingPlace();
        }

        if (getPlace() != null) {
            if (!StringUtils.isEmpty(place)) {
                place += getPlace().getFullPlace();
            } else {
                place = getPlace().getFullPlace();
            }
        }
        return place;
    }

    public String getLocationText() {
        String location = "";
        // Unlike getFullPlace, this ignores the meeting place.
        if (getPlace() != null) {
            location = getPlace().getFullPlace();
        }

        return location;
    }

    public String getLevelsFormatted() {
        String levels = "";

        levels = App.getInstance().getResources().getString(R.string.proposal_detail_level) + " ";
        // Always starts with the level label and a space. A null or empty list adds "-", and
        // otherwise each level's toString is joined by " - ", as in "label A - B".
        if (getLevels() == null || getLevels().size() == 0) {
            levels += "-";
        } else {
            for (int i = 0; i < getLevels().size(); i++) {
                levels += getLevels().get(i).toString();
                if (i < getLevels().size() - 1) {
                    levels += " - ";
                }

            }
        }

        return levels;

    }

    public String getAllLevelsFormatted() {
        String levels = "";

        // No label here, and a null or empty list gives an empty string instead of "-".
        if (getLevels() != null && getLevels().size() > 0) {
            levels = TextUtils.join(" - ", getLevels());
        }

        return levels;
    }

    public boolean participating() {
        // Matches owner or accepted exactly (case-sensitive), unlike isProposalOwner and
        // isProposalAccepted.
        return getUserProposalStatus().equals(PROPOSAL_STATUS_OWNER) || getUserProposalStatus().equals(PROPOSAL_STATUS_ACCEPTED);
    }

    public boolean canAdmin() {
        boolean can = false;

        Calendar c = Calendar.getInstance();
        // Only the owner may administer, and never once the status is exactly "Canceled". A dated
        // entry also needs its date to be later than now. An undated entry (-1) skips the time
        // check.
        if (getCalendarEventDate() != -1) {
            c.setTimeInMillis(getCalendarEventDate());
            can = isProposalOwner() && c.after(Calendar.getInstance()) && !getStatus().equals(STATUS_CANCELED);
        } else {
            can = isProposalOwner() && !getStatus().equals(STATUS_CANCELED);
        }


        return can;
    }

    public String getFormattedDate() {
        Calendar c = Calendar.getInstance();
        String date = "";
        try {
            // The stored date is read as UTC and then reformatted day-month-year.
            c.setTimeInMillis(DateFormatter.getThreadInstance().parseUTC(getDate()));
            date = DateFormatter.getThreadInstance().formatDDMMYYYY(c.getTimeInMillis());
        } catch (ParseException e) {
            // An unparseable date yields an empty string.
        }
        return date;
    }

    public String getFormattedDateHour() {

        String date = "";

        // An empty date gives an empty string. The time, when present, is added after a comma, as
        // in "<date>, <time>".
        if (!StringUtils.isEmpty(getDate())) {
            date = DecathlonLogic.getInstance().formatDateWithYear(getDate());
            if (!StringUtils.isEmpty(getTime())) {
                date += ", " + getTime();
            }
        }
        return date;
    }

    public String getBounceText(Context context) {
        String text = "";
        // The current user's own bounce takes precedence. Otherwise a bounce by someone else needs
        // a bouncer user and a status or proposal type; every other case yields an empty string.
        if (getAlreadyBounceByMe()) {
            text = context.getString(R.string.timeline_bounce_by_you);

        } else if (getIsBounce() && !getAlreadyBounceByMe() && getBouncerUser() != null) {
            if (getType().equals(TIMELINE_TYPE_STATUS)) {
                text = context.getString(R.string.timeline_bounced_status_update);
            } else if (getType().equals(TIMELINE_TYPE_PROPOSAL)) {
                text = context.getString(R.string.timeline_bounced_proposal);
            }
        }

        return text;
    }


    public String getEventStatusText(Context context) {
        String textStatus = "";
        // Each known event type maps to one string; an unknown type gives an empty string.
        if (getEventType().equals(EVENT_CREATE_PROPOSAL)) {
            textStatus = context.getString(R.string.timeline_event_text_proposal_created);
        } else if (getEventType().equals(EVENT_PHOTO_TAGGED)) {
            textStatus = context.getString(R.string.timeline_event_text_photo_tagged);
        } else if (getEventType().equals(EVENT_SIGNED_PROPOSAL)) {
            textStatus = context.getString(R.string.timeline_event_text_proposal_joined);
        } else if (getEventType().equals(EVENT_STATUS_COMMENT)) {
            textStatus = context.getString(R.string.timeline_event_text_status_comment);
        } else if (getEventType().equals(EVENT_STATUS_TAGGED)) {
            textStatus = context.getString(R.string.timeline_event_text_status_tagged);
        } else if (getEventType().equals(EVENT_WELCOMED)) {
            textStatus = context.getString(R.string.timeline_status_welcomed_text);
        }
        return textStatus;
    }

    public int getEventStatusImage() {

        int image = 0;
        // Created and joined proposals share the torch icon, and photo and status tags share the
        // label icon. An unknown type returns 0.
        if (getEventType().equals(EVENT_CREATE_PROPOSAL)) {
            image = R.drawable.timeline_torch_ic;
        } else if (getEventType().equals(EVENT_PHOTO_TAGGED)) {
            image = R.drawable.timeline_label_ic;
        } else if (getEventType().equals(EVENT_SIGNED_PROPOSAL)) {
            image = R.drawable.timeline_torch_ic;
        } else if (getEventType().equals(EVENT_STATUS_COMMENT)) {
            image = R.drawable.timeline_comment_ic;
        } else if (getEventType().equals(EVENT_STATUS_TAGGED)) {
            image = R.drawable.timeline_label_ic;
        } else if (getEventType().equals(EVENT_WELCOMED)) {
            image = R.drawable.interaccion_bienvenida_ic;
        }
        return image;
    }

    @Override
    public Boolean getAlreadyBounceByMe() {
        // A null flag becomes false, so callers such as getBounceText can use the result in
        // conditions without a null check.
        if (super.getAlreadyBounceByMe() == null) {
            return false;
        } else {
            return super.getAlreadyBounceByMe();
        }
    }

    @Override
    public Boolean getIsBounce() {
        // A null flag becomes false, for the same reason as getAlreadyBounceByMe.
        if (super.getIsBounce() == null) {
            return false;
        } else {
            return super.getIsBounce();
        }
    }

    public int getCommentCount() {
        // A null comment count becomes 0.
        return getNumPublicComments() == null ? 0 : getNumPublicComments();
    }

    public int getUserProposalStatusDescription() {
        int description = 0;
        // Checks run in the order owner, accepted, waiting, invited. A null or unrecognised status
        // falls through to the "none" string.
        if (isProposalOwner()) {
            description = R.string.proposal_user_status_organize;
        } else if (isProposalAccepted()) {
            description = R.string.proposal_user_status_participate;
        } else if (isProposalWaiting()) {
            description = R.string.proposal_user_status_waiting;
        } else if (isProposalInvited()) {
            description = R.string.proposal_user_status_invited;
        } else {
            description = R.string.proposal_user_status_none;
        }
        return description;
    }

    public boolean isWelcomeStatus() {
        // These three checks are null-tolerant and case-sensitive, so a null value returns false.
        return this.getStatusType() != null && this.getStatusType().equals(TimelineDTO.STATUS_TYPE_WELCOME);
    }

    public boolean isShareWeb() {
        return this.getStatusType() != null && this.getStatusType().equals(TimelineDTO.STATUS_TYPE_SHARE_WEB);

    }

    public boolean isPrivate() {
        return this.getPrivacy() != null && this.getPrivacy().equals(TimelineDTO.PRIVATE_PROPOSAL);
    }

    public StatusUpdateImageBlockLoader getImageLoader(Context context) {
        StatusUpdateImageBlockLoader imageLoader = null;
        List<ImageDTO> photos = getImages();
        // The layout is chosen by photo count: 1 to 5 each get their own view, 6 to 9 share V6,
        // and 10 or more use V7. A null or empty list returns null.
        if (photos != null && photos.size() > 0) {
            if (photos.size() == 1) {
                imageLoader = new StatusUpdateImageBlockV1View(context, getTimelineId(), photos);
            } else if (photos.size() == 2) {
                imageLoader = new StatusUpdateImageBlockV2View(context, getTimelineId(), photos);
            } else if (photos.size() == 3) {
                imageLoader = new StatusUpdateImageBlockV3View(context, getTimelineId(), photos);
            } else if (photos.size() == 4) {
                imageLoader = new StatusUpdateImageBlockV4View(context, getTimelineId(), photos);
            } else if (photos.size() == 5) {
                imageLoader = new StatusUpdateImageBlockV5View(context, getTimelineId(), photos);
            } else if (photos.size() > 5 && photos.size() <= 9) {
                imageLoader = new StatusUpdateImageBlockV6View(context, getTimelineId(), photos);
            } else {
                imageLoader = new StatusUpdateImageBlockV7View(context, getTimelineId(), photos);
            }

        }
        return imageLoader;
    }

    public boolean canInvitePeople() {
        boolean canInvitePeople = false;
        // Only open proposals can invite. With a date, the event must be today or later; isToday
        // also covers an event earlier today, which after(now) alone would reject. An undated
        // proposal (-1) allows invites.
        if (isProposalOpen()) {
            long eventDateMiliseconds = getCalendarEventDate();
            if (eventDateMiliseconds != -1) {
                Calendar eventDate = Calendar.getInstance();
                eventDate.setTimeInMillis(eventDateMiliseconds);
                if (DateHelper.isToday(eventDate) || eventDate.after(Calendar.getInstance())) {
                    canInvitePeople = true;
                }
            } else {
                canInvitePeople = true;
            }
        }
        return canInvitePeople;
    }

    public boolean canISignIn() {
        boolean canISignIn = true;

        // Sign-in is blocked when the proposal is full or already confirmed.
        if (getIsProposalFull() || getIsConfirmed()) {
            canISignIn = false;
        }
        return canISignIn;
    }
}

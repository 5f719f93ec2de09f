/*
 * Holds one notification as a Parcelable bundle and adds a cached epoch-millisecond time, a
 * day-month label and checks on the notification's type. setDate stores the raw string through the
 * base class and then parses it as UTC into timeInMillis, which getTimeInMillis and
 * getDateFormatted read back. Equality and hashing both serialize through the shared
 * NotificationDAO instance, so two notifications match exactly when their serialized JSON text is
 * identical.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.model.dao.NotificationDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import java.text.ParseException;

import org.json.JSONObject;

public final class NotificationDTO extends DecathlonDTOBundle.BaseNotificationDTO {

    /**
     * Values of getType() tested by the is* methods below; the match is exact and case-sensitive,
     * so "proposal" does not count as a proposal.
     */
    private static final String TYPE_USER_PROFILE = "USER_PROFILE";
    private static final String TYPE_PROPOSAL = "PROPOSAL";
    private static final String TYPE_STATUS = "STATUS";
    private static final String TYPE_CONVERSATION = "CONVERSATION";

    private static final String NOTIFICATION_NEW_FOLLOWER = "NOTIFICATION_NEW_FOLLOWER";

    private static final String NOTIFICATION_PROPOSAL_SIGNUP = "NOTIFICATION_PROPOSAL_SIGNUP";
    private static final String NOTIFICATION_PROPOSAL_IS_FULL = "NOTIFICATION_PROPOSAL_IS_FULL";
    private static final String NOTIFICATION_PROPOSAL_IS_CONFIRMED = "NOTIFICATION_PROPOSAL_IS_CONFIRMED";
    private static final String NOTIFICATION_PROPOSAL_REMINDER = "NOTIFICATION_PROPOSAL_REMINDER";
    private static final String NOTIFICATION_OWNER_CANCELS_PROPOSAL = "NOTIFICATION_OWNER_CANCELS_PROPOSAL";
    private static final String NOTIFICATION_OWNER_WHEN_USER_REMOVES_HIMSELF_FROM_PROPOSAL = "NOTIFICATION_OWNER_WHEN_USER_REMOVES_HIMSELF_FROM_PROPOSAL";
    private static final String NOTIFICATION_OWNER_REMOVES_USER_FROM_PROPOSAL = "NOTIFICATION_OWNER_REMOVES_USER_FROM_PROPOSAL";
    private static final String NOTIFICATION_PROPOSAL_CLOSED_WITHOUT_DATE = "NOTIFICATION_PROPOSAL_CLOSED_WITHOUT_DATE";

    private static final String NOTIFICATION_NEW_PROPOSAL_COMMENT = "NOTIFICATION_NEW_PROPOSAL_COMMENT";
    private static final String NOTIFICATION_NEW_PROPOSAL_COMMENT_CONVERSATION = "NOTIFICATION_NEW_PROPOSAL_COMMENT_CONVERSATION";
    private static final String NOTIFICATION_NEW_PRIVATE_PROPOSAL_COMMENT = "NOTIFICATION_NEW_PRIVATE_PROPOSAL_COMMENT";
    private static final String NOTIFICATION_OWNER_WHEN_PROPOSAL_IS_FULL = "NOTIFICATION_OWNER_WHEN_PROPOSAL_IS_FULL";

    private static final String NOTIFICATION_USER_DELETED = "NOTIFICATION_USER_DELETED";
    private static final String NOTIFICATION_USER_DELETED_AND_SIGNED = "NOTIFICATION_USER_DELETED_AND_SIGNED";

    private static final String NOTIFICATION_FEEDBACK_TO_OWNER = "NOTIFICATION_FEEDBACK_TO_OWNER";
    private static final String NOTIFICATION_FEEDBACK_TO_USERS = "NOTIFICATION_FEEDBACK_TO_USERS";
    private static final String NOTIFICATION_NEW_FEEDBACK_TO_PARTICIPANTS = "NOTIFICATION_NEW_FEEDBACK_TO_PARTICIPANTS";
    private static final String NOTIFICATION_NEW_FEEDBACK_TO_PARTICIPANTS_OWNER = "NOTIFICATION_NEW_FEEDBACK_TO_PARTICIPANTS_OWNER";

    private static final String NOTIFICATION_CHANGES_ON_PROPOSAL = "NOTIFICATION_CHANGES_ON_PROPOSAL";
    private static final String NOTIFICATION_USER_REMOVED_AND_PROPOSAL_WAS_FULL = "NOTIFICATION_USER_REMOVED_AND_PROPOSAL_WAS_FULL";

    private static final String NOTIFICATION_NEW_STATUS_COMMENT = "NOTIFICATION_NEW_STATUS_COMMENT";
    private static final String NOTIFICATION_NEW_STATUS_COMMENT_CONVERSATION = "NOTIFICATION_NEW_STATUS_COMMENT_CONVERSATION";

    private static final String NOTIFICATION_INVITATION_RECEIVED = "NOTIFICATION_INVITATION_RECEIVED";
    private static final String NOTIFICATION_INVITATION_ACCEPTED = "NOTIFICATION_INVITATION_ACCEPTED";

    private static final String NOTIFICATION_USER_IS_TAGGED_IN_STATUS = "NOTIFICATION_USER_IS_TAGGED_IN_STATUS";
    private static final String NOTIFICATION_USER_IS_TAGGED_IN_IMAGE = "NOTIFICATION_USER_IS_TAGGED_IN_IMAGE";

    /**
     * Epoch milliseconds parsed in setDate; it is 0 on an instance from the no-argument
     * constructor until setDate runs, and it falls back to 0 when parsing fails.
     */
    private long timeInMillis;

    /**
     * createFromParcel hands the parcel to the Parcel constructor, and newArray only allocates n
     * null slots.
     */
    public static final Parcelable.Creator<NotificationDTO> CREATOR = new Parcelable.Creator<NotificationDTO>() {
        @Override
        public NotificationDTO createFromParcel(Parcel p) {
            return new NotificationDTO(p);
        }

        @Override
        public NotificationDTO[] newArray(int n) {
            return new NotificationDTO[n];
        }
    };

    public NotificationDTO() {
        // do nothing
    }

    public NotificationDTO(Parcel in) {
        super(in);
    }

    /**
     * The same instance gives true at once, and anything that is not a NotificationDTO, null
     * included, gives false. Otherwise both objects are serialized and their JSON text compared.
     * If either serialization throws, the trace is printed and the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NotificationDTO)) {
            return false;
        }
        try {
            NotificationDAO serializer = NotificationDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((NotificationDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the same JSON text that equals compares, so equal objects hash alike while
     * serialization succeeds. The value follows the current fields, so changing a notification
     * held as a hash key leaves it filed under its old hash. On failure the exception's own hash
     * is returned.
     */
    @Override
    public int hashCode() {
        try {
            NotificationDAO serializer = NotificationDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }

    /**
     * Formats the cached timeInMillis rather than the raw string, so a date that failed to parse
     * is rendered from 0.
     */
    public String getDateFormatted() throws ParseException {
        return DateFormatter.getThreadInstance().formatDDMMM(timeInMillis);
    }

    /**
     * The base setter runs first so that getDate() returns the new string for parsing. A
     * ParseException resets the time to 0 instead of keeping the previous date's value.
     */
    @Override
    public void setDate(String date) {
        super.setDate(date);
        try {
            this.timeInMillis = DateFormatter.getThreadInstance().parseUTC(getDate());
        } catch (ParseException exception) {
            this.timeInMillis = 0;
        }

    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    /**
     * Each is* check calls equals on getType(), so the type must be set first; a null type throws
     * NullPointerException.
     */
    public boolean isUserProfile() {
        return getType().equals(TYPE_USER_PROFILE);
    }

    public boolean isProposal() {
        return getType().equals(TYPE_PROPOSAL);
    }

    public boolean isStatus() {
        return getType().equals(TYPE_STATUS);
    }

    public boolean isConversation() {
        return getType().equals(TYPE_CONVERSATION);
    }
}

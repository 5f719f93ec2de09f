/*
 * Parcelable request carrying the data for a password reminder, with equals and hashCode defined
 * by the JSON that PasswordReminderRequestDAO serializes from it. The Creator rebuilds instances
 * through the Parcel constructor, which leaves all parcel reading to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.PasswordReminderRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class PasswordReminderRequestDTO extends DecathlonDTOBundle.BasePasswordReminderRequestDTO {

    /**
     * createFromParcel builds one instance from the parcel, while newArray only allocates n null
     * slots for Android to fill.
     */
    public static final Parcelable.Creator<PasswordReminderRequestDTO> CREATOR = new Parcelable.Creator<PasswordReminderRequestDTO>() {
        @Override
        public PasswordReminderRequestDTO createFromParcel(Parcel p) {
            return new PasswordReminderRequestDTO(p);
        }

        @Override
        public PasswordReminderRequestDTO[] newArray(int n) {
            return new PasswordReminderRequestDTO[n];
        }
    };

    public PasswordReminderRequestDTO() {
        // do nothing
    }

    public PasswordReminderRequestDTO(Parcel in) {
        super(in);
    }

    /**
     * After the identity and type checks, the serialized JSON text of both objects is compared. If
     * either serialization throws, the stack trace is printed and false is returned.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PasswordReminderRequestDTO)) {
            return false;
        }
        try {
            PasswordReminderRequestDAO serializer = PasswordReminderRequestDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((PasswordReminderRequestDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the same JSON text that equals compares, so equal requests share a hash. A failing
     * serialization yields the exception object's hash instead.
     */
    @Override
    public int hashCode() {
        try {
            PasswordReminderRequestDAO serializer = PasswordReminderRequestDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }
}

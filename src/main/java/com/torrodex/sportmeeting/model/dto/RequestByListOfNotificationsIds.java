/*
 * Parcelable request carrying a list of notification ids, with equality and hashing taken from the
 * JSON that RequestByListOfNotificationsIdsDAO serializes from it. Two requests are equal exactly
 * when their serialized text matches.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByListOfNotificationsIdsDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByListOfNotificationsIds extends DecathlonDTOBundle.BaseRequestByListOfNotificationsIds {

    /**
     * createFromParcel hands the parcel to the Parcel constructor, while newArray only allocates n
     * null slots.
     */
    public static final Parcelable.Creator<RequestByListOfNotificationsIds> CREATOR = new Parcelable.Creator<RequestByListOfNotificationsIds>() {
        @Override
        public RequestByListOfNotificationsIds createFromParcel(Parcel p) {
            return new RequestByListOfNotificationsIds(p);
        }

        @Override
        public RequestByListOfNotificationsIds[] newArray(int n) {
            return new RequestByListOfNotificationsIds[n];
        }
    };

    public RequestByListOfNotificationsIds() {
        // do nothing
    }

    public RequestByListOfNotificationsIds(Parcel in) {
        super(in);
    }

    /**
     * The same instance gives true and any other type gives false. Otherwise both requests are
     * serialized and their JSON text compared. A thrown exception is printed and the result is
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RequestByListOfNotificationsIds)) {
            return false;
        }
        try {
            RequestByListOfNotificationsIdsDAO serializer = RequestByListOfNotificationsIdsDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((RequestByListOfNotificationsIds) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the JSON text that equals compares, so a change to the request changes its hash. A
     * serialization failure returns the exception's hash instead.
     */
    @Override
    public int hashCode() {
        try {
            RequestByListOfNotificationsIdsDAO serializer = RequestByListOfNotificationsIdsDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }
}

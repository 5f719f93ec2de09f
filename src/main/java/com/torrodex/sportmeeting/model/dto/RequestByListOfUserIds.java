/*
 * Parcelable request carrying a list of user ids, with equality and hashing taken from the JSON
 * that RequestByListOfUserIdsDAO serializes from it. Two requests are equal exactly when their
 * serialized text matches.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByListOfUserIdsDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByListOfUserIds extends DecathlonDTOBundle.BaseRequestByListOfUserIds {

    /**
     * createFromParcel rebuilds one request through the Parcel constructor, while newArray only
     * allocates n null slots.
     */
    public static final Parcelable.Creator<RequestByListOfUserIds> CREATOR = new Parcelable.Creator<RequestByListOfUserIds>() {
        @Override
        public RequestByListOfUserIds createFromParcel(Parcel p) {
            return new RequestByListOfUserIds(p);
        }

        @Override
        public RequestByListOfUserIds[] newArray(int n) {
            return new RequestByListOfUserIds[n];
        }
    };

    public RequestByListOfUserIds() {
        // do nothing
    }

    public RequestByListOfUserIds(Parcel in) {
        super(in);
    }

    /**
     * Identity gives true and other types give false. Otherwise the JSON text of both requests is
     * compared, and a serialization exception is printed and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RequestByListOfUserIds)) {
            return false;
        }
        try {
            RequestByListOfUserIdsDAO serializer = RequestByListOfUserIdsDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((RequestByListOfUserIds) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the same JSON text that equals compares, so the hash changes whenever the fields
     * change. On failure the exception's hash is returned.
     */
    @Override
    public int hashCode() {
        try {
            RequestByListOfUserIdsDAO serializer = RequestByListOfUserIdsDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }
}

/*
 * Parcelable registration request whose equality and hash are derived from the JSON that the
 * shared RegisterRequestDAO produces. The Creator rebuilds instances through the Parcel
 * constructor, which delegates all reading to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RegisterRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RegisterRequestDTO extends DecathlonDTOBundle.BaseRegisterRequestDTO {

    /**
     * createFromParcel returns one rebuilt request, while newArray only allocates n null slots.
     */
    public static final Parcelable.Creator<RegisterRequestDTO> CREATOR = new Parcelable.Creator<RegisterRequestDTO>() {
        @Override
        public RegisterRequestDTO createFromParcel(Parcel p) {
            return new RegisterRequestDTO(p);
        }

        @Override
        public RegisterRequestDTO[] newArray(int n) {
            return new RegisterRequestDTO[n];
        }
    };

    public RegisterRequestDTO() {
        // do nothing
    }

    public RegisterRequestDTO(Parcel in) {
        super(in);
    }

    /**
     * Compares the serialized JSON text of both requests after the identity and type checks. Any
     * serialization exception is printed and makes the result false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RegisterRequestDTO)) {
            return false;
        }
        try {
            RegisterRequestDAO serializer = RegisterRequestDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((RegisterRequestDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the same text equals compares, so equal requests hash alike. If serialization fails,
     * the exception's hash is returned.
     */
    @Override
    public int hashCode() {
        try {
            RegisterRequestDAO serializer = RegisterRequestDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }
}

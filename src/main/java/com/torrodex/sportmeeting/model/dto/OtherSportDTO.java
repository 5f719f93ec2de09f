/*
 * Parcelable sport entry whose equality and hash come from the JSON that the shared OtherSportDAO
 * produces. equals compares the serialized text of both objects and hashCode hashes that same
 * text, which keeps the two consistent while serialization succeeds.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.OtherSportDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class OtherSportDTO extends DecathlonDTOBundle.BaseOtherSportDTO {

    public static final Parcelable.Creator<OtherSportDTO> CREATOR = new Parcelable.Creator<OtherSportDTO>() {
        @Override
        public OtherSportDTO createFromParcel(Parcel p) {
            return new OtherSportDTO(p);
        }

        @Override
        public OtherSportDTO[] newArray(int n) {
            return new OtherSportDTO[n];
        }
    };

    public OtherSportDTO() {
        // do nothing
    }

    public OtherSportDTO(Parcel in) {
        super(in);
    }

    /**
     * Identity gives true and any object that is not an OtherSportDTO gives false. A serialization
     * exception is printed and also yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OtherSportDTO)) {
            return false;
        }
        try {
            OtherSportDAO serializer = OtherSportDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((OtherSportDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the current field values, so mutating an instance used as a hash key misplaces it.
     * On a serialization failure the exception's hash is returned.
     */
    @Override
    public int hashCode() {
        try {
            OtherSportDAO serializer = OtherSportDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }
}

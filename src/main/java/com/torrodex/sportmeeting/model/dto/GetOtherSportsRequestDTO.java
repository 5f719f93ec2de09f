/*
 * Concrete final DTO that adds Parcelable support and value equality on top of the base class's
 * fields. Both equals and hashCode serialize the object through the shared
 * GetOtherSportsRequestDAO instance and work on the resulting JSON text, so the two methods stay
 * consistent with each other.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetOtherSportsRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetOtherSportsRequestDTO extends DecathlonDTOBundle.BaseGetOtherSportsRequestDTO {
    //region Constructors
    public GetOtherSportsRequestDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetOtherSportsRequestDTO(final Parcel in) {
        // No fields are declared here, so reading state back from the Parcel is done entirely by
        // the base constructor.
        super(in);
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<GetOtherSportsRequestDTO> CREATOR = new Parcelable.Creator<GetOtherSportsRequestDTO>() {
        public GetOtherSportsRequestDTO createFromParcel(final Parcel in) {
            return new GetOtherSportsRequestDTO(in);
        }

        public GetOtherSportsRequestDTO[] newArray(final int size) {
            return new GetOtherSportsRequestDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // The identity check runs first, so an object equals itself even when serializing it would
        // throw.
        if (this == object) {
            result = true;
        } else if (object instanceof GetOtherSportsRequestDTO) {
            final GetOtherSportsRequestDTO other = (GetOtherSportsRequestDTO) object;

            try {
                final JSONObject thisJSONObject = GetOtherSportsRequestDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetOtherSportsRequestDAO.getInstance().serialize(other);
                // The comparison is on the JSON text rather than on a parsed structure.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // If serializing either side fails, the stack trace is printed and the objects
                // count as not equal.
                ex.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result;

        try {
            final JSONObject thisJSONObject = GetOtherSportsRequestDAO.getInstance().serialize(this);
            // Hashes the same JSON string that equals compares, so objects that are equal get
            // equal hashes.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // If serialization throws, the hash comes from the caught exception object instead.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

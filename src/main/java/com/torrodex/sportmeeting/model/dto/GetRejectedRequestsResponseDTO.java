/*
 * Final response DTO that takes all of its fields and parcel layout from the base class and
 * defines equality by JSON content. equals and hashCode both serialize through the
 * GetRejectedRequestsResponseDAO singleton and compare or hash the resulting string. The identity
 * check comes first, and errors during serialization are printed, not thrown.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetRejectedRequestsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetRejectedRequestsResponseDTO extends DecathlonDTOBundle.BaseGetRejectedRequestsResponseDTO {
    //region Constructors
    public GetRejectedRequestsResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetRejectedRequestsResponseDTO(final Parcel in) {
        // This class declares no fields, so the base constructor does all of the unparcelling.
        super(in);
    }

    /**
     * Android looks up this public static CREATOR by name. It rebuilds objects through the Parcel
     * constructor and allocates arrays of nulls.
     */
    public static final Parcelable.Creator<GetRejectedRequestsResponseDTO> CREATOR = new Parcelable.Creator<GetRejectedRequestsResponseDTO>() {
        public GetRejectedRequestsResponseDTO createFromParcel(final Parcel in) {
            return new GetRejectedRequestsResponseDTO(in);
        }

        public GetRejectedRequestsResponseDTO[] newArray(final int size) {
            return new GetRejectedRequestsResponseDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // A reference to the same object is equal at once, without any serialization.
        if (this == object) {
            result = true;
        } else if (object instanceof GetRejectedRequestsResponseDTO) {
            final GetRejectedRequestsResponseDTO other = (GetRejectedRequestsResponseDTO) object;

            try {
                final JSONObject thisJSONObject = GetRejectedRequestsResponseDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetRejectedRequestsResponseDAO.getInstance().serialize(other);
                // Equality requires the two JSON strings to match exactly.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // If serializing either object throws, the error is printed and the result is
                // false.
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
            final JSONObject thisJSONObject = GetRejectedRequestsResponseDAO.getInstance().serialize(this);
            // The hash comes from the same serialized string that equals compares, so it is
            // consistent with equals.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // When serialization fails, the hash is taken from the caught exception.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

/*
 * Final request DTO whose fields and parcel reading come from the base class, with equality
 * defined by JSON output. Each call to equals or hashCode serializes the instance through
 * GetProvincesByCountryRequestDAO.getInstance() and uses the JSON string. Comparison happens only
 * between instances of this exact final type, and exceptions during serialization are caught and
 * printed.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetProvincesByCountryRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetProvincesByCountryRequestDTO extends DecathlonDTOBundle.BaseGetProvincesByCountryRequestDTO {
    //region Constructors
    public GetProvincesByCountryRequestDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetProvincesByCountryRequestDTO(final Parcel in) {
        // This class declares no fields, so the base constructor restores the whole object from
        // the Parcel.
        super(in);
    }

    /**
     * Android requires this public static CREATOR to unmarshal the type. newArray returns an array
     * of the requested length filled with nulls.
     */
    public static final Parcelable.Creator<GetProvincesByCountryRequestDTO> CREATOR = new Parcelable.Creator<GetProvincesByCountryRequestDTO>() {
        public GetProvincesByCountryRequestDTO createFromParcel(final Parcel in) {
            return new GetProvincesByCountryRequestDTO(in);
        }

        public GetProvincesByCountryRequestDTO[] newArray(final int size) {
            return new GetProvincesByCountryRequestDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // Checking reference identity first avoids serialization and returns true for the object
        // itself.
        if (this == object) {
            result = true;
        } else if (object instanceof GetProvincesByCountryRequestDTO) {
            final GetProvincesByCountryRequestDTO other = (GetProvincesByCountryRequestDTO) object;

            try {
                final JSONObject thisJSONObject = GetProvincesByCountryRequestDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetProvincesByCountryRequestDAO.getInstance().serialize(other);
                // Compares the full serialized text of both objects, so two instances match only
                // when their JSON strings are identical.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // Any exception from either serialization is printed, and the result becomes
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
            final JSONObject thisJSONObject = GetProvincesByCountryRequestDAO.getInstance().serialize(this);
            // The hash is derived from the JSON string that equals compares, which keeps the two
            // methods in agreement.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // When serialization throws, the caught exception's hash code is returned instead.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

/*
 * Final response DTO that inherits its data and adds Parcelable support and equality based on
 * serialized content. The GetResourcesResponseDAO singleton turns an instance into a JSONObject,
 * and equals and hashCode both use that object's string form. Failures are caught and printed.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetResourcesResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetResourcesResponseDTO extends DecathlonDTOBundle.BaseGetResourcesResponseDTO {
    //region Constructors
    public GetResourcesResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetResourcesResponseDTO(final Parcel in) {
        // The base constructor restores all of the state, because this subclass has none of its
        // own.
        super(in);
    }

    /**
     * This public static CREATOR satisfies the Parcelable contract. createFromParcel uses the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<GetResourcesResponseDTO> CREATOR = new Parcelable.Creator<GetResourcesResponseDTO>() {
        public GetResourcesResponseDTO createFromParcel(final Parcel in) {
            return new GetResourcesResponseDTO(in);
        }

        public GetResourcesResponseDTO[] newArray(final int size) {
            return new GetResourcesResponseDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // The same reference returns true before the DAO is ever called.
        if (this == object) {
            result = true;
        } else if (object instanceof GetResourcesResponseDTO) {
            final GetResourcesResponseDTO other = (GetResourcesResponseDTO) object;

            try {
                final JSONObject thisJSONObject = GetResourcesResponseDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetResourcesResponseDAO.getInstance().serialize(other);
                // Two instances are equal exactly when their serialized JSON strings are
                // identical.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // An exception on either side is printed and makes the objects unequal.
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
            final JSONObject thisJSONObject = GetResourcesResponseDAO.getInstance().serialize(this);
            // Hashing the serialized text keeps hashCode consistent with the string comparison in
            // equals.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // The caught exception's hash code is used when serialization fails.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

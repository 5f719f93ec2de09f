/*
 * Final DTO that inherits all of its fields and parcel handling and adds equality based on JSON
 * content. Each comparison or hash serializes the instance with
 * GetPeopleAroundMeForMySportsResponseDAO.getInstance() and works on the JSON string. Because the
 * whole object is serialized on every call, equals and hashCode cost as much as a full
 * serialization.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetPeopleAroundMeForMySportsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetPeopleAroundMeForMySportsResponseDTO extends DecathlonDTOBundle.BaseGetPeopleAroundMeForMySportsResponseDTO {
    //region Constructors
    public GetPeopleAroundMeForMySportsResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetPeopleAroundMeForMySportsResponseDTO(final Parcel in) {
        // Unparcelling is delegated wholly to the base constructor, because this class adds no
        // state.
        super(in);
    }

    /**
     * This public static CREATOR is required for Parcelable classes. createFromParcel builds the
     * object through the Parcel constructor, and newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<GetPeopleAroundMeForMySportsResponseDTO> CREATOR = new Parcelable.Creator<GetPeopleAroundMeForMySportsResponseDTO>() {
        public GetPeopleAroundMeForMySportsResponseDTO createFromParcel(final Parcel in) {
            return new GetPeopleAroundMeForMySportsResponseDTO(in);
        }

        public GetPeopleAroundMeForMySportsResponseDTO[] newArray(final int size) {
            return new GetPeopleAroundMeForMySportsResponseDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // Returns true at once for the same reference, before any serialization that could throw.
        if (this == object) {
            result = true;
        } else if (object instanceof GetPeopleAroundMeForMySportsResponseDTO) {
            final GetPeopleAroundMeForMySportsResponseDTO other = (GetPeopleAroundMeForMySportsResponseDTO) object;

            try {
                final JSONObject thisJSONObject = GetPeopleAroundMeForMySportsResponseDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetPeopleAroundMeForMySportsResponseDAO.getInstance().serialize(other);
                // Compares the complete JSON text of both objects rather than individual fields.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // An exception from serialization on either side is printed, and the objects are
                // reported as unequal.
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
            final JSONObject thisJSONObject = GetPeopleAroundMeForMySportsResponseDAO.getInstance().serialize(this);
            // The hash is taken from the same JSON string that equals compares, so it agrees with
            // equals.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // If serialization fails, the hash is taken from the caught exception instead.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

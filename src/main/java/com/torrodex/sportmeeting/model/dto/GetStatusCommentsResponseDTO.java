/*
 * Adds equality, hashing and parcel re-creation to a response type whose data is held by the base
 * class. equals and hashCode both call GetStatusCommentsResponseDAO.getInstance().serialize and
 * compare or hash the JSON string form. When serialization succeeds for both objects, the two
 * methods therefore agree with each other.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetStatusCommentsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetStatusCommentsResponseDTO extends DecathlonDTOBundle.BaseGetStatusCommentsResponseDTO {

    public GetStatusCommentsResponseDTO() {
    }

    /**
     * All field reading happens in the base constructor. CREATOR is the caller when unparceling.
     */
    public GetStatusCommentsResponseDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // This is the answer returned for a null argument, for a different type, or when
        // serializing either side throws.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof GetStatusCommentsResponseDTO) {
                // The class is final, so the cast only ever sees this exact type.
                final GetStatusCommentsResponseDTO other = (GetStatusCommentsResponseDTO) o;

                try {
                    final JSONObject thisJson = GetStatusCommentsResponseDAO.getInstance().serialize(this);
                    final JSONObject otherJson = GetStatusCommentsResponseDAO.getInstance().serialize(other);

                    // Equality here is a character-by-character match of the two serialized JSON
                    // strings.
                    result = thisJson.toString().equals(otherJson.toString());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result;

        try {
            final JSONObject thisJson = GetStatusCommentsResponseDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // This is the fallback when serialization throws. The value depends on the exception
            // instance and not on this DTO's contents.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * This is the static factory Android looks up to recreate this type from a Parcel and to
     * allocate arrays of it.
     */
    public static final Parcelable.Creator<GetStatusCommentsResponseDTO> CREATOR = new Parcelable.Creator<GetStatusCommentsResponseDTO>() {

        @Override
        public GetStatusCommentsResponseDTO createFromParcel(final Parcel in) {
            return new GetStatusCommentsResponseDTO(in);
        }

        @Override
        public GetStatusCommentsResponseDTO[] newArray(final int size) {
            return new GetStatusCommentsResponseDTO[size];
        }
    };

}

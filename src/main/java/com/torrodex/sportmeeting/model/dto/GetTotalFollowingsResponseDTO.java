/*
 * Adds equality, hashing and parcel support to a following-count response type whose fields belong
 * to the base class. Both equals and hashCode run the object through
 * GetTotalFollowingsResponseDAO.getInstance().serialize and work on the JSON text. Any two
 * instances with identical serialized output are therefore equal and share a hash code.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetTotalFollowingsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetTotalFollowingsResponseDTO extends DecathlonDTOBundle.BaseGetTotalFollowingsResponseDTO {

    public GetTotalFollowingsResponseDTO() {
    }

    /**
     * The base class reads the parcel contents. Only CREATOR calls this constructor.
     */
    public GetTotalFollowingsResponseDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // Remains false when the argument is null or of another class, or when serialization
        // raises an exception. The exception is only printed.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof GetTotalFollowingsResponseDTO) {
                final GetTotalFollowingsResponseDTO other = (GetTotalFollowingsResponseDTO) o;

                try {
                    // The serialization work is repeated on every equals call, once for each side.
                    final JSONObject thisJson = GetTotalFollowingsResponseDAO.getInstance().serialize(this);
                    final JSONObject otherJson = GetTotalFollowingsResponseDAO.getInstance().serialize(other);

                    // Identical JSON strings mean equal objects. Differences in fields the DAO
                    // does not emit are invisible here.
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
            final JSONObject thisJson = GetTotalFollowingsResponseDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // When serialization fails, the hash is derived from the exception object, so the
            // DTO's contents play no part.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * Android uses this static field when unparceling this type. It creates one object per parcel
     * and arrays of the requested size.
     */
    public static final Parcelable.Creator<GetTotalFollowingsResponseDTO> CREATOR = new Parcelable.Creator<GetTotalFollowingsResponseDTO>() {

        @Override
        public GetTotalFollowingsResponseDTO createFromParcel(final Parcel in) {
            return new GetTotalFollowingsResponseDTO(in);
        }

        @Override
        public GetTotalFollowingsResponseDTO[] newArray(final int size) {
            return new GetTotalFollowingsResponseDTO[size];
        }
    };

}

/*
 * Gives a follower-count response type equality, hashing and Parcelable re-creation on top of its
 * base class. Each comparison or hash first serializes the object to JSON through
 * GetTotalFollowersResponseDAO.getInstance(). The methods then use only the JSON's string form, so
 * what the DAO writes decides which data counts.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetTotalFollowersResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetTotalFollowersResponseDTO extends DecathlonDTOBundle.BaseGetTotalFollowersResponseDTO {

    public GetTotalFollowersResponseDTO() {
    }

    /**
     * Delegates parcel reading to the base class. This constructor is reached through
     * CREATOR.createFromParcel.
     */
    public GetTotalFollowersResponseDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // Defaults to not equal. Only an identical reference, or a successful serialization with
        // matching text, changes this value.
        boolean result = false;

        if (this == o) {
            // Same reference: the method returns true without serializing anything.
            result = true;
        } else {
            if (o instanceof GetTotalFollowersResponseDTO) {
                final GetTotalFollowersResponseDTO other = (GetTotalFollowersResponseDTO) o;

                try {
                    final JSONObject thisJson = GetTotalFollowersResponseDAO.getInstance().serialize(this);
                    final JSONObject otherJson = GetTotalFollowersResponseDAO.getInstance().serialize(other);

                    // Both objects are serialized by the same DAO instance, so their JSON strings
                    // can be compared directly.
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
            final JSONObject thisJson = GetTotalFollowersResponseDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // If serialize throws, the exception's own hash is used, so the result no longer
            // reflects the follower data.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * This static creator is required for Parcelable types. newArray only sizes the array and does
     * not fill it.
     */
    public static final Parcelable.Creator<GetTotalFollowersResponseDTO> CREATOR = new Parcelable.Creator<GetTotalFollowersResponseDTO>() {

        @Override
        public GetTotalFollowersResponseDTO createFromParcel(final Parcel in) {
            return new GetTotalFollowersResponseDTO(in);
        }

        @Override
        public GetTotalFollowersResponseDTO[] newArray(final int size) {
            return new GetTotalFollowersResponseDTO[size];
        }
    };

}

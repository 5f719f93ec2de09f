/*
 * Adds value equality, hashing and Android parcel support to a response type whose fields live in
 * its base class. Both equals and hashCode serialize the object to JSON through
 * GetSportsResponseDAO.getInstance() and work on the resulting text. As a result, two instances
 * are equal exactly when their JSON strings match, and equal instances produce the same hash.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetSportsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetSportsResponseDTO extends DecathlonDTOBundle.BaseGetSportsResponseDTO {

    public GetSportsResponseDTO() {
    }

    /**
     * Reading the fields is left to the base constructor. CREATOR calls this constructor when a
     * parcel is turned back into an object.
     */
    public GetSportsResponseDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // Stays false for null, for any other class, and when serialization throws, because the
        // catch block never assigns it.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof GetSportsResponseDTO) {
                final GetSportsResponseDTO other = (GetSportsResponseDTO) o;

                try {
                    final JSONObject thisJson = GetSportsResponseDAO.getInstance().serialize(this);
                    final JSONObject otherJson = GetSportsResponseDAO.getInstance().serialize(other);

                    // Comparing JSON text means any field the DAO does not write into its output
                    // has no effect on equality.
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
            final JSONObject thisJson = GetSportsResponseDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // When serialization fails, the hash comes from the caught exception object instead of
            // from the field data.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel. newArray returns a typed
     * array of the requested length, with every slot null.
     */
    public static final Parcelable.Creator<GetSportsResponseDTO> CREATOR = new Parcelable.Creator<GetSportsResponseDTO>() {

        @Override
        public GetSportsResponseDTO createFromParcel(final Parcel in) {
            return new GetSportsResponseDTO(in);
        }

        @Override
        public GetSportsResponseDTO[] newArray(final int size) {
            return new GetSportsResponseDTO[size];
        }
    };

}

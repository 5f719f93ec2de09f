/*
 * Adds equality, hashing and parcel support to a key-value pair type whose fields are inherited
 * from the base class. Both equals and hashCode serialize with KeyValuePairDAO.getInstance() and
 * act on the JSON text. Two pairs are therefore equal exactly when their serialized strings match,
 * and equal pairs share a hash.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.KeyValuePairDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class KeyValuePairDTO extends DecathlonDTOBundle.BaseKeyValuePairDTO {

    public KeyValuePairDTO() {
    }

    /**
     * Reading from the parcel is done by the base class. This constructor is reached through
     * CREATOR.
     */
    public KeyValuePairDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // This is the answer whenever the argument is null or not a KeyValuePairDTO, or when
        // serialization throws.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof KeyValuePairDTO) {
                final KeyValuePairDTO other = (KeyValuePairDTO) o;

                try {
                    // Both sides go through the same DAO, so their JSON output is directly
                    // comparable.
                    final JSONObject thisJson = KeyValuePairDAO.getInstance().serialize(this);
                    final JSONObject otherJson = KeyValuePairDAO.getInstance().serialize(other);

                    // Equality is an exact match of the two JSON strings.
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
            final JSONObject thisJson = KeyValuePairDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // This fallback for a failed serialization hashes the exception object, not the pair's
            // key or value.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * This is the required Parcelable creator, which rebuilds a pair from a Parcel and sizes typed
     * arrays on request.
     */
    public static final Parcelable.Creator<KeyValuePairDTO> CREATOR = new Parcelable.Creator<KeyValuePairDTO>() {

        @Override
        public KeyValuePairDTO createFromParcel(final Parcel in) {
            return new KeyValuePairDTO(in);
        }

        @Override
        public KeyValuePairDTO[] newArray(final int size) {
            return new KeyValuePairDTO[size];
        }
    };

}

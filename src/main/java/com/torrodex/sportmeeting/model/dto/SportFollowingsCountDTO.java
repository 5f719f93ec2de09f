/*
 * Parcelable data object whose only added behaviour is value equality: two instances are equal
 * when the singleton SportFollowingsCountDAO serializes both to JSON with identical text. Both
 * equals and hashCode run the same serialization, so two equal objects always get the same hash.
 * Any change to what the DAO writes changes equality and hashing together. The CREATOR rebuilds
 * instances through the Parcel constructor, which leaves all reading to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SportFollowingsCountDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * <b>DTO Object Layer</b>.
 *
 * @see DecathlonDTOBundle
 */
public final class SportFollowingsCountDTO extends DecathlonDTOBundle.BaseSportFollowingsCountDTO {

    // NOTE: Object should implement a CREATOR field for parcelable use.
    public static final Parcelable.Creator<SportFollowingsCountDTO> CREATOR =
            new Parcelable.Creator<SportFollowingsCountDTO>() {

                @Override
                public SportFollowingsCountDTO createFromParcel(final Parcel in) {
                    return new SportFollowingsCountDTO(in);
                }

                @Override
                public SportFollowingsCountDTO[] newArray(final int size) {
                    return new SportFollowingsCountDTO[size];
                }
            };

    /**
     * For parcelable implementation.
     *
     * @param in Origin parcel object.
     */
    public SportFollowingsCountDTO(final Parcel in) {
        super(in);
    }

    public SportFollowingsCountDTO() {
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        // Same reference short-circuits, so no serialization is needed.
        if (this == object) {
            result = true;
        } else if (object instanceof SportFollowingsCountDTO) {
            SportFollowingsCountDTO other = (SportFollowingsCountDTO) object;
            try {
                // Both sides go through the same DAO, so two objects compare equal exactly when
                // every field the DAO writes renders to the same JSON text.
                JSONObject thisJSON = SportFollowingsCountDAO.getInstance().serialize(this);
                JSONObject otherJSON = SportFollowingsCountDAO.getInstance().serialize(other);
                result = thisJSON.toString().equals(otherJSON.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        try {
            JSONObject thisJSON = SportFollowingsCountDAO.getInstance().serialize(this);
            // Hashing the same JSON text that equals compares keeps the equals/hashCode contract
            // for any pair that serializes without error.
            result = thisJSON.toString().hashCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the exception object's own hash is returned, so the result then depends
            // on that exception instance, not on the DTO's fields.
            result = ex.hashCode();
        }
        return result;
    }
}

/*
 * Adds equality, hashing and Android parcel support to an image type whose fields are defined in
 * its base class. equals and hashCode serialize through ImageDAO.getInstance() and use the JSON
 * string form. Objects with the same serialized text therefore compare equal and hash alike.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.ImageDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class ImageDTO extends DecathlonDTOBundle.BaseImageDTO {

    public ImageDTO() {
    }

    /**
     * The base constructor reads all image fields from the parcel. CREATOR calls this constructor.
     */
    public ImageDTO(final Parcel in) {
        super(in);
    }

    @Override
    public boolean equals(final Object o) {
        // Stays false for null, for non-image arguments, and when serializing throws.
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof ImageDTO) {
                final ImageDTO other = (ImageDTO) o;

                try {
                    final JSONObject thisJson = ImageDAO.getInstance().serialize(this);
                    final JSONObject otherJson = ImageDAO.getInstance().serialize(other);

                    // Only the JSON text is compared, so fields the DAO omits do not affect the
                    // outcome.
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
            final JSONObject thisJson = ImageDAO.getInstance().serialize(this);

            result = thisJson.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();

            // When serialization fails, the hash comes from the exception instance rather than the
            // image data.
            result = ex.hashCode();
        }

        return result;
    }

    /**
     * This static creator lets Android recreate ImageDTO objects from a Parcel and create arrays
     * of them.
     */
    public static final Parcelable.Creator<ImageDTO> CREATOR = new Parcelable.Creator<ImageDTO>() {

        @Override
        public ImageDTO createFromParcel(final Parcel in) {
            return new ImageDTO(in);
        }

        @Override
        public ImageDTO[] newArray(final int size) {
            return new ImageDTO[size];
        }
    };

}

package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

/**
 * <b>DTO Object Layer</b>.
 *
 * @see DecathlonDTOBundle
 */
public final class SportIconResourceDTO extends DecathlonDTOBundle.BaseSportIconResourceDTO {

    // NOTE: Object should implement a CREATOR field for parcelable use.
    public static final Parcelable.Creator<SportIconResourceDTO> CREATOR =
            new Parcelable.Creator<SportIconResourceDTO>() {

                @Override
                public SportIconResourceDTO createFromParcel(final Parcel in) {
                    // The base class constructor restores all fields, in the order the base class
                    // wrote them.
                    return new SportIconResourceDTO(in);
                }

                @Override
                public SportIconResourceDTO[] newArray(final int size) {
                    // The platform sizes this array; its elements start as null.
                    return new SportIconResourceDTO[size];
                }
            };

    /**
     * For parcelable implementation.
     *
     * @param in Origin parcel object.
     */
    public SportIconResourceDTO(final Parcel in) {
        // Reading the fields from the parcel is left entirely to the base class constructor.
        super(in);
    }

    public SportIconResourceDTO() {
    }
}

package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

/**
 * <b>DTO Object Layer</b>.
 *
 * @see DecathlonDTOBundle
 */
public final class SportIconInfoDTO extends DecathlonDTOBundle.BaseSportIconInfoDTO {

    // NOTE: Object should implement a CREATOR field for parcelable use.
    public static final Parcelable.Creator<SportIconInfoDTO> CREATOR =
            new Parcelable.Creator<SportIconInfoDTO>() {

                @Override
                public SportIconInfoDTO createFromParcel(final Parcel in) {
                    // The base class constructor restores all fields, in the order the base class
                    // wrote them.
                    return new SportIconInfoDTO(in);
                }

                @Override
                public SportIconInfoDTO[] newArray(final int size) {
                    // The platform sizes this array; its elements start as null.
                    return new SportIconInfoDTO[size];
                }
            };

    /**
     * For parcelable implementation.
     *
     * @param in Origin parcel object.
     */
    public SportIconInfoDTO(final Parcel in) {
        // Reading the fields from the parcel is left entirely to the base class constructor.
        super(in);
    }

    public SportIconInfoDTO() {
    }
}

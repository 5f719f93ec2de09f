/*
 * Final DTO that only adds Parcelable creation on top of the base class. It declares no fields and
 * no equality of its own.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class GetShortUrlResponseDTO extends DecathlonDTOBundle.BaseGetShortUrlResponseDTO {
    //region Constructors
    public GetShortUrlResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetShortUrlResponseDTO(final Parcel in) {
        // The base constructor restores every value, because this class declares no fields.
        super(in);
    }

    /**
     * This is the static factory the Parcelable contract requires. It creates single instances
     * through the Parcel constructor and typed arrays whose slots start as null.
     */
    public static final Parcelable.Creator<GetShortUrlResponseDTO> CREATOR = new Parcelable.Creator<GetShortUrlResponseDTO>() {
        public GetShortUrlResponseDTO createFromParcel(final Parcel in) {
            return new GetShortUrlResponseDTO(in);
        }

        public GetShortUrlResponseDTO[] newArray(final int size) {
            return new GetShortUrlResponseDTO[size];
        }
    };
    //endregion
    //endregion
}

/*
 * Final DTO that adds only Parcelable creation to its base class. Its equality and all of its data
 * come from the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class GetShortUrlRequestDTO extends DecathlonDTOBundle.BaseGetShortUrlRequestDTO {
    //region Constructors
    public GetShortUrlRequestDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetShortUrlRequestDTO(final Parcel in) {
        // Declares no fields of its own, so the base constructor reads everything from the Parcel.
        super(in);
    }

    /**
     * Android finds this public static CREATOR by name. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<GetShortUrlRequestDTO> CREATOR = new Parcelable.Creator<GetShortUrlRequestDTO>() {
        public GetShortUrlRequestDTO createFromParcel(final Parcel in) {
            return new GetShortUrlRequestDTO(in);
        }

        public GetShortUrlRequestDTO[] newArray(final int size) {
            return new GetShortUrlRequestDTO[size];
        }
    };
    //endregion
    //endregion
}

/*
 * Final DTO that only contributes Parcelable construction. Its data and any equality behaviour are
 * left entirely to the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class GetSportIconResourcesResponseDTO extends DecathlonDTOBundle.BaseGetSportIconResourcesResponseDTO {
    //region Constructors
    public GetSportIconResourcesResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetSportIconResourcesResponseDTO(final Parcel in) {
        // This subclass has no state of its own, so unparcelling is done entirely by the base
        // constructor.
        super(in);
    }

    /**
     * Android uses this public static CREATOR to rebuild instances from a Parcel. newArray
     * allocates an array of the requested length, filled with nulls.
     */
    public static final Parcelable.Creator<GetSportIconResourcesResponseDTO> CREATOR = new Parcelable.Creator<GetSportIconResourcesResponseDTO>() {
        public GetSportIconResourcesResponseDTO createFromParcel(final Parcel in) {
            return new GetSportIconResourcesResponseDTO(in);
        }

        public GetSportIconResourcesResponseDTO[] newArray(final int size) {
            return new GetSportIconResourcesResponseDTO[size];
        }
    };
    //endregion
    //endregion
}

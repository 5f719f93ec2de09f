/*
 * Makes this base-class-backed type Parcelable by supplying the CREATOR that rebuilds it from a
 * Parcel. It adds no equality or hashing of its own.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class GroupGraphApiDTO extends DecathlonDTOBundle.BaseGroupGraphApiDTO {

    public GroupGraphApiDTO() {
    }

    public GroupGraphApiDTO(final Parcel in) {
        super(in);
    }

    /**
     * Android reads this static field to unparcel the type. Creating an object delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GroupGraphApiDTO> CREATOR = new Parcelable.Creator<GroupGraphApiDTO>() {

        @Override
        public GroupGraphApiDTO createFromParcel(final Parcel in) {
            return new GroupGraphApiDTO(in);
        }

        @Override
        public GroupGraphApiDTO[] newArray(final int size) {
            return new GroupGraphApiDTO[size];
        }
    };

}

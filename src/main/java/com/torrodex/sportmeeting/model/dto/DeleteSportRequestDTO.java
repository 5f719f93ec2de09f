/*
 * Parcelable request for removing a sport. It adds only the Android parceling hooks and two
 * constructors, so its fields and its equality come from the base class.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

/**
 * DTO used to transmit data for removing a sport
 */
public final class DeleteSportRequestDTO extends DecathlonDTOBundle.BaseDeleteSportRequestDTO {

    /**
     * Android calls this creator to rebuild a request from a parcel. createFromParcel passes the
     * parcel to the parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<DeleteSportRequestDTO> CREATOR = new Parcelable.Creator<DeleteSportRequestDTO>() {

		@Override
        public DeleteSportRequestDTO createFromParcel(final Parcel in) {
            return new DeleteSportRequestDTO(in);
        }

        @Override
        public DeleteSportRequestDTO[] newArray(final int size) {
            return new DeleteSportRequestDTO[size];
        }

    };
    
    /*Empty constructor*/
    public DeleteSportRequestDTO() {
    	super();
    }

    @SuppressWarnings("boxing")
    public DeleteSportRequestDTO(final Parcel in){
    	super(in);
    }
}

/*
 * Final add-sport request model that takes its fields and parcel handling from a nested base class
 * and adds value equality through its DAO. Both equals and hashCode serialize through the
 * AddSportRequestDAO singleton and then compare or hash the resulting JSON text, so every field
 * the DAO writes counts toward identity.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.AddSportRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class AddSportRequestDTO extends DecathlonDTOBundle.BaseAddSportRequestDTO{

    public AddSportRequestDTO(){
        super();
    }



    /**
     * Used by CREATOR below to restore an instance from a Parcel.
     */
    public AddSportRequestDTO(Parcel in){
        super(in);
    }

    @Override
    public boolean equals(Object object) {
        // The identity check returns before any serialization. A null or other-type argument fails
        // the instanceof test and falls through to false.
        if (this == object) {
            return true;
        } else if (object instanceof AddSportRequestDTO) {
            AddSportRequestDTO addSportRequest = (AddSportRequestDTO) object;
            try {
                JSONObject json1 = AddSportRequestDAO.getInstance().serialize(this);
                JSONObject json2 = AddSportRequestDAO.getInstance().serialize(addSportRequest);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                // If either serialization throws, the stack trace is printed and the comparison
                // ends as false instead of propagating.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            JSONObject json = AddSportRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    public static final Parcelable.Creator<AddSportRequestDTO> CREATOR = new Parcelable.Creator<AddSportRequestDTO>() {
        @Override
        public AddSportRequestDTO createFromParcel(Parcel in){
            return new AddSportRequestDTO(in);
        }

        @Override
        public AddSportRequestDTO[] newArray(int size){
            return new AddSportRequestDTO[size];
        }
    };
}

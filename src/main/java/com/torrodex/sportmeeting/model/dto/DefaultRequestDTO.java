/*
 * Final default request model extending a nested base class that carries its fields and reads them
 * from a Parcel. The DefaultRequestDAO singleton serializes instances to JSON, and equals and
 * hashCode both use that output. CREATOR is the factory Android calls when unparceling.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class DefaultRequestDTO extends DecathlonDTOBundle.BaseDefaultRequestDTO{

    public DefaultRequestDTO(){
        super();
    }



    public DefaultRequestDTO(Parcel in){
        super(in);
    }

    /**
     * Returns true for the same reference. For another DefaultRequestDTO, the serialized JSON
     * strings must be equal, and null or other types return false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DefaultRequestDTO) {
            DefaultRequestDTO defaultRequest = (DefaultRequestDTO) object;
            try {
                JSONObject json1 = DefaultRequestDAO.getInstance().serialize(this);
                JSONObject json2 = DefaultRequestDAO.getInstance().serialize(defaultRequest);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the string hash of the serialized request, so it agrees with equals when serialization
     * succeeds.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = DefaultRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            // On failure the trace is printed and the exception's own hash is returned.
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Looked up by name through Android's Parcelable contract.
     */
    public static final Parcelable.Creator<DefaultRequestDTO> CREATOR = new Parcelable.Creator<DefaultRequestDTO>() {
        @Override
        public DefaultRequestDTO createFromParcel(Parcel in){
            return new DefaultRequestDTO(in);
        }

        @Override
        public DefaultRequestDTO[] newArray(int size){
            return new DefaultRequestDTO[size];
        }
    };
}

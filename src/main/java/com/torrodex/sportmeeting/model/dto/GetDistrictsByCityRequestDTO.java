/*
 * Wraps a request whose fields live in the base class and adds Android parceling and value
 * equality. The CREATOR restores instances through the Parcel constructor. equals and hashCode
 * both serialize with the GetDistrictsByCityRequestDAO singleton and operate on the JSON string it
 * yields.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetDistrictsByCityRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DTO used to transmit data for querying districts by city
 */
public final class GetDistrictsByCityRequestDTO extends DecathlonDTOBundle.BaseGetDistrictsByCityRequestDTO {

    /**
     * This is the Parcelable CREATOR; each request is rebuilt by the Parcel constructor, which
     * passes the parcel to the base class.
     */
    public static final Parcelable.Creator<GetDistrictsByCityRequestDTO> CREATOR = new Parcelable.Creator<GetDistrictsByCityRequestDTO>() {

		@Override
        public GetDistrictsByCityRequestDTO createFromParcel(final Parcel in) {
            // Called by Android during unmarshalling, and it delegates every read to the Parcel
            // constructor.
            return new GetDistrictsByCityRequestDTO(in);
        }

        @Override
        public GetDistrictsByCityRequestDTO[] newArray(final int size) {
            return new GetDistrictsByCityRequestDTO[size];
        }

    };
    
    /*Empty constructor*/
    public GetDistrictsByCityRequestDTO() {
    	super();
    }

    @SuppressWarnings("boxing")
    public GetDistrictsByCityRequestDTO(final Parcel in){
    	// The base class reads the fields, so the parcel's write order must match what that class
    	// expects.
    	super(in);
    }

    /**
     * Requests are equal when GetDistrictsByCityRequestDAO gives the same JSON text for both, so
     * only serialized fields decide. A null argument or another type is never equal. The identity
     * check returns true before any serialization is tried.
     */
    @Override
    public final boolean equals(final Object object){
        if(this == object)
            return true;
        else if(object instanceof GetDistrictsByCityRequestDTO){
            final GetDistrictsByCityRequestDTO input = (GetDistrictsByCityRequestDTO) object;
            JSONObject thisJson;
            try {
                // This object is serialized first; a throw here skips serializing the argument.
                thisJson = GetDistrictsByCityRequestDAO.getInstance().serialize(this);
                final JSONObject inputJson = GetDistrictsByCityRequestDAO.getInstance().serialize(input);
                return thisJson.toString().equals(inputJson.toString());
            } catch (final Exception ex) {
                // If either serialization throws, the error is printed and the requests are
                // reported unequal.
                ex.printStackTrace();
            }
        }
        // Null, other types, and caught serialization failures all end here.
        return false;
    }

    /**
     * Hashes the same JSON text as equals, so equal requests share a hash code.
     */
    @Override
    public final int hashCode(){
        JSONObject thisJson;
        try {
            // Serialization runs on every call, so each hash costs a full JSON build.
            thisJson = GetDistrictsByCityRequestDAO.getInstance().serialize(this);
            // Example: the text {} would hash to 123 * 31 + 125 = 3938.
            return thisJson.toString().hashCode();
        } catch (final Exception ex) {
            // The exception keeps Object's identity hash, so repeated failures can yield different
            // values.
            ex.printStackTrace();
            // On failure the exception's hash is returned, which does not depend on the request's
            // fields.
            return ex.hashCode();
        }
    }
}

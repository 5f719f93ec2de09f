/*
 * Wraps a request whose fields live in the base class and adds Android parceling and value
 * equality. Parcels come back through the CREATOR and the Parcel constructor. Equality and hashing
 * both run the object through the GetConversationDetailRequestDAO singleton and use only the JSON
 * text it returns.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetConversationDetailRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DTO used to transmit data for querying the conversation with a user
 */
public final class GetConversationDetailRequestDTO extends DecathlonDTOBundle.BaseGetConversationDetailRequestDTO {

    /**
     * This is the Parcelable CREATOR; each request is rebuilt by the Parcel constructor, which
     * passes the parcel to the base class.
     */
    public static final Parcelable.Creator<GetConversationDetailRequestDTO> CREATOR = new Parcelable.Creator<GetConversationDetailRequestDTO>() {

		@Override
        public GetConversationDetailRequestDTO createFromParcel(final Parcel in) {
            // Android invokes this while unmarshalling, and all reading is left to the Parcel
            // constructor below.
            return new GetConversationDetailRequestDTO(in);
        }

        @Override
        public GetConversationDetailRequestDTO[] newArray(final int size) {
            return new GetConversationDetailRequestDTO[size];
        }

    };
    
    /*Empty constructor*/
    public GetConversationDetailRequestDTO() {
    	super();
    }

    @SuppressWarnings("boxing")
    public GetConversationDetailRequestDTO(final Parcel in){
    	// Field reading happens entirely in the base class, so the parcel must have been written
    	// in the order that class expects.
    	super(in);
    }

    /**
     * Requests are equal when GetConversationDetailRequestDAO gives the same JSON text for both, so
     * only serialized fields decide. A null argument or another type is never equal. The identity
     * check returns true before any serialization is tried.
     */
    @Override
    public final boolean equals(final Object object){
        if(this == object)
            return true;
        else if(object instanceof GetConversationDetailRequestDTO){
            final GetConversationDetailRequestDTO input = (GetConversationDetailRequestDTO) object;
            JSONObject thisJson;
            try {
                thisJson = GetConversationDetailRequestDAO.getInstance().serialize(this);
                final JSONObject inputJson = GetConversationDetailRequestDAO.getInstance().serialize(input);
                // String equality needs the two texts to match character for character, so the
                // DAO's output format alone decides the result.
                return thisJson.toString().equals(inputJson.toString());
            } catch (final Exception ex) {
                // If either serialization throws, the error is printed and the requests are
                // reported unequal.
                ex.printStackTrace();
            }
        }
        // Null fails the instanceof test and lands here, as do other types and caught
        // serialization failures.
        return false;
    }

    /**
     * Hashes the same JSON text as equals, so equal requests share a hash code.
     */
    @Override
    public final int hashCode(){
        JSONObject thisJson;
        try {
            thisJson = GetConversationDetailRequestDAO.getInstance().serialize(this);
            // Example: a serialized text of {} hashes to 123 * 31 + 125 = 3938, since String
            // hashing multiplies by 31 per character.
            return thisJson.toString().hashCode();
        } catch (final Exception ex) {
            // Throwable keeps Object's identity hash, so after a failure a repeat call can return
            // a different number.
            ex.printStackTrace();
            // On failure the exception's hash is returned, which does not depend on the request's
            // fields.
            return ex.hashCode();
        }
    }
}

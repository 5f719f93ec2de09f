/*
 * Wraps a response whose fields live in the base class and adds Android parceling and value
 * equality. The CREATOR restores objects by way of the Parcel constructor. equals and hashCode
 * compare and hash the JSON text from the GetNotificationStatsResponseDAO singleton.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetNotificationStatsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DTO used to receive the number of notifications and conversations
 */
public final class GetNotificationStatsResponseDTO extends DecathlonDTOBundle.BaseGetNotificationStatsResponseDTO {

    /**
     * This is the Parcelable CREATOR; each response is rebuilt by the Parcel constructor, which
     * passes the parcel to the base class.
     */
    public static final Parcelable.Creator<GetNotificationStatsResponseDTO> CREATOR = new Parcelable.Creator<GetNotificationStatsResponseDTO>() {

		@Override
        public GetNotificationStatsResponseDTO createFromParcel(final Parcel in) {
            return new GetNotificationStatsResponseDTO(in);
        }

        @Override
        public GetNotificationStatsResponseDTO[] newArray(final int size) {
            // Elements start as null, as in any new Java object array.
            return new GetNotificationStatsResponseDTO[size];
        }

    };
    
    /*Empty constructor*/
    public GetNotificationStatsResponseDTO() {
    	// The instance keeps the base class's default field values until they are assigned.
    	super();
    }

    @SuppressWarnings("boxing")
    public GetNotificationStatsResponseDTO(final Parcel in){
    	// All reads happen in the base class, so the parcel must be written in the order that
    	// class reads it.
    	super(in);
    }

    /**
     * Responses are equal when GetNotificationStatsResponseDAO gives the same JSON text for both, so
     * only serialized fields decide. A null argument or another type is never equal. The identity
     * check returns true before any serialization is tried.
     */
    @Override
    public final boolean equals(final Object object){
        if(this == object)
            return true;
        else if(object instanceof GetNotificationStatsResponseDTO){
            final GetNotificationStatsResponseDTO input = (GetNotificationStatsResponseDTO) object;
            JSONObject thisJson;
            try {
                // This object is serialized first; if that throws, the argument is skipped.
                thisJson = GetNotificationStatsResponseDAO.getInstance().serialize(this);
                final JSONObject inputJson = GetNotificationStatsResponseDAO.getInstance().serialize(input);
                // Requires both JSON strings to match exactly, character for character.
                return thisJson.toString().equals(inputJson.toString());
            } catch (final Exception ex) {
                // If either serialization throws, the error is printed and the responses are
                // reported unequal.
                ex.printStackTrace();
            }
        }
        // Null, other types, and caught serialization failures all return false here.
        return false;
    }

    /**
     * Hashes the same JSON text as equals, so equal responses share a hash code.
     */
    @Override
    public final int hashCode(){
        JSONObject thisJson;
        try {
            thisJson = GetNotificationStatsResponseDAO.getInstance().serialize(this);
            // Example: the text {} gives 123 * 31 + 125 = 3938.
            return thisJson.toString().hashCode();
        } catch (final Exception ex) {
            // The exception's identity hash is used below, so repeated failing calls can return
            // different values.
            ex.printStackTrace();
            // On failure the exception's hash is returned, which does not depend on the response's
            // fields.
            return ex.hashCode();
        }
    }
}

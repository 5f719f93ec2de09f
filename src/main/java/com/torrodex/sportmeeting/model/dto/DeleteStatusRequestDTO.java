/*
 * Parcelable request for removing a status, whose equality is defined by its JSON form. Both
 * equals and hashCode ask the DeleteStatusRequestDAO singleton to serialize the object and then
 * work on the resulting JSON text. Equality therefore covers exactly the fields that DAO writes.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DeleteStatusRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DTO used to transmit data for removing a status
 */
public final class DeleteStatusRequestDTO extends DecathlonDTOBundle.BaseDeleteStatusRequestDTO {

        /**
         * Parcelable creator: createFromParcel delegates to the parcel constructor, and newArray
         * returns a null-filled array of the requested size.
         */
        public static final Parcelable.Creator<DeleteStatusRequestDTO> CREATOR = new Parcelable.Creator<DeleteStatusRequestDTO>() {

            @Override
            public DeleteStatusRequestDTO createFromParcel(final Parcel in) {
                return new DeleteStatusRequestDTO(in);
            }

            @Override
            public DeleteStatusRequestDTO[] newArray(final int size) {
                return new DeleteStatusRequestDTO[size];
            }

        };
        
        /*Empty constructor*/
        public DeleteStatusRequestDTO() {
        	super();
        }

        @SuppressWarnings("boxing")
        public DeleteStatusRequestDTO(final Parcel in){
        	super(in);
        }

        @Override
        public final boolean equals(Object object){
            // A reference to the same instance returns true without serializing anything.
            if(this == object)
                return true;
            else if(object instanceof DeleteStatusRequestDTO){
                DeleteStatusRequestDTO input = (DeleteStatusRequestDTO) object;
                JSONObject thisJson;
                try {
                    // Both sides go through the same DAO, and the JSON strings must match
                    // character by character, including key order.
                    thisJson = DeleteStatusRequestDAO.getInstance().serialize(this);
                    JSONObject inputJson = DeleteStatusRequestDAO.getInstance().serialize(input);
                    return thisJson.toString().equals(inputJson.toString());
                } catch (Exception ex) {
                    // If either serialization throws, the trace is printed and the method falls
                    // through to return false.
                    ex.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Hashes the same JSON text that equals compares, so two equal objects get equal hashes
         * whenever serialization succeeds.
         */
        @Override
        public final int hashCode(){
            JSONObject thisJson;
            try {
                thisJson = DeleteStatusRequestDAO.getInstance().serialize(this);
                return thisJson.toString().hashCode();
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure, the hash of the caught exception object is returned instead, so the
                // result can change from one call to the next.
                return ex.hashCode();
            }
        }
}

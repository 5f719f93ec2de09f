/*
 * Final delete-proposal-comment request model extending a nested base class that holds its data
 * and reads it from a Parcel. The DeleteProposalCommentRequestDAO singleton serializes instances
 * to JSON. equals compares those strings and hashCode hashes them, so equal requests get equal
 * hashes while serialization succeeds. A static CREATOR serves Android's unparceling.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DeleteProposalCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class DeleteProposalCommentRequestDTO extends DecathlonDTOBundle.BaseDeleteProposalCommentRequestDTO{

    public DeleteProposalCommentRequestDTO(){
        super();
    }



    public DeleteProposalCommentRequestDTO(Parcel in){
        super(in);
    }

    /**
     * A self-comparison returns true without serializing. A null or different-type argument fails
     * instanceof and returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DeleteProposalCommentRequestDTO) {
            DeleteProposalCommentRequestDTO deleteProposalCommentRequest = (DeleteProposalCommentRequestDTO) object;
            try {
                JSONObject json1 = DeleteProposalCommentRequestDAO.getInstance().serialize(this);
                JSONObject json2 = DeleteProposalCommentRequestDAO.getInstance().serialize(deleteProposalCommentRequest);
                // Equality is textual, so any field the DAO writes differently makes the requests
                // unequal.
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the serialized JSON. If serialization fails, the trace is printed and the exception's
     * hash is returned instead.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = DeleteProposalCommentRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Parcelable factory that Android finds by this exact name. createFromParcel defers to the
     * Parcel constructor, and newArray returns null slots.
     */
    public static final Parcelable.Creator<DeleteProposalCommentRequestDTO> CREATOR = new Parcelable.Creator<DeleteProposalCommentRequestDTO>() {
        @Override
        public DeleteProposalCommentRequestDTO createFromParcel(Parcel in){
            return new DeleteProposalCommentRequestDTO(in);
        }

        @Override
        public DeleteProposalCommentRequestDTO[] newArray(int size){
            return new DeleteProposalCommentRequestDTO[size];
        }
    };
}

/*
 * Final delete-comment request model built on a nested base class that supplies its fields and
 * Parcel constructor. Value equality runs through the DeleteCommentRequestDAO singleton: both
 * equals and hashCode serialize the request to JSON and use that string, so they stay consistent.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DeleteCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class DeleteCommentRequestDTO extends DecathlonDTOBundle.BaseDeleteCommentRequestDTO{

    public DeleteCommentRequestDTO(){
        super();
    }



    public DeleteCommentRequestDTO(Parcel in){
        super(in);
    }

    /**
     * The identity check comes first. Otherwise the argument must be a DeleteCommentRequestDTO and
     * its serialized JSON must match this object's exactly, and null falls through to false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DeleteCommentRequestDTO) {
            DeleteCommentRequestDTO deleteCommentRequest = (DeleteCommentRequestDTO) object;
            try {
                JSONObject json1 = DeleteCommentRequestDAO.getInstance().serialize(this);
                JSONObject json2 = DeleteCommentRequestDAO.getInstance().serialize(deleteCommentRequest);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                // Any failure in either serialization is printed, and the method returns false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the hash of the JSON string, or the exception's hash if serialization fails.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = DeleteCommentRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Android resolves this field by the name CREATOR to rebuild requests from a Parcel. newArray
     * only sizes an empty array.
     */
    public static final Parcelable.Creator<DeleteCommentRequestDTO> CREATOR = new Parcelable.Creator<DeleteCommentRequestDTO>() {
        @Override
        public DeleteCommentRequestDTO createFromParcel(Parcel in){
            return new DeleteCommentRequestDTO(in);
        }

        @Override
        public DeleteCommentRequestDTO[] newArray(int size){
            return new DeleteCommentRequestDTO[size];
        }
    };
}

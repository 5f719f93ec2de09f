/*
 * Final comment model that takes its content and parcel constructor from a nested base class. The
 * CommentDAO singleton serializes the comment to JSON for both equals and hashCode, so two
 * comments are the same value only when they serialize to identical text. CREATOR restores
 * instances from parcels.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.CommentDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class CommentDTO extends DecathlonDTOBundle.BaseCommentDTO{

    public CommentDTO(){
        super();
    }



    public CommentDTO(Parcel in){
        super(in);
    }

    /**
     * Identity is checked first. Other CommentDTO instances are compared by their JSON strings,
     * and any other type gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof CommentDTO) {
            CommentDTO comment = (CommentDTO) object;
            try {
                JSONObject json1 = CommentDAO.getInstance().serialize(this);
                JSONObject json2 = CommentDAO.getInstance().serialize(comment);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the hash of the JSON string, matching equals. If serialization throws, the trace is
     * printed and the exception's hash is returned.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = CommentDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Android reads this static field to unparcel comments.
     */
    public static final Parcelable.Creator<CommentDTO> CREATOR = new Parcelable.Creator<CommentDTO>() {
        @Override
        public CommentDTO createFromParcel(Parcel in){
            return new CommentDTO(in);
        }

        @Override
        public CommentDTO[] newArray(int size){
            return new CommentDTO[size];
        }
    };
}

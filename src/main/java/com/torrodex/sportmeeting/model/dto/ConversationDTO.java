/*
 * Final conversation model extending a nested base class that holds its fields and reads them from
 * a Parcel. The ConversationDAO singleton turns instances into JSON, and equals and hashCode both
 * use that text, so the same fields decide equality and the hash. CREATOR serves Android's
 * unparceling.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.ConversationDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class ConversationDTO extends DecathlonDTOBundle.BaseConversationDTO{

    public ConversationDTO(){
        super();
    }



    public ConversationDTO(Parcel in){
        super(in);
    }

    /**
     * Serializes both conversations and compares the JSON strings. An exception during
     * serialization is printed and yields false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ConversationDTO) {
            ConversationDTO conversation = (ConversationDTO) object;
            try {
                JSONObject json1 = ConversationDAO.getInstance().serialize(this);
                JSONObject json2 = ConversationDAO.getInstance().serialize(conversation);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Consistent with equals because it hashes the same serialized string.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = ConversationDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Android looks up this exact field name. newArray sizes an array whose elements start out
     * null.
     */
    public static final Parcelable.Creator<ConversationDTO> CREATOR = new Parcelable.Creator<ConversationDTO>() {
        @Override
        public ConversationDTO createFromParcel(Parcel in){
            return new ConversationDTO(in);
        }

        @Override
        public ConversationDTO[] newArray(int size){
            return new ConversationDTO[size];
        }
    };
}

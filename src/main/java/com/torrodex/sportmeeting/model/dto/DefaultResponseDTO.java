/*
 * Final default response model whose state and parcel reading come from a nested base class.
 * Equality and hashing are both derived from JSON produced by the DefaultResponseDAO singleton. A
 * public static CREATOR lets Android recreate responses from a Parcel.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class DefaultResponseDTO extends DecathlonDTOBundle.BaseDefaultResponseDTO{

    public DefaultResponseDTO(){
        super();
    }



    public DefaultResponseDTO(Parcel in){
        super(in);
    }

    /**
     * Two responses are equal only when serializing both yields identical strings. The final class
     * means instanceof matches just this type.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DefaultResponseDTO) {
            DefaultResponseDTO defaultResponse = (DefaultResponseDTO) object;
            try {
                JSONObject json1 = DefaultResponseDAO.getInstance().serialize(this);
                JSONObject json2 = DefaultResponseDAO.getInstance().serialize(defaultResponse);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                // A serialization exception is printed and swallowed, so the method returns false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the same JSON string used by equals. If serialization throws, the exception's hash is
     * returned.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = DefaultResponseDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Factory for unparceling. It delegates to the Parcel constructor and allocates null-filled
     * arrays.
     */
    public static final Parcelable.Creator<DefaultResponseDTO> CREATOR = new Parcelable.Creator<DefaultResponseDTO>() {
        @Override
        public DefaultResponseDTO createFromParcel(Parcel in){
            return new DefaultResponseDTO(in);
        }

        @Override
        public DefaultResponseDTO[] newArray(int size){
            return new DefaultResponseDTO[size];
        }
    };
}

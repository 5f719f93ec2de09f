/*
 * Final auth response model whose fields and parcel constructor come from a nested base class.
 * Equality and hashing both go through the AuthResponseDAO singleton: each call serializes the
 * object to JSON and works on that string, so every comparison pays for full serialization.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.AuthResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class AuthResponseDTO extends DecathlonDTOBundle.BaseAuthResponseDTO{

    public AuthResponseDTO(){
        super();
    }



    public AuthResponseDTO(Parcel in){
        super(in);
    }

    /**
     * Reference equality returns early. Otherwise both objects are serialized and their JSON
     * strings must match character for character.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof AuthResponseDTO) {
            AuthResponseDTO authResponse = (AuthResponseDTO) object;
            try {
                JSONObject json1 = AuthResponseDAO.getInstance().serialize(this);
                JSONObject json2 = AuthResponseDAO.getInstance().serialize(authResponse);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the JSON string hash, so it stays in step with equals whenever serialization succeeds.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = AuthResponseDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Creator used by Android when unparceling. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<AuthResponseDTO> CREATOR = new Parcelable.Creator<AuthResponseDTO>() {
        @Override
        public AuthResponseDTO createFromParcel(Parcel in){
            return new AuthResponseDTO(in);
        }

        @Override
        public AuthResponseDTO[] newArray(int size){
            return new AuthResponseDTO[size];
        }
    };
}

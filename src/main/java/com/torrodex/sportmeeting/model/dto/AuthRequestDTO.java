/*
 * Final auth request model that inherits its state and parceling from a nested base class. It
 * defines equals and hashCode by serializing through the AuthRequestDAO singleton and using the
 * JSON string, and it exposes the CREATOR that Android needs to unparcel it.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.AuthRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class AuthRequestDTO extends DecathlonDTOBundle.BaseAuthRequestDTO{

    public AuthRequestDTO(){
        super();
    }



    public AuthRequestDTO(Parcel in){
        super(in);
    }

    /**
     * Two requests are equal only when serialize yields identical text for both. Because the class
     * is final, instanceof admits only this exact type.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof AuthRequestDTO) {
            AuthRequestDTO authRequest = (AuthRequestDTO) object;
            try {
                JSONObject json1 = AuthRequestDAO.getInstance().serialize(this);
                JSONObject json2 = AuthRequestDAO.getInstance().serialize(authRequest);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the same JSON string that equals compares, so equal objects hash alike while
     * serialization succeeds. On failure, the exception's hash is returned.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = AuthRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Android finds this public static field by the name CREATOR to rebuild parceled instances.
     */
    public static final Parcelable.Creator<AuthRequestDTO> CREATOR = new Parcelable.Creator<AuthRequestDTO>() {
        @Override
        public AuthRequestDTO createFromParcel(Parcel in){
            return new AuthRequestDTO(in);
        }

        @Override
        public AuthRequestDTO[] newArray(int size){
            return new AuthRequestDTO[size];
        }
    };
}

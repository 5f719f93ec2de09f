/*
 * Final coordinate model whose data and Parcel reading come from a nested base class. Value
 * equality is defined by JSON from the CoordinateDAO singleton: equals compares the serialized
 * strings and hashCode hashes them, so the two agree.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.CoordinateDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class CoordinateDTO extends DecathlonDTOBundle.BaseCoordinateDTO{

    public CoordinateDTO(){
        super();
    }



    public CoordinateDTO(Parcel in){
        super(in);
    }

    /**
     * An object equals itself immediately. For another CoordinateDTO, both are serialized and must
     * give identical JSON text, and null or other types give false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof CoordinateDTO) {
            CoordinateDTO coordinate = (CoordinateDTO) object;
            try {
                JSONObject json1 = CoordinateDAO.getInstance().serialize(this);
                JSONObject json2 = CoordinateDAO.getInstance().serialize(coordinate);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Serialization errors are printed, and the exception's hash is returned in place of a content
     * hash.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = CoordinateDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Parcelable creator that Android resolves by the field name CREATOR. It rebuilds coordinates
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<CoordinateDTO> CREATOR = new Parcelable.Creator<CoordinateDTO>() {
        @Override
        public CoordinateDTO createFromParcel(Parcel in){
            return new CoordinateDTO(in);
        }

        @Override
        public CoordinateDTO[] newArray(int size){
            return new CoordinateDTO[size];
        }
    };
}

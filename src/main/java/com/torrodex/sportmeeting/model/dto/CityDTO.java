/*
 * Final city model built on a nested base class. It gets value equality from the JSON that CityDAO
 * produces and implements Listable so list code can filter and display cities by name. Both search
 * and getText read getName(), while equals and hashCode serialize through the CityDAO singleton.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dao.CityDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class CityDTO extends DecathlonDTOBundle.BaseCityDTO implements Listable{

    public CityDTO(){
        super();
    }



    public CityDTO(Parcel in){
        super(in);
    }

    /**
     * Cities are equal when their serialized JSON strings match. A null or non-city argument
     * returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof CityDTO) {
            CityDTO city = (CityDTO) object;
            try {
                JSONObject json1 = CityDAO.getInstance().serialize(this);
                JSONObject json2 = CityDAO.getInstance().serialize(city);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the serialized JSON so that equal cities hash alike.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = CityDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    public static final Parcelable.Creator<CityDTO> CREATOR = new Parcelable.Creator<CityDTO>() {
        @Override
        public CityDTO createFromParcel(Parcel in){
            return new CityDTO(in);
        }

        @Override
        public CityDTO[] newArray(int size){
            return new CityDTO[size];
        }
    };


    /**
     * A case-sensitive substring test on the name. For "Lyon", the pattern "yo" returns true, "ly"
     * returns false, and an empty pattern always matches.
     */
    @Override
    public boolean search(String searchPattern) {
        return getName().contains(searchPattern);
    }

    /**
     * The name shown for this city in a list.
     */
    @Override
    public String getText() {
        return getName();
    }
}

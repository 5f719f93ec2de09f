/*
 * Parcelable place holding optional district, city and province parts, with getFullPlace composing
 * them into one label. Equality and hashing compare the JSON text that the shared PlaceDAO
 * produces.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.PlaceDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final class PlaceDTO extends DecathlonDTOBundle.BasePlaceDTO {

    public static final Parcelable.Creator<PlaceDTO> CREATOR = new Parcelable.Creator<PlaceDTO>() {
        @Override
        public PlaceDTO createFromParcel(Parcel p) {
            return new PlaceDTO(p);
        }

        @Override
        public PlaceDTO[] newArray(int n) {
            return new PlaceDTO[n];
        }
    };

    public PlaceDTO() {
        // do nothing
    }

    public PlaceDTO(Parcel in) {
        super(in);
    }

    /**
     * Identity gives true and non-PlaceDTO objects give false. A serialization failure is printed
     * and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PlaceDTO)) {
            return false;
        }
        try {
            PlaceDAO serializer = PlaceDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((PlaceDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            PlaceDAO serializer = PlaceDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }

    /**
     * Takes each non-null part with a non-empty name, in the order district, city, province. A
     * city is joined with ", " and a province goes in parentheses, but whichever part comes first
     * stands alone. For example, district Centro, city Madrid and province Madrid give "Centro,
     * Madrid (Madrid)". City Madrid with province Madrid gives "Madrid (Madrid)". Only a province
     * gives just its name, and no usable part gives "".
     */
    public String getFullPlace() {
        String fullPlace = "";
        DistrictDTO district = getDistrict();
        if (district != null && !StringUtils.isEmpty(district.getName())) {
            fullPlace = district.getName();
        }
        CityDTO city = getCity();
        if (city != null && !StringUtils.isEmpty(city.getName())) {
            if (StringUtils.isEmpty(fullPlace)) {
                fullPlace = city.getName();
            } else {
                fullPlace = fullPlace + ", " + city.getName();
            }
        }
        ProvinceDTO province = getProvince();
        if (province != null && !StringUtils.isEmpty(province.getName())) {
            if (StringUtils.isEmpty(fullPlace)) {
                fullPlace = province.getName();
            } else {
                fullPlace = fullPlace + " (" + province.getName() + ")";
            }
        }
        return fullPlace;
    }
}

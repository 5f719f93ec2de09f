/*
 * Parcelable province that can sit in a Listable list, offering its name as display text and a
 * substring search over that name. Equality and hashing compare the JSON text that the shared
 * ProvinceDAO produces.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dao.ProvinceDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class ProvinceDTO extends DecathlonDTOBundle.BaseProvinceDTO implements Listable {

    public static final Parcelable.Creator<ProvinceDTO> CREATOR = new Parcelable.Creator<ProvinceDTO>() {
        @Override
        public ProvinceDTO createFromParcel(Parcel p) {
            return new ProvinceDTO(p);
        }

        @Override
        public ProvinceDTO[] newArray(int n) {
            return new ProvinceDTO[n];
        }
    };

    public ProvinceDTO() {
        // do nothing
    }

    public ProvinceDTO(Parcel in) {
        super(in);
    }

    /**
     * Identity gives true and other types give false. When serialization throws, the trace is
     * printed and false is returned.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProvinceDTO)) {
            return false;
        }
        try {
            ProvinceDAO serializer = ProvinceDAO.getInstance();
            JSONObject data1 = serializer.serialize(this);
            JSONObject data2 = serializer.serialize((ProvinceDTO) obj);
            return data1.toString().equals(data2.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            ProvinceDAO serializer = ProvinceDAO.getInstance();
            JSONObject data = serializer.serialize(this);
            return data.toString().hashCode();
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.hashCode();
        }
    }

    /**
     * Case-sensitive substring test on the name: an empty pattern matches every province, and
     * "adr" matches "Madrid" but "mad" does not. A null pattern or a null name throws
     * NullPointerException.
     */
    @Override
    public boolean search(String searchPattern) {
        return getName().contains(searchPattern);
    }

    /**
     * Listable gets the raw name as this entry's text, with no further formatting.
     */
    @Override
    public String getText() {
        return getName();
    }
}

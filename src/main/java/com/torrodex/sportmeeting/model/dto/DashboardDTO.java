/*
 * Final dashboard model backed by a nested base class for its content and parcel constructor.
 * equals and hashCode both serialize through the DashboardDAO singleton and work on the JSON
 * string, so dashboards are equal exactly when they serialize identically.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.DashboardDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class DashboardDTO extends DecathlonDTOBundle.BaseDashboardDTO{

    public DashboardDTO(){
        super();
    }



    public DashboardDTO(Parcel in){
        super(in);
    }

    /**
     * Each call serializes both dashboards before comparing. A serialization exception is printed
     * and leads to false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DashboardDTO) {
            DashboardDTO dashboard = (DashboardDTO) object;
            try {
                JSONObject json1 = DashboardDAO.getInstance().serialize(this);
                JSONObject json2 = DashboardDAO.getInstance().serialize(dashboard);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the JSON text that equals compares, keeping equal dashboards in the same hash bucket.
     */
    @Override
    public int hashCode() {
        try {
            JSONObject json = DashboardDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Android uses this CREATOR to turn a Parcel back into a DashboardDTO.
     */
    public static final Parcelable.Creator<DashboardDTO> CREATOR = new Parcelable.Creator<DashboardDTO>() {
        @Override
        public DashboardDTO createFromParcel(Parcel in){
            return new DashboardDTO(in);
        }

        @Override
        public DashboardDTO[] newArray(int size){
            return new DashboardDTO[size];
        }
    };
}

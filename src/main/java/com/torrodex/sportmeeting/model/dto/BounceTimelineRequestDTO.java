/*
 * Final bounce-timeline request model built on a nested base class that supplies its data and
 * parcel reading. equals and hashCode both serialize through the BounceTimelineRequestDAO
 * singleton and use the JSON text, which keeps the two consistent. A static CREATOR lets Android
 * rebuild instances from a Parcel.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.BounceTimelineRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class BounceTimelineRequestDTO extends DecathlonDTOBundle.BaseBounceTimelineRequestDTO{

    public BounceTimelineRequestDTO(){
        super();
    }



    public BounceTimelineRequestDTO(Parcel in){
        super(in);
    }

    /**
     * The argument is cast only after instanceof succeeds, so null returns false. The result is
     * true only if both serialized strings are identical.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof BounceTimelineRequestDTO) {
            BounceTimelineRequestDTO bounceTimelineRequest = (BounceTimelineRequestDTO) object;
            try {
                JSONObject json1 = BounceTimelineRequestDAO.getInstance().serialize(this);
                JSONObject json2 = BounceTimelineRequestDAO.getInstance().serialize(bounceTimelineRequest);
                return json1.toString().equals(json2.toString());
            } catch (Exception e) {
                // A serialization failure is printed and swallowed, and the method then returns
                // false.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            JSONObject json = BounceTimelineRequestDAO.getInstance().serialize(this);
            return json.toString().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return e.hashCode();
        }
    }



    /**
     * Required Parcelable factory, looked up by this exact field name. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BounceTimelineRequestDTO> CREATOR = new Parcelable.Creator<BounceTimelineRequestDTO>() {
        @Override
        public BounceTimelineRequestDTO createFromParcel(Parcel in){
            return new BounceTimelineRequestDTO(in);
        }

        @Override
        public BounceTimelineRequestDTO[] newArray(int size){
            return new BounceTimelineRequestDTO[size];
        }
    };
}

/*
 * Request object keyed by a user id, with its fields held by the base class. This class adds the
 * Parcelable factory and makes equals and hashCode depend on the JSON text written by the
 * RequestByUserIdDAO singleton: identical text means equal objects and equal hash codes.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByUserIdDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByUserIdDTO extends DecathlonDTOBundle.BaseRequestByUserIdDTO
{
    // Parcelable
    public static final Parcelable.Creator<RequestByUserIdDTO> CREATOR = new Parcelable.Creator<RequestByUserIdDTO>()
    {
        @Override
        public RequestByUserIdDTO createFromParcel(Parcel source)
        {
            // Reconstruction goes through the Parcel constructor, which hands the Parcel straight
            // to the base class to read the fields.
            return new RequestByUserIdDTO(source);
        }

        @Override
        public RequestByUserIdDTO[] newArray(int size)
        {
            // Android uses this when it unpacks arrays of this type; every slot starts out null.
            return new RequestByUserIdDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByUserIdDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByUserIdDTO(Parcel source)
    {
        super(source);
    }

    // Object

    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        if (this == o)
        {
            equal = true;
        }
        else if (o instanceof RequestByUserIdDTO)
        {
            // The instanceof check above has already rejected null and every other class,
            // including other request types with similar fields, before this cast.
            RequestByUserIdDTO other = (RequestByUserIdDTO)o;
            try
            {
                JSONObject jsobThis = RequestByUserIdDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByUserIdDAO.getInstance().serialize(other);
                equal = jsobThis.toString().equals(jsobOther.toString());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 0;
        try
        {
            JSONObject jsob = RequestByUserIdDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            hashCode = ex.hashCode();
        }
        return hashCode;
    }

}

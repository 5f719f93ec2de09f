/*
 * Request object whose fields and Parcel reading come from its base class in the DTO bundle. This
 * class adds the Parcelable factory and bases equality and hashing on the JSON text that
 * RequestByPageDAO produces, so two instances are equal exactly when they serialize to the same
 * string.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByPageDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByPageDTO extends DecathlonDTOBundle.BaseRequestByPageDTO
{
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * returns an array of the requested size whose slots are null.
     */
    public static final Parcelable.Creator<RequestByPageDTO> CREATOR = new Parcelable.Creator<RequestByPageDTO>()
    {
        @Override
        public RequestByPageDTO createFromParcel(Parcel source)
        {
            return new RequestByPageDTO(source);
        }

        @Override
        public RequestByPageDTO[] newArray(int size)
        {
            return new RequestByPageDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByPageDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByPageDTO(Parcel source)
    {
        super(source);
    }

    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        if (this == o)
        {
            equal = true;
        }
        else if (o instanceof RequestByPageDTO)
        {
            RequestByPageDTO other = (RequestByPageDTO)o;
            try
            {
                // Both sides go through the same DAO singleton, so only the fields that serializer
                // writes take part in the comparison; any exception leaves equal false.
                JSONObject jsobThis = RequestByPageDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByPageDAO.getInstance().serialize(other);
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
            JSONObject jsob = RequestByPageDAO.getInstance().serialize(this);
            // Hashing the same JSON string that equals compares keeps equal objects on equal hash
            // codes.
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

/*
 * Timeline-status request object whose state and Parcel handling sit in its base class. The
 * factory here rebuilds it from a Parcel. Equality and hashing both run it through the
 * RequestByTimelineStatusIdDAO singleton and work on the JSON string that results, so any field
 * the serializer writes affects both.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByTimelineStatusIdDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByTimelineStatusIdDTO extends DecathlonDTOBundle.BaseRequestByTimelineStatusIdDTO
{
    /**
     * Static factory that Android requires on a Parcelable; each createFromParcel call builds a
     * new instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<RequestByTimelineStatusIdDTO> CREATOR = new Parcelable.Creator<RequestByTimelineStatusIdDTO>()
    {
        @Override
        public RequestByTimelineStatusIdDTO createFromParcel(Parcel source)
        {
            return new RequestByTimelineStatusIdDTO(source);
        }

        @Override
        public RequestByTimelineStatusIdDTO[] newArray(int size)
        {
            return new RequestByTimelineStatusIdDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByTimelineStatusIdDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByTimelineStatusIdDTO(Parcel source)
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
        else if (o instanceof RequestByTimelineStatusIdDTO)
        {
            RequestByTimelineStatusIdDTO other = (RequestByTimelineStatusIdDTO)o;
            try
            {
                JSONObject jsobThis = RequestByTimelineStatusIdDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByTimelineStatusIdDAO.getInstance().serialize(other);
                // Comparison is on the exact JSON text, so equal objects must serialize with the
                // same key order and value formatting from this DAO.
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
            JSONObject jsob = RequestByTimelineStatusIdDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // If serialization throws, the hash is taken from the caught exception object instead
            // of keeping the initial zero.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }
}

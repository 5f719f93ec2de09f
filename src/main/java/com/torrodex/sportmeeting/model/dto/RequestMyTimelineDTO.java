/*
 * Request object for the user's own timeline, with its fields and Parcel reading provided by the
 * base class. This class adds the Parcelable factory and bases equals and hashCode on the JSON
 * string produced by the RequestMyTimelineDAO singleton, so equal text gives equal objects and
 * equal hashes.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestMyTimelineDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestMyTimelineDTO extends DecathlonDTOBundle.BaseRequestMyTimelineDTO
{
    // Parcelable
    public static final Parcelable.Creator<RequestMyTimelineDTO> CREATOR = new Parcelable.Creator<RequestMyTimelineDTO>()
    {
        @Override
        public RequestMyTimelineDTO createFromParcel(Parcel source)
        {
            // Called by Android to recreate the request; the base class constructor reads the
            // fields from the Parcel.
            return new RequestMyTimelineDTO(source);
        }

        @Override
        public RequestMyTimelineDTO[] newArray(int size)
        {
            // Returns an array of the requested length with null entries, as Android expects from
            // a Parcelable factory.
            return new RequestMyTimelineDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestMyTimelineDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestMyTimelineDTO(Parcel source)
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
        else if (o instanceof RequestMyTimelineDTO)
        {
            RequestMyTimelineDTO other = (RequestMyTimelineDTO)o;
            try
            {
                JSONObject jsobThis = RequestMyTimelineDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestMyTimelineDAO.getInstance().serialize(other);
                // Two distinct instances are equal only when both serialize without error and
                // produce identical JSON text; a failure on either side leaves the result false.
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
            JSONObject jsob = RequestMyTimelineDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // On a serialization error the hash falls back to the exception's hash code instead of
            // staying zero.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }
}

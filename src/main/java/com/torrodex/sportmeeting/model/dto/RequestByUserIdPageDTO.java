/*
 * Paged request object for a user id, whose fields and Parcel reading live in its base class.
 * Besides the Parcelable factory, it defines equality and hashing by serializing through the
 * RequestByUserIdPageDAO singleton and working on the resulting JSON string.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByUserIdPageDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByUserIdPageDTO extends DecathlonDTOBundle.BaseRequestByUserIdPageDTO
{
    // Parcelable
    public static final Parcelable.Creator<RequestByUserIdPageDTO> CREATOR = new Parcelable.Creator<RequestByUserIdPageDTO>()
    {
        @Override
        public RequestByUserIdPageDTO createFromParcel(Parcel source)
        {
            // Called by Android with a Parcel positioned at this object's data; the base class
            // reads the fields in the order it wrote them.
            return new RequestByUserIdPageDTO(source);
        }

        @Override
        public RequestByUserIdPageDTO[] newArray(int size)
        {
            return new RequestByUserIdPageDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByUserIdPageDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByUserIdPageDTO(Parcel source)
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
        else if (o instanceof RequestByUserIdPageDTO)
        {
            RequestByUserIdPageDTO other = (RequestByUserIdPageDTO)o;
            try
            {
                // Each call serializes the current field values, so a change to a field after the
                // object is stored in a hash-based collection also changes its hash code and
                // equality.
                JSONObject jsobThis = RequestByUserIdPageDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByUserIdPageDAO.getInstance().serialize(other);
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
            JSONObject jsob = RequestByUserIdPageDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed serialization is printed, and the exception's hash code becomes the result
            // instead of the initial zero.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }

}

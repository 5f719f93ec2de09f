/*
 * Paged request object for a user id and sport name, with its fields held in the base class. It
 * provides the Parcelable factory, and equals and hashCode both serialize through the
 * RequestByUserIdSportNamePageDAO singleton, so two instances match only when their JSON strings
 * match character for character.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByUserIdSportNamePageDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByUserIdSportNamePageDTO extends DecathlonDTOBundle.BaseRequestByUserIdSportNamePageDTO
{
    public static final Parcelable.Creator<RequestByUserIdSportNamePageDTO> CREATOR = new Parcelable.Creator<RequestByUserIdSportNamePageDTO>()
    {
        @Override
        public RequestByUserIdSportNamePageDTO createFromParcel(Parcel source)
        {
            // Each call builds a new instance whose fields the base class reads from the Parcel in
            // the order it wrote them.
            return new RequestByUserIdSportNamePageDTO(source);
        }

        @Override
        public RequestByUserIdSportNamePageDTO[] newArray(int size)
        {
            // Android calls this to allocate arrays of this type when unpacking; the slots hold
            // null.
            return new RequestByUserIdSportNamePageDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByUserIdSportNamePageDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByUserIdSportNamePageDTO(Parcel source)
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
        else if (o instanceof RequestByUserIdSportNamePageDTO)
        {
            RequestByUserIdSportNamePageDTO other = (RequestByUserIdSportNamePageDTO)o;
            try
            {
                JSONObject jsobThis = RequestByUserIdSportNamePageDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByUserIdSportNamePageDAO.getInstance().serialize(other);
                // String equality on the serialized form means that two JSON texts with the same
                // values in a different key order count as different.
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
            JSONObject jsob = RequestByUserIdSportNamePageDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // When serialization fails, the hash comes from the caught exception rather than from
            // the request's fields.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }
}

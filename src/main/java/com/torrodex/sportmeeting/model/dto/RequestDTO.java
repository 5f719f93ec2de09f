/*
 * Request object whose fields and Parcel handling sit in its base class. It adds the Parcelable
 * factory, JSON-based equality and hashing through the RequestDAO singleton, and a helper that
 * joins the name and last name into one display string.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestDTO extends DecathlonDTOBundle.BaseRequestDTO
{
    public static final Parcelable.Creator<RequestDTO> CREATOR = new Parcelable.Creator<RequestDTO>()
    {
        @Override
        public RequestDTO createFromParcel(Parcel source)
        {
            // Rebuilds the request from a Parcel through the constructor that hands the Parcel to
            // the base class.
            return new RequestDTO(source);
        }

        @Override
        public RequestDTO[] newArray(int size)
        {
            return new RequestDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestDTO()
    {
        super();
    }
    /**
     * Constructor by Parcel.
     */
    public RequestDTO(Parcel source)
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
        else if (o instanceof RequestDTO)
        {
            RequestDTO other = (RequestDTO)o;
            try
            {
                JSONObject jsobThis = RequestDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestDAO.getInstance().serialize(other);
                // Comparing the serialized text means that every field RequestDAO writes, name and
                // last name included, must match for the objects to be equal.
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
            JSONObject jsob = RequestDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // The catch gives the exception's hash code instead of zero when serialization throws.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }

    public String getFullName()
    {
        // Joins the two parts with one space, so a name "x" and a last name "y" give "x y"; string
        // concatenation turns a null part into the text "null".
        return getName() + " " + getLastName();
    }

}

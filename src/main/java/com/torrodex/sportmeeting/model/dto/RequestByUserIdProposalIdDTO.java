/*
 * Request object for a user id together with a proposal id, with its state in the base class. It
 * supplies the Parcelable factory, and equals and hashCode serialize through the
 * RequestByUserIdProposalIdDAO singleton, so two instances match exactly when their JSON strings
 * are identical.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByUserIdProposalIdDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByUserIdProposalIdDTO extends DecathlonDTOBundle.BaseRequestByUserIdProposalIdDTO
{
    public static final Parcelable.Creator<RequestByUserIdProposalIdDTO> CREATOR = new Parcelable.Creator<RequestByUserIdProposalIdDTO>()
    {
        @Override
        public RequestByUserIdProposalIdDTO createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, which passes the Parcel to the base class
            // unchanged.
            return new RequestByUserIdProposalIdDTO(source);
        }

        @Override
        public RequestByUserIdProposalIdDTO[] newArray(int size)
        {
            // Returns a null-filled array of the requested size for Android's Parcel array
            // handling.
            return new RequestByUserIdProposalIdDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByUserIdProposalIdDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByUserIdProposalIdDTO(Parcel source)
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
        else if (o instanceof RequestByUserIdProposalIdDTO)
        {
            RequestByUserIdProposalIdDTO other = (RequestByUserIdProposalIdDTO)o;
            try
            {
                JSONObject jsobThis = RequestByUserIdProposalIdDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByUserIdProposalIdDAO.getInstance().serialize(other);
                // Only the JSON strings are compared, so the comparison covers exactly the fields
                // the DAO serializes and nothing else about the objects.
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
            JSONObject jsob = RequestByUserIdProposalIdDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // This fallback runs only when serialize throws; the hash then comes from the
            // exception object, not from the request's fields.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }
}

/*
 * Request object built on the bundle's proposal-id base class, which holds the fields and reads
 * them from a Parcel. The class adds the Parcelable factory and defines equals and hashCode by
 * serializing through the RequestByProposalIdDAO singleton, then comparing or hashing the
 * resulting JSON text.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByProposalIdDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByProposalIdDTO extends DecathlonDTOBundle.BaseRequestByProposalIdDTO
{
    public static final Parcelable.Creator<RequestByProposalIdDTO> CREATOR = new Parcelable.Creator<RequestByProposalIdDTO>()
    {
        @Override
        public RequestByProposalIdDTO createFromParcel(Parcel source)
        {
            return new RequestByProposalIdDTO(source);
        }

        @Override
        public RequestByProposalIdDTO[] newArray(int size)
        {
            return new RequestByProposalIdDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByProposalIdDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByProposalIdDTO(Parcel source)
    {
        // The CREATOR above calls this when Android unpacks a Parcel; the fields are read in
        // whatever order the base class wrote them.
        super(source);
    }

    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        // The same reference returns true at once, without serializing either object.
        if (this == o)
        {
            equal = true;
        }
        else if (o instanceof RequestByProposalIdDTO)
        {
            RequestByProposalIdDTO other = (RequestByProposalIdDTO)o;
            try
            {
                JSONObject jsobThis = RequestByProposalIdDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByProposalIdDAO.getInstance().serialize(other);
                equal = jsobThis.toString().equals(jsobOther.toString());
            }
            catch (Exception ex)
            {
                // On a serialization error the trace is printed and equal stays false, so the
                // object then compares unequal even to a copy with the same fields.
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
            JSONObject jsob = RequestByProposalIdDAO.getInstance().serialize(this);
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

/*
 * Gives the proposal-request fields of its superclass a final Parcelable type. Creation from a
 * Parcel goes through CREATOR into the Parcel constructor, and the superclass does the reading.
 * equals and hashCode each call the SendProposalRequestDAO singleton's serialize method and
 * operate on the resulting JSON string. Two requests are equal exactly when that string matches,
 * and each one's hash is that string's hash.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendProposalRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a proposal sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendProposalRequestDTO extends DecathlonDTOBundle.BaseSendProposalRequestDTO
{
    /**
     * Android locates this public static field by name to unparcel instances; newArray returns a
     * typed array of nulls.
     */
    public static final Parcelable.Creator<SendProposalRequestDTO> CREATOR = new Parcelable.Creator<SendProposalRequestDTO>()
    {
        @Override
        public SendProposalRequestDTO createFromParcel(Parcel in)
        {
            return new SendProposalRequestDTO(in);
        }

        @Override
        public SendProposalRequestDTO[] newArray(int size)
        {
            return new SendProposalRequestDTO[size];
        }
    };

    public SendProposalRequestDTO()
    {
        super();
    }

    public SendProposalRequestDTO(final Parcel in)
    {
        super(in);
    }

    @Override
    public boolean equals(Object object)
    {
        boolean equals = false;
        if (this == object)
        {
            equals = true;
        }
        else if (object instanceof SendProposalRequestDTO)
        {
            SendProposalRequestDTO instance = (SendProposalRequestDTO) object;
            try
            {
                SendProposalRequestDAO proposalRequestDAO = SendProposalRequestDAO.getInstance();
                JSONObject jsonObject1 = proposalRequestDAO.serialize(this);
                JSONObject jsonObject2 = proposalRequestDAO.serialize(instance);
                // A throw from either serialize call lands in the catch, so the result stays
                // false.
                equals = jsonObject1.toString().equals(jsonObject2.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return equals;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 0;
        try
        {
            JSONObject jsonObject = SendProposalRequestDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The fallback hash is taken from the caught exception object, not from any request
            // field.
            hashCode = e.hashCode();
        }

        return hashCode;
    }
}

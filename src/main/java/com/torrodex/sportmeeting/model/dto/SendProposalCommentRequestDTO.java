/*
 * Provides a concrete Parcelable class for the proposal-comment request fields that the superclass
 * holds. CREATOR and the Parcel constructor leave parcel reading to the superclass, and newArray
 * returns an array of nulls. Value equality works by serializing both objects with the
 * SendProposalCommentRequestDAO singleton and comparing the JSON text, and hashCode hashes that
 * same text. Any change to what the DAO writes therefore changes equality and hashing together.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendProposalCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a proposal comment sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendProposalCommentRequestDTO extends DecathlonDTOBundle.BaseSendProposalCommentRequestDTO
{
    public static final Parcelable.Creator<SendProposalCommentRequestDTO> CREATOR = new Parcelable.Creator<SendProposalCommentRequestDTO>()
    {
        @Override
        public SendProposalCommentRequestDTO createFromParcel(Parcel in)
        {
            return new SendProposalCommentRequestDTO(in);
        }

        @Override
        public SendProposalCommentRequestDTO[] newArray(int size)
        {
            return new SendProposalCommentRequestDTO[size];
        }
    };

    public SendProposalCommentRequestDTO()
    {
        super();
    }

    public SendProposalCommentRequestDTO(final Parcel in)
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
        else if (object instanceof SendProposalCommentRequestDTO)
        {
            SendProposalCommentRequestDTO instance = (SendProposalCommentRequestDTO) object;
            try
            {
                // The singleton is fetched on every call, and both objects are serialized, so each
                // comparison builds two JSON objects.
                SendProposalCommentRequestDAO proposalCommentRequestBodyDAO = SendProposalCommentRequestDAO.getInstance();
                JSONObject jsonObject1 = proposalCommentRequestBodyDAO.serialize(this);
                JSONObject jsonObject2 = proposalCommentRequestBodyDAO.serialize(instance);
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
            JSONObject jsonObject = SendProposalCommentRequestDAO.getInstance().serialize(this);
            // Uses the same serialized text as equals, which keeps equal objects on the same hash
            // as long as serialization succeeds.
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If serialization fails, the hash comes from the exception object rather than from
            // this instance's fields.
            hashCode = e.hashCode();
        }

        return hashCode;
    }
}

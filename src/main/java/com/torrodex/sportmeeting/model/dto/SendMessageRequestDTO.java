/*
 * Makes the message-request fields of its superclass a concrete Parcelable type. Android reads
 * instances back through CREATOR, which calls the Parcel constructor, and the superclass consumes
 * the parcel. For equality and hashing, each object is serialized by the SendMessageRequestDAO
 * singleton and the JSON text is compared or hashed. Both operations rely on the same
 * serialization step.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendMessageRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a message sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendMessageRequestDTO extends DecathlonDTOBundle.BaseSendMessageRequestDTO
{
    public static final Parcelable.Creator<SendMessageRequestDTO> CREATOR = new Parcelable.Creator<SendMessageRequestDTO>()
    {
        @Override
        public SendMessageRequestDTO createFromParcel(Parcel in)
        {
            return new SendMessageRequestDTO(in);
        }

        @Override
        public SendMessageRequestDTO[] newArray(int size)
        {
            return new SendMessageRequestDTO[size];
        }
    };

    public SendMessageRequestDTO()
    {
        super();
    }

    /**
     * Called from CREATOR.createFromParcel; the superclass does the reading, so no field is
     * handled here.
     */
    public SendMessageRequestDTO(final Parcel in)
    {
        super(in);
    }

    @Override
    public boolean equals(Object object)
    {
        boolean equals = false;
        // The same reference returns true at once, with no serialization.
        if (this == object)
        {
            equals = true;
        }
        else if (object instanceof SendMessageRequestDTO)
        {
            // Reached only for a non-null SendMessageRequestDTO, because instanceof is false for
            // null, so equals(null) returns false and this cast cannot fail.
            SendMessageRequestDTO instance = (SendMessageRequestDTO) object;
            try
            {
                SendMessageRequestDAO sendMessageRequestDAO = SendMessageRequestDAO.getInstance();
                JSONObject jsonObject1 = sendMessageRequestDAO.serialize(this);
                JSONObject jsonObject2 = sendMessageRequestDAO.serialize(instance);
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
            JSONObject jsonObject = SendMessageRequestDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            hashCode = e.hashCode();
        }

        return hashCode;
    }
}

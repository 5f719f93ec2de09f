/*
 * Turns the image-response fields of its superclass into a concrete Parcelable type with value
 * equality. Instances are created empty or rebuilt from a Parcel, which the superclass reads.
 * equals and hashCode both ask the SendImageResponseDAO singleton for a JSONObject and use its
 * toString output, so two responses with identical serialized text compare equal and hash alike.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendImageResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the response to an image sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendImageResponseDTO extends DecathlonDTOBundle.BaseSendImageResponseDTO
{
    public static final Parcelable.Creator<SendImageResponseDTO> CREATOR = new Parcelable.Creator<SendImageResponseDTO>()
    {
        @Override
        public SendImageResponseDTO createFromParcel(Parcel in)
        {
            return new SendImageResponseDTO(in);
        }

        @Override
        public SendImageResponseDTO[] newArray(int size)
        {
            return new SendImageResponseDTO[size];
        }
    };

    /**
     * Sets nothing itself; all fields start at whatever the superclass gives them.
     */
    public SendImageResponseDTO()
    {
        super();
    }

    public SendImageResponseDTO(final Parcel in)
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
        else if (object instanceof SendImageResponseDTO)
        {
            SendImageResponseDTO instance = (SendImageResponseDTO) object;
            try
            {
                SendImageResponseDAO sendImageResponseDAO = SendImageResponseDAO.getInstance();
                JSONObject jsonObject1 = sendImageResponseDAO.serialize(this);
                JSONObject jsonObject2 = sendImageResponseDAO.serialize(instance);
                // A serialization exception skips this assignment, and the method then returns
                // false even for matching data.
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
            JSONObject jsonObject = SendImageResponseDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // When serialization throws, the stack trace is printed and the hash is taken from the
            // caught exception object rather than from any field.
            hashCode = e.hashCode();
        }

        return hashCode;
    }
}

/*
 * Wraps the image-request fields of its superclass in a final Parcelable class. CREATOR and the
 * Parcel constructor pass the parcel straight to the superclass to read. equals and hashCode both
 * serialize through the SendImageRequestDAO singleton and work on the JSON text, so the DAO's
 * output defines what "the same request" means.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendImageRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of an image to be sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendImageRequestDTO extends DecathlonDTOBundle.BaseSendImageRequestDTO
{
    public static final Parcelable.Creator<SendImageRequestDTO> CREATOR = new Parcelable.Creator<SendImageRequestDTO>()
    {
        @Override
        public SendImageRequestDTO createFromParcel(Parcel in)
        {
            return new SendImageRequestDTO(in);
        }

        @Override
        public SendImageRequestDTO[] newArray(int size)
        {
            return new SendImageRequestDTO[size];
        }
    };

    public SendImageRequestDTO()
    {
        super();
    }

    public SendImageRequestDTO(final Parcel in)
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
        else if (object instanceof SendImageRequestDTO)
        {
            SendImageRequestDTO instance = (SendImageRequestDTO) object;
            try
            {
                SendImageRequestDAO sendImageRequestDAO = SendImageRequestDAO.getInstance();
                // Both objects go through the same DAO instance, so the same field mapping is
                // applied to each side.
                JSONObject jsonObject1 = sendImageRequestDAO.serialize(this);
                JSONObject jsonObject2 = sendImageRequestDAO.serialize(instance);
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
            JSONObject jsonObject = SendImageRequestDAO.getInstance().serialize(this);
            // Hashes the same text that equals compares, so objects that are equal through a
            // successful serialization get the same hash. String hashing is s[0]*31^(n-1)+…; the
            // text {} would give 123*31+125 = 3938.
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

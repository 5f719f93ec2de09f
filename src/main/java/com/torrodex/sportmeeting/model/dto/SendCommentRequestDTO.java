/*
 * Gives the comment-request fields held by its superclass a concrete Parcelable type with value
 * semantics. Android rebuilds instances through CREATOR and the Parcel constructor, and both leave
 * all parcel reading to the superclass. Equality and hashing both go through the
 * SendCommentRequestDAO singleton: each object is serialized to a JSONObject and its text form is
 * compared or hashed. Two distinct objects are therefore equal exactly when their serialized text
 * matches.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a comment sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendCommentRequestDTO extends DecathlonDTOBundle.BaseSendCommentRequestDTO
{
    /**
     * Android finds this static field by name when unparcelling; newArray only allocates a typed
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<SendCommentRequestDTO> CREATOR = new Parcelable.Creator<SendCommentRequestDTO>()
    {
        @Override
        public SendCommentRequestDTO createFromParcel(Parcel in)
        {
            return new SendCommentRequestDTO(in);
        }

        @Override
        public SendCommentRequestDTO[] newArray(int size)
        {
            return new SendCommentRequestDTO[size];
        }
    };

    public SendCommentRequestDTO()
    {
        super();
    }

    public SendCommentRequestDTO(final Parcel in)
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
        else if (object instanceof SendCommentRequestDTO)
        {
            SendCommentRequestDTO instance = (SendCommentRequestDTO) object;
            try
            {
                SendCommentRequestDAO sendCommentRequestDAO = SendCommentRequestDAO.getInstance();
                JSONObject jsonObject1 = sendCommentRequestDAO.serialize(this);
                JSONObject jsonObject2 = sendCommentRequestDAO.serialize(instance);
                // Comparing text means every serialized field must match. If either serialize call
                // throws, the catch leaves the result false.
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
            JSONObject jsonObject = SendCommentRequestDAO.getInstance().serialize(this);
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

/*
 * Wraps the status-comment request fields of its superclass in a concrete Parcelable class.
 * Instances come either from the empty constructor or from a Parcel through CREATOR, and in both
 * cases the superclass holds the state. Both equals and hashCode depend on the
 * SendStatusCommentRequestDAO singleton: each object is serialized to JSON, and the text is
 * compared or hashed. The class itself keeps no fields of its own.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendStatusCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a status comment sent from the app to the server.
 * This is a DecathlonDTO.
 */
public final class SendStatusCommentRequestDTO extends DecathlonDTOBundle.BaseSendStatusCommentRequestDTO
{
    public static final Parcelable.Creator<SendStatusCommentRequestDTO> CREATOR = new Parcelable.Creator<SendStatusCommentRequestDTO>()
    {
        @Override
        public SendStatusCommentRequestDTO createFromParcel(Parcel in)
        {
            return new SendStatusCommentRequestDTO(in);
        }

        @Override
        public SendStatusCommentRequestDTO[] newArray(int size)
        {
            return new SendStatusCommentRequestDTO[size];
        }
    };

    public SendStatusCommentRequestDTO()
    {
        super();
    }

    /**
     * The superclass reads everything from the parcel; CREATOR.createFromParcel reaches the object
     * through this constructor.
     */
    public SendStatusCommentRequestDTO(final Parcel in)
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
        else if (object instanceof SendStatusCommentRequestDTO)
        {
            SendStatusCommentRequestDTO instance = (SendStatusCommentRequestDTO) object;
            try
            {
                SendStatusCommentRequestDAO statusCommentRequestBodyDAO = SendStatusCommentRequestDAO.getInstance();
                JSONObject jsonObject1 = statusCommentRequestBodyDAO.serialize(this);
                JSONObject jsonObject2 = statusCommentRequestBodyDAO.serialize(instance);
                // Equal text means equal requests. If serialization throws, this line is skipped
                // and false is returned.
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
        // Starts at 0, but every path below assigns a new value: the text hash on success, or the
        // exception's hash on failure.
        int hashCode = 0;
        try
        {
            JSONObject jsonObject = SendStatusCommentRequestDAO.getInstance().serialize(this);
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

/*
 * Gives the status-request fields of its superclass a Parcelable type and adds a list of image
 * paths that only this subclass holds. CREATOR and the Parcel constructor pass the parcel to the
 * superclass alone. equals and hashCode serialize through the SendStatusRequestDAO singleton and
 * compare or hash the JSON text, so imagePaths counts toward equality only if that serialization
 * includes it. The list is set and read through its plain accessor pair.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SendStatusRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import java.util.List;

import org.json.JSONObject;

/**
 * Entity that represents a new status
 * This is a DecathlonDTO.
 */
public final class SendStatusRequestDTO extends DecathlonDTOBundle.BaseSendStatusRequestDTO
{
    public static final Parcelable.Creator<SendStatusRequestDTO> CREATOR = new Parcelable.Creator<SendStatusRequestDTO>()
    {
        @Override
        public SendStatusRequestDTO createFromParcel(Parcel in)
        {
            return new SendStatusRequestDTO(in);
        }

        @Override
        public SendStatusRequestDTO[] newArray(int size)
        {
            return new SendStatusRequestDTO[size];
        }
    };

    /**
     * The Parcel constructor only calls super(in), so an instance rebuilt from a parcel starts
     * with this field null.
     */
    private List<String> imagePaths;

    public SendStatusRequestDTO()
    {
        super();
    }

    public SendStatusRequestDTO(final Parcel in)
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
        else if (object instanceof SendStatusRequestDTO)
        {
            SendStatusRequestDTO instance = (SendStatusRequestDTO) object;
            try
            {
                SendStatusRequestDAO sendStatusRequestDAO = SendStatusRequestDAO.getInstance();
                JSONObject jsonObject1 = sendStatusRequestDAO.serialize(this);
                JSONObject jsonObject2 = sendStatusRequestDAO.serialize(instance);
                // Equality is decided by the serialized text alone; fields held here count only if
                // the DAO writes them.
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
            JSONObject jsonObject = SendStatusRequestDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            hashCode = e.hashCode();
        }

        return hashCode;
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later changes to that list
     * show through getImagePaths.
     */
    public void setImagePaths(final List<String> imagePaths)
    {
        this.imagePaths = imagePaths;
    }

    public List<String> getImagePaths()
    {
        return imagePaths;
    }
}

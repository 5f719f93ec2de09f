/*
 * Avatar-upload request whose fields and Parcel handling come entirely from its base class; the
 * only thing added here is the static Parcelable factory and the two constructors, and no equality
 * of its own is defined.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class SendAvatarRequestDTO extends DecathlonDTOBundle.BaseSendAvatarRequestDTO
{
    public static final Parcelable.Creator<SendAvatarRequestDTO> CREATOR = new Parcelable.Creator<SendAvatarRequestDTO>()
    {
        @Override
        public SendAvatarRequestDTO createFromParcel(Parcel source)
        {
            // Android rebuilds the request from a Parcel through this factory, which calls the
            // constructor that hands the Parcel to the base class.
            return new SendAvatarRequestDTO(source);
        }

        @Override
        public SendAvatarRequestDTO[] newArray(int size)
        {
            return new SendAvatarRequestDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public SendAvatarRequestDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public SendAvatarRequestDTO(Parcel source)
    {
        super(source);
    }
}

/*
 * Gives the share-details fields of its superclass a concrete Parcelable type. CREATOR and the
 * Parcel constructor leave all reading to the superclass, and newArray returns an array of nulls.
 * It overrides neither equals nor hashCode, so both come from its superclass chain.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

/**
 * Entity that represents details of what has been shared.
 * This is a DecathlonDTO.
 */
public final class ShareInfoDTO extends DecathlonDTOBundle.BaseShareInfoDTO
{
    public static final Parcelable.Creator<ShareInfoDTO> CREATOR = new Parcelable.Creator<ShareInfoDTO>()
    {
        @Override
        public ShareInfoDTO createFromParcel(Parcel in)
        {
            return new ShareInfoDTO(in);
        }

        @Override
        public ShareInfoDTO[] newArray(int size)
        {
            return new ShareInfoDTO[size];
        }
    };

    public ShareInfoDTO()
    {
        super();
    }

    public ShareInfoDTO(final Parcel in)
    {
        super(in);
    }
}

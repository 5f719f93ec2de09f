/*
 * Makes a request type, whose fields come from its base class, Parcelable by providing the CREATOR
 * Android uses to rebuild it. It does not override equals or hashCode.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

public final class InviteToProposalRequestDTO extends DecathlonDTOBundle.BaseInviteToProposalRequestDTO {

    public InviteToProposalRequestDTO() {
    }

    public InviteToProposalRequestDTO(final Parcel in) {
        super(in);
    }

    /**
     * This is the static factory Android looks up when reading the type from a Parcel. newArray
     * returns a null-filled array of the given size.
     */
    public static final Parcelable.Creator<InviteToProposalRequestDTO> CREATOR = new Parcelable.Creator<InviteToProposalRequestDTO>() {

        @Override
        public InviteToProposalRequestDTO createFromParcel(final Parcel in) {
            return new InviteToProposalRequestDTO(in);
        }

        @Override
        public InviteToProposalRequestDTO[] newArray(final int size) {
            return new InviteToProposalRequestDTO[size];
        }
    };

}

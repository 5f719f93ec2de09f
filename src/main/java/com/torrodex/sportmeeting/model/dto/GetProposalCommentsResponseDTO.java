/*
 * Final response DTO that carries its data in the base class and adds Parcelable creation plus
 * equality by serialized form. The GetProposalCommentsResponseDAO singleton converts an instance
 * to a JSONObject, and equals and hashCode both operate on that object's toString output. This
 * keeps equals and hashCode consistent whenever serialization succeeds.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.GetProposalCommentsResponseDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class GetProposalCommentsResponseDTO extends DecathlonDTOBundle.BaseGetProposalCommentsResponseDTO {
    //region Constructors
    public GetProposalCommentsResponseDTO() {
        // Required empty constructor
    }

    //region Parcelable
    public GetProposalCommentsResponseDTO(final Parcel in) {
        // The base constructor is responsible for reading every value from the Parcel.
        super(in);
    }

    /**
     * This static CREATOR is required by the Parcelable contract. It rebuilds objects through the
     * Parcel constructor and allocates arrays whose slots start as null.
     */
    public static final Parcelable.Creator<GetProposalCommentsResponseDTO> CREATOR = new Parcelable.Creator<GetProposalCommentsResponseDTO>() {
        public GetProposalCommentsResponseDTO createFromParcel(final Parcel in) {
            return new GetProposalCommentsResponseDTO(in);
        }

        public GetProposalCommentsResponseDTO[] newArray(final int size) {
            return new GetProposalCommentsResponseDTO[size];
        }
    };
    //endregion
    //endregion

    //region Methods
    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        // The same reference is equal immediately, and no serialization happens in that case.
        if (this == object) {
            result = true;
        } else if (object instanceof GetProposalCommentsResponseDTO) {
            final GetProposalCommentsResponseDTO other = (GetProposalCommentsResponseDTO) object;

            try {
                final JSONObject thisJSONObject = GetProposalCommentsResponseDAO.getInstance().serialize(this);
                final JSONObject otherJSONObject = GetProposalCommentsResponseDAO.getInstance().serialize(other);
                // Equality means an exact match of the two JSON strings, not a field-by-field
                // comparison.
                result = thisJSONObject.toString().equals(otherJSONObject.toString());
            } catch (final Exception ex) {
                // A failure to serialize either object is printed and treated as a mismatch.
                ex.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result;

        try {
            final JSONObject thisJSONObject = GetProposalCommentsResponseDAO.getInstance().serialize(this);
            // Uses the hash of the serialized JSON text, matching the string that equals compares.
            result = thisJSONObject.toString().hashCode();
        } catch (final Exception ex) {
            ex.printStackTrace();
            // If serialization fails, the hash comes from the caught exception object instead.
            result = ex.hashCode();
        }

        return result;
    }
    //endregion
}

/*
 * Gives the proposal sign-up request fields of its superclass a concrete Parcelable type with
 * value equality. Instances are built empty or from a Parcel, which the superclass reads. equals
 * and hashCode both serialize through the SignUpProposalRequestDAO singleton and use the JSON
 * text, so two requests are equal exactly when their serialized forms print identically. Their
 * hashes then match as well.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SignUpProposalRequestDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the request of a user willing to (un)attend a proposal
 * This is a DecathlonDTO.
 */
public final class SignUpProposalRequestDTO extends DecathlonDTOBundle.BaseSignUpProposalRequestDTO
{
    /**
     * Android finds this static field by name to recreate instances; newArray allocates a typed
     * array with every slot null.
     */
    public static final Parcelable.Creator<SignUpProposalRequestDTO> CREATOR = new Parcelable.Creator<SignUpProposalRequestDTO>()
    {
        @Override
        public SignUpProposalRequestDTO createFromParcel(Parcel in)
        {
            return new SignUpProposalRequestDTO(in);
        }

        @Override
        public SignUpProposalRequestDTO[] newArray(int size)
        {
            return new SignUpProposalRequestDTO[size];
        }
    };

    public SignUpProposalRequestDTO()
    {
        super();
    }

    public SignUpProposalRequestDTO(final Parcel in)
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
        else if (object instanceof SignUpProposalRequestDTO)
        {
            SignUpProposalRequestDTO instance = (SignUpProposalRequestDTO) object;
            try
            {
                SignUpProposalRequestDAO signUpProposalRequestDAO = SignUpProposalRequestDAO.getInstance();
                JSONObject jsonObject1 = signUpProposalRequestDAO.serialize(this);
                JSONObject jsonObject2 = signUpProposalRequestDAO.serialize(instance);
                // Any exception from serialize goes to the catch, so two objects that cannot be
                // serialized compare unequal.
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
            JSONObject jsonObject = SignUpProposalRequestDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the stack trace is printed and the hash is taken from the exception
            // object.
            hashCode = e.hashCode();
        }

        return hashCode;
    }
}

/*
 * Gives the followers-count fields of its superclass a concrete Parcelable type. Android rebuilds
 * instances through CREATOR and the Parcel constructor, and the superclass does all the reading.
 * equals and hashCode both serialize through the SportFollowersCountDAO singleton and work on the
 * JSON text. Two counts are therefore equal exactly when every serialized field prints the same.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.SportFollowersCountDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents the count of how many users follow a sport.
 * This is a DecathlonDTO.
 */
public final class SportFollowersCountDTO extends DecathlonDTOBundle.BaseSportFollowersCountDTO
{
    public static final Parcelable.Creator<SportFollowersCountDTO> CREATOR = new Parcelable.Creator<SportFollowersCountDTO>()
    {
        @Override
        public SportFollowersCountDTO createFromParcel(Parcel in)
        {
            return new SportFollowersCountDTO(in);
        }

        @Override
        public SportFollowersCountDTO[] newArray(int size)
        {
            return new SportFollowersCountDTO[size];
        }
    };

    public SportFollowersCountDTO()
    {
        super();
    }

    /**
     * Called by CREATOR.createFromParcel; the superclass reads the fields from the parcel.
     */
    public SportFollowersCountDTO(final Parcel in)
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
        else if (object instanceof SportFollowersCountDTO)
        {
            SportFollowersCountDTO instance = (SportFollowersCountDTO) object;
            try
            {
                SportFollowersCountDAO sportFollowersCountDAO = SportFollowersCountDAO.getInstance();
                JSONObject jsonObject1 = sportFollowersCountDAO.serialize(this);
                JSONObject jsonObject2 = sportFollowersCountDAO.serialize(instance);
                // Comparing text means every serialized field must match; any exception leaves the
                // result false.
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
            JSONObject jsonObject = SportFollowersCountDAO.getInstance().serialize(this);
            // Hashes the same text that equals compares, so equal counts share a hash whenever
            // serialization succeeds; the text {} would hash to 123*31+125 = 3938.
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

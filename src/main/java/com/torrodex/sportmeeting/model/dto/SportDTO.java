/*
 * Represents a sport by its id, which comes from the superclass, and adds display helpers. CREATOR
 * and the Parcel constructor let the superclass restore the fields. equals and hashCode serialize
 * through the SportDAO singleton and compare or hash the JSON text. toString yields the bare sport
 * id, and getLocalizedName asks the ResourcesLogic singleton for a display name, falling back to
 * the id when none is found.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dao.SportDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * Entity that represents a single sport.
 * This is a DecathlonDTO.
 */
public final class SportDTO extends DecathlonDTOBundle.BaseSportDTO
{
    public static final Parcelable.Creator<SportDTO> CREATOR = new Parcelable.Creator<SportDTO>()
    {
        @Override
        public SportDTO createFromParcel(Parcel in)
        {
            return new SportDTO(in);
        }

        @Override
        public SportDTO[] newArray(int size)
        {
            return new SportDTO[size];
        }
    };

    public SportDTO()
    {
        super();
    }

    public SportDTO(final Parcel in)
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
        else if (object instanceof SportDTO)
        {
            SportDTO instance = (SportDTO) object;
            try
            {
                SportDAO sportDAO = SportDAO.getInstance();
                JSONObject jsonObject1 = sportDAO.serialize(this);
                JSONObject jsonObject2 = sportDAO.serialize(instance);
                // Two sports are equal when their serialized text matches; if serialization
                // throws, the result stays false.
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
            JSONObject jsonObject = SportDAO.getInstance().serialize(this);
            hashCode = jsonObject.toString().hashCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            hashCode = e.hashCode();
        }

        return hashCode;
    }

    @Override
    public String toString()
    {
        // String concatenation or logging of a SportDTO therefore shows only its id.
        return getSportId();
    }

    public String getLocalizedName()
    {
        // A null name from ResourcesLogic, as for an id with no entry, makes the method return the
        // id itself, so a missing name still yields a usable label.
        String sportName = ResourcesLogic.getInstance().getSportName(getSportId());

        if (sportName == null)
        {
            sportName = getSportId();
        }

        return sportName;
    }
}

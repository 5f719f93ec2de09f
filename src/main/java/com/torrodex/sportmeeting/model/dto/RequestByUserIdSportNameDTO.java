/*
 * Request object carrying a user id and a sport name, whose fields and Parcel reading belong to
 * the base class. The class adds the Parcelable factory and defines equality and hashing by
 * serializing through the RequestByUserIdSportNameDAO singleton and then comparing or hashing the
 * JSON text.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.RequestByUserIdSportNameDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class RequestByUserIdSportNameDTO extends DecathlonDTOBundle.BaseRequestByUserIdSportNameDTO
{
    public static final Parcelable.Creator<RequestByUserIdSportNameDTO> CREATOR = new Parcelable.Creator<RequestByUserIdSportNameDTO>()
    {
        @Override
        public RequestByUserIdSportNameDTO createFromParcel(Parcel source)
        {
            // Android's Parcel machinery calls this; the new instance gets its fields from the
            // base class Parcel constructor.
            return new RequestByUserIdSportNameDTO(source);
        }

        @Override
        public RequestByUserIdSportNameDTO[] newArray(int size)
        {
            return new RequestByUserIdSportNameDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public RequestByUserIdSportNameDTO()
    {
        super();
    }

    /**
     * Constructor by Parcel.
     */
    public RequestByUserIdSportNameDTO(Parcel source)
    {
        super(source);
    }

    // Object

    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        // A reference check comes first, so comparing an object with itself never needs
        // serialization and cannot fail.
        if (this == o)
        {
            equal = true;
        }
        else if (o instanceof RequestByUserIdSportNameDTO)
        {
            RequestByUserIdSportNameDTO other = (RequestByUserIdSportNameDTO)o;
            try
            {
                // Both objects use the same DAO, so a field the serializer leaves out never
                // affects the result; if either call throws, the catch below leaves equal false.
                JSONObject jsobThis = RequestByUserIdSportNameDAO.getInstance().serialize(this);
                JSONObject jsobOther = RequestByUserIdSportNameDAO.getInstance().serialize(other);
                equal = jsobThis.toString().equals(jsobOther.toString());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 0;
        try
        {
            JSONObject jsob = RequestByUserIdSportNameDAO.getInstance().serialize(this);
            // Because this hashes the same string that equals compares, objects that equals treats
            // as equal also get the same hash code.
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            hashCode = ex.hashCode();
        }
        return hashCode;
    }
}

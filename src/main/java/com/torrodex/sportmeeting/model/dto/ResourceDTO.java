/*
 * Resource object whose fields and Parcel handling are defined in its base class. The class
 * supplies the Parcelable factory and defines equality and hashing by serializing through the
 * ResourceDAO singleton and comparing or hashing the JSON text it returns.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.model.dao.ResourceDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

public final class ResourceDTO extends DecathlonDTOBundle.BaseResourceDTO
{
    public static final Parcelable.Creator<ResourceDTO> CREATOR = new Parcelable.Creator<ResourceDTO>()
    {
        @Override
        public ResourceDTO createFromParcel(Parcel source)
        {
            // Android calls this to recreate a resource; the Parcel constructor passes the Parcel
            // to the base class unchanged.
            return new ResourceDTO(source);
        }

        @Override
        public ResourceDTO[] newArray(int size)
        {
            return new ResourceDTO[size];
        }
    };

    /**
     * Constructor.
     */
    public ResourceDTO()
    {
        super();
    }
    /**
     * Constructor by Parcel.
     */
    public ResourceDTO(Parcel source)
    {
        super(source);
    }

    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        if (this == o)
        {
            equal = true;
        }
        else if (o instanceof ResourceDTO)
        {
            ResourceDTO other = (ResourceDTO)o;
            try
            {
                // Each call serializes the current field values through the same DAO, so equality
                // follows whatever fields the serializer writes.
                JSONObject jsobThis = ResourceDAO.getInstance().serialize(this);
                JSONObject jsobOther = ResourceDAO.getInstance().serialize(other);
                equal = jsobThis.toString().equals(jsobOther.toString());
            }
            catch (Exception ex)
            {
                // The trace is printed and equal stays false, so a resource that cannot be
                // serialized never equals another instance.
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
            JSONObject jsob = ResourceDAO.getInstance().serialize(this);
            hashCode = jsob.toString().hashCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // If serializing fails, the hash is taken from the exception object rather than from
            // the resource's fields.
            hashCode = ex.hashCode();
        }
        return hashCode;
    }

}

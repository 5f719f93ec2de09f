/*
 * District entry that can be parceled, shown in lists and compared by value. Through Listable,
 * getText shows the name, and search does a case-sensitive substring match on the name. An empty
 * pattern matches every district, because String.contains("") is true. The name must not be null
 * for either method. Equality and hashing serialize the object through the DistrictDAO singleton
 * and compare or hash the JSON text. CREATOR rebuilds instances from a parcel through the parcel
 * constructor.
 */
package com.torrodex.sportmeeting.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.model.dao.DistrictDAO;
import com.torrodex.sportmeeting.model.dto.base.DecathlonDTOBundle;

import org.json.JSONObject;

/**
 * DistrictDTO DTO class for District model transmition
 */
public final class DistrictDTO extends DecathlonDTOBundle.BaseDistrictDTO implements Listable{

	
	//******************************************************************************
    //** Constructors
    //******************************************************************************
	
	
    /**Empty Constructor*/
    public DistrictDTO() {
        // Builds an empty district; the parcel and base constructors are the other ways to get
        // state in.
        super();
    }
    
    /**Parcelable constructor*/
    public DistrictDTO(final Parcel in){
        super(in);
    }
    
    
    //******************************************************************************
    //** Public methods
    //******************************************************************************
    
    /** {@inheritDoc} */
    @Override
    public boolean search(final String searchPattern) {
    	//Filter using this object name property 
        return getName().contains(searchPattern);
    }

    /** {@inheritDoc} */
    @Override
    public String getText() {
    	//Display in a list this object as its name property
        return getName();
    }
    
    /**
     * Two districts are equal only when their serialized JSON strings are identical; the same
     * reference is caught first without serializing.
     */
    @Override
    public final boolean equals(final Object object){
        if(this == object)
            return true;
        else if(object instanceof DistrictDTO){
            final DistrictDTO input = (DistrictDTO) object;
            try {
                // The same DAO instance serializes both sides, so every field it writes takes part
                // in the comparison.
                final JSONObject thisJson = DistrictDAO.getInstance().serialize(this);
                final JSONObject inputJson = DistrictDAO.getInstance().serialize(input);
                return thisJson.toString().equals(inputJson.toString());
            } catch (final Exception ex) {
                // A serialization failure prints its trace and counts as not equal.
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Built on the same JSON string as equals, so the hash stays consistent with equality while
     * serialization works.
     */
    @Override
    public final int hashCode(){
        JSONObject thisJson;
        try {
            thisJson = DistrictDAO.getInstance().serialize(this);
            return thisJson.toString().hashCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If serialization throws, the exception's own hash is returned, so repeated calls may
            // give different values.
            return ex.hashCode();
        }
    }

    
    //******************************************************************************
    //** Properties
    //******************************************************************************
    
    
    /*Required parcelable instance*/
    public static final Parcelable.Creator<DistrictDTO> CREATOR = new Parcelable.Creator<DistrictDTO>() {

        // Rebuilds a district by handing the parcel to the parcel constructor.
        @Override
        public DistrictDTO createFromParcel(final Parcel in) {
            return new DistrictDTO(in);
        }

        @Override
        public DistrictDTO[] newArray(final int size) {
            // Returns an array of the given size with every slot null.
            return new DistrictDTO[size];
        }

    };

}

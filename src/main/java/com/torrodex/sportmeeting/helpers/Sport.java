/*
 * Wraps a sport id string and looks up its display name and icon URLs through the ResourcesLogic
 * singleton. getAllAvailableSports creates one Sport per id that ResourcesLogic lists. The three
 * icon getters differ only in the color and size passed to getIconResource, and the three options
 * factories differ only in their placeholder drawable.
 */
package com.torrodex.sportmeeting.helpers;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.logic.ResourcesLogic.IconColor;
import com.torrodex.sportmeeting.logic.ResourcesLogic.IconSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class Sport {
    
    /**
     * Package-private and set only in the constructor; every lookup below is keyed by it.
     */
    String sportId;
    
    public Sport(String sport){
    	this.sportId = sport;
    }
    
    public String getSportId(){
    	return this.sportId;
    }
    
    
    public static List<Sport> getAllAvailableSports() {
    	List<String> sportsNamesList = ResourcesLogic.getInstance().getSportIdList();
    	List<Sport> sportsList = new ArrayList<Sport>();
    	// Keeps the order of getSportIdList; an empty id list yields an empty result.
    	for(String sportName : sportsNamesList){
    		sportsList.add(new Sport(sportName));
    	}
    	return sportsList;
    }
    
    public String getLocalizedName() {
        String result = ResourcesLogic.getInstance().getSportName(getSportId());
        if (result == null) {
            result = getSportId(); // en caso de no encontrarla, usar el id como fallback
        }
        return result;
    }
    
	/**
	 * White icon at NORMAL size.
	 */
	public String getIconUrl() {
		return ResourcesLogic
				.getInstance()
				.getIconResource(this.getSportId(), IconColor.white,
						IconSize.NORMAL);
	}

	/**
	 * White icon at SMALL size.
	 */
	public String getSmallIconUrl() {
		return ResourcesLogic
				.getInstance()
				.getIconResource(this.getSportId(), IconColor.white,
						IconSize.SMALL);
	}

	/**
	 * The only blue variant, at the CINTILLO size.
	 */
	public String getBlueIconUrl() {
		return ResourcesLogic
				.getInstance()
				.getIconResource(this.getSportId(), IconColor.blue,
						IconSize.CINTILLO);
	}
	
	public static DisplayImageOptions getIconDisplayOptions() {
        // Caches on disc and in memory and shows the same generic drawable while loading, on
        // failure and for an empty URI; each call builds a new options object.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.comun_ic_generico)
                .showImageOnFail(R.drawable.comun_ic_generico)
                .showImageForEmptyUri(R.drawable.comun_ic_generico)
                .build();

        return displayOptions;
    }
	
	/**
	 * Same caching as getIconDisplayOptions, with the small generic drawable.
	 */
	public static DisplayImageOptions getSmallIconDisplayOptions() {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.comun_ic_genericosmall)
                .showImageOnFail(R.drawable.comun_ic_genericosmall)
                .showImageForEmptyUri(R.drawable.comun_ic_genericosmall)
                .build();

        return displayOptions;
    }
	
	/**
	 * Same caching, with the cintillo generic drawable.
	 */
	public static DisplayImageOptions getBlueIconDisplayOptions() {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.cintillo_ic_generico)
                .showImageOnFail(R.drawable.cintillo_ic_generico)
                .showImageForEmptyUri(R.drawable.cintillo_ic_generico)
                .build();

        return displayOptions;
    }

}

/*
 * Converts a find-users-by-name request between a JSONObject and its DTO. create reads the name,
 * sportName and page keys into a new DTO, and serialize writes back only the fields that are
 * non-null. One eagerly built instance is reached through getInstance. It keeps no state between
 * calls, so create and serialize can be called in any order.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FindUsersByNameRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class FindUsersByNameRequestDAO {
	private static final String NAME = "name";
	private static final String SPORT_NAME = "sportName";
	private static final String PAGE = "page";
	private static FindUsersByNameRequestDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new FindUsersByNameRequestDAO();
	}
	
	private FindUsersByNameRequestDAO() {	}
	
    public static FindUsersByNameRequestDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public FindUsersByNameRequestDTO create(JSONObject value) throws JSONException {
		FindUsersByNameRequestDTO returnValue = new FindUsersByNameRequestDTO();
		
		// Checking name attribute
		if (value.has(NAME) && !value.get(NAME).toString().equals("null")) {
			returnValue.setName(value.get(NAME).toString());
		}
		
		// Checking sportName attribute
		if (value.has(SPORT_NAME) && !value.get(SPORT_NAME).toString().equals("null")) {
			returnValue.setSportName(value.get(SPORT_NAME).toString());
		}
		
		// Checking page attribute
		if (value.has(PAGE) && !value.get(PAGE).toString().equals("null")) {
			// Page may arrive as text or as a number. "3" is parsed by Integer.parseInt to 3,
			// while any non-String value is cast straight to Integer.
			if (value.get(PAGE).getClass() == String.class)
				 returnValue.setPage(Integer.parseInt((String) value.get(PAGE))); 
			else returnValue.setPage((Integer) value.get(PAGE));
		}
		
		return returnValue;
	}
	
	/**
	 * Null fields are left out of the output rather than written as JSON null, so a DTO with every
	 * field null yields {}.
	 */
	public JSONObject serialize( FindUsersByNameRequestDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing name attribute
		if (object.getName() != null) {
			returnValue.put(NAME, (object.getName() == null ?  org.json.JSONObject.NULL : object.getName()));
		}
		
		// Processing sportName attribute
		if (object.getSportName() != null) {
			returnValue.put(SPORT_NAME, (object.getSportName() == null ?  org.json.JSONObject.NULL : object.getSportName()));
		}
		
		// Processing page attribute
		if (object.getPage() != null) {
			returnValue.put(PAGE, (object.getPage() == null ? org.json.JSONObject.NULL : object.getPage()));
		}
		
		return returnValue;
	}
}

/*
 * Maps a follower between JSON and FollowerDTO, made of a level string, a nested user and a list
 * of places. Nested values are delegated in both create and serialize: the user goes to UserDAO
 * and each place to PlaceDAO. The JSON shape of those parts is therefore set by those classes, not
 * here.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowerDAO {
	private static final String LEVEL = "level";
	private static final String PLACES = "places";
	private static final String USER = "user";
	private static FollowerDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new FollowerDAO();
	}
	
	private FollowerDAO() {	}
	
    public static FollowerDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public FollowerDTO create(JSONObject value) throws JSONException {
		FollowerDTO returnValue = new FollowerDTO();
		
		// Checking level attribute
		if (value.has(LEVEL) && !value.get(LEVEL).toString().equals("null")) {
			returnValue.setLevel(value.get(LEVEL).toString());
		}
		
		// Processing user object
		if (value.has(USER) && !value.get(USER).toString().equals("null")) {
			UserDTO user = UserDAO.getInstance().create((JSONObject) value.get(USER));
			returnValue.setUser(user);
		}
		
		// Processing places list attribute
		ArrayList<PlaceDTO> placesList = new ArrayList<PlaceDTO>();
		if (value.has(PLACES) && !value.get(PLACES).toString().equals("null")) {
			// Multiple values
			if (value.get(PLACES) instanceof org.json.JSONArray) {				
				JSONArray placesArray = (JSONArray) value.get(PLACES);
				for (int i=0; i!= placesArray.length(); i++) {
					JSONObject obj = (JSONObject)placesArray.get(i);
					placesList.add(PlaceDAO.getInstance().create(obj));
				}			
			} else {
				// Single Value
				placesList.add(PlaceDAO.getInstance().create((JSONObject) value.get(PLACES)));
			}
		}
		// The places list is always set, even when empty. serialize on a created DTO therefore
		// writes places as an array rather than omitting it.
		returnValue.setPlaces(placesList);
		
		return returnValue;
	}
	
	public JSONObject serialize( FollowerDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing level attribute
		if (object.getLevel() != null) {
			returnValue.put(LEVEL, (object.getLevel() == null ?  org.json.JSONObject.NULL : object.getLevel()));
		}
		
		// Processing user object
		if (object.getUser() != null) {
			returnValue.put(USER, UserDAO.getInstance().serialize(object.getUser()));
		}
		
		// Processing places list attribute
		if (object.getPlaces() != null) {
			// List of Objects
			JSONArray jsonList = new JSONArray();									
			for (PlaceDTO placesObject : object.getPlaces()) {
				jsonList.put(PlaceDAO.getInstance().serialize(placesObject));	
			}
			returnValue.put(PLACES, jsonList);	
		}
		
		return returnValue;
	}
}

/*
 * Converts the response listing accepted requests between JSON and GetAcceptedRequestsResponseDTO.
 * The acceptedUsers key holds request objects, and RequestDAO maps each one in both directions.
 * This class only handles the list and the single-object case.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetAcceptedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetAcceptedRequestsResponseDAO {
	private static final String ACCEPTED_USERS = "acceptedUsers";
	private static GetAcceptedRequestsResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetAcceptedRequestsResponseDAO();
	}
	
	private GetAcceptedRequestsResponseDAO() {	}
	
    public static GetAcceptedRequestsResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetAcceptedRequestsResponseDTO create(JSONObject value) throws JSONException {
		GetAcceptedRequestsResponseDTO returnValue = new GetAcceptedRequestsResponseDTO();
		
		// Processing acceptedUsers list attribute
		ArrayList<RequestDTO> acceptedUsersList = new ArrayList<RequestDTO>();
		if (value.has(ACCEPTED_USERS) && !value.get(ACCEPTED_USERS).toString().equals("null")) {
			// Multiple values
			if (value.get(ACCEPTED_USERS) instanceof org.json.JSONArray) {				
				JSONArray acceptedUsersArray = (JSONArray) value.get(ACCEPTED_USERS);
				for (int i=0; i!= acceptedUsersArray.length(); i++) {
					JSONObject obj = (JSONObject)acceptedUsersArray.get(i);
					acceptedUsersList.add(RequestDAO.getInstance().create(obj));
				}			
			} else {
				// Single Value
				acceptedUsersList.add(RequestDAO.getInstance().create((JSONObject) value.get(ACCEPTED_USERS)));
			}
		}
		// The list is set unconditionally, so a missing or "null" acceptedUsers yields an empty
		// list rather than null.
		returnValue.setAcceptedUsers(acceptedUsersList);
		
		return returnValue;
	}
	
	public JSONObject serialize( GetAcceptedRequestsResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing acceptedUsers list attribute
		if (object.getAcceptedUsers() != null) {
			// List of Objects
			JSONArray jsonList = new JSONArray();									
			for (RequestDTO acceptedUsersObject : object.getAcceptedUsers()) {
				jsonList.put(RequestDAO.getInstance().serialize(acceptedUsersObject));	
			}
			returnValue.put(ACCEPTED_USERS, jsonList);	
		}
		
		return returnValue;
	}
}

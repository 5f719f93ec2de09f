/*
 * Converts a find-users-by-sport response between JSON and its DTO, whose only content is the
 * result list of people. Each element is handed to PeopleDAO, so create and serialize delegate the
 * per-person mapping there. This class only manages the list wrapper and the single-object case.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FindUsersBySportResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FindUsersBySportResponseDAO {
	private static final String RESULT = "result";
	private static FindUsersBySportResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new FindUsersBySportResponseDAO();
	}
	
	private FindUsersBySportResponseDAO() {	}
	
    public static FindUsersBySportResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public FindUsersBySportResponseDTO create(JSONObject value) throws JSONException {
		FindUsersBySportResponseDTO returnValue = new FindUsersBySportResponseDTO();
		
		// Processing result list attribute
		ArrayList<PeopleDTO> resultList = new ArrayList<PeopleDTO>();
		// result may be an array of objects or a single object, and the single form yields a
		// one-element list. Elements are cast to JSONObject before PeopleDAO.create, so they must
		// be objects.
		if (value.has(RESULT) && !value.get(RESULT).toString().equals("null")) {
			// Multiple values
			if (value.get(RESULT) instanceof org.json.JSONArray) {				
				JSONArray resultArray = (JSONArray) value.get(RESULT);
				for (int i=0; i!= resultArray.length(); i++) {
					JSONObject obj = (JSONObject)resultArray.get(i);
					resultList.add(PeopleDAO.getInstance().create(obj));
				}			
			} else {
				// Single Value
				resultList.add(PeopleDAO.getInstance().create((JSONObject) value.get(RESULT)));
			}
		}
		// The result list is always set, and it is empty when the key is missing or "null".
		returnValue.setResult(resultList);
		
		return returnValue;
	}
	
	public JSONObject serialize( FindUsersBySportResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing result list attribute
		if (object.getResult() != null) {
			// List of Objects
			JSONArray jsonList = new JSONArray();									
			for (PeopleDTO resultObject : object.getResult()) {
				jsonList.put(PeopleDAO.getInstance().serialize(resultObject));	
			}
			returnValue.put(RESULT, jsonList);	
		}
		
		return returnValue;
	}
}

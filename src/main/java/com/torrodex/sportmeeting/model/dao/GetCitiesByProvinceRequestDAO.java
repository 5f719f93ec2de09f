/*
 * Converts a cities-by-province request, holding only a province id, between JSON and its DTO
 * through one shared instance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetCitiesByProvinceRequestDAO {
	private static final String PROVINCE_ID = "provinceId";
	private static GetCitiesByProvinceRequestDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetCitiesByProvinceRequestDAO();
	}
	
	private GetCitiesByProvinceRequestDAO() {	}
	
    public static GetCitiesByProvinceRequestDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetCitiesByProvinceRequestDTO create(JSONObject value) throws JSONException {
		GetCitiesByProvinceRequestDTO returnValue = new GetCitiesByProvinceRequestDTO();
		
		// Checking provinceId attribute
		if (value.has(PROVINCE_ID) && !value.get(PROVINCE_ID).toString().equals("null")) {
			returnValue.setProvinceId(Long.parseLong( String.valueOf( value.get(PROVINCE_ID))));
		}
		
		return returnValue;
	}
	
	public JSONObject serialize( GetCitiesByProvinceRequestDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing provinceId attribute
		if (object.getProvinceId() != null) {
			returnValue.put(PROVINCE_ID, (object.getProvinceId() == null ? org.json.JSONObject.NULL : object.getProvinceId()));
		}
		
		return returnValue;
	}
}

/*
 * Converts the list of cities returned for a province between JSON and
 * GetCitiesByProvinceResponseDTO. CityDAO maps each city, in create for every element read and in
 * serialize for every DTO written. This class only builds the cities list around those calls.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.GetCitiesByProvinceResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetCitiesByProvinceResponseDAO {
	private static final String CITIES = "cities";
	private static GetCitiesByProvinceResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetCitiesByProvinceResponseDAO();
	}
	
	private GetCitiesByProvinceResponseDAO() {	}
	
    public static GetCitiesByProvinceResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetCitiesByProvinceResponseDTO create(JSONObject value) throws JSONException {
		GetCitiesByProvinceResponseDTO returnValue = new GetCitiesByProvinceResponseDTO();
		
		// Processing cities list attribute
		ArrayList<CityDTO> citiesList = new ArrayList<CityDTO>();
		if (value.has(CITIES) && !value.get(CITIES).toString().equals("null")) {
			// Multiple values
			if (value.get(CITIES) instanceof org.json.JSONArray) {				
				JSONArray citiesArray = (JSONArray) value.get(CITIES);
				for (int i=0; i!= citiesArray.length(); i++) {
					JSONObject obj = (JSONObject)citiesArray.get(i);
					citiesList.add(CityDAO.getInstance().create(obj));
				}			
			} else {
				// Single Value
				citiesList.add(CityDAO.getInstance().create((JSONObject) value.get(CITIES)));
			}
		}
		// The cities list is always set, and absent or "null" input gives an empty list.
		returnValue.setCities(citiesList);
		
		return returnValue;
	}
	
	public JSONObject serialize( GetCitiesByProvinceResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing cities list attribute
		if (object.getCities() != null) {
			// List of Objects
			JSONArray jsonList = new JSONArray();									
			for (CityDTO citiesObject : object.getCities()) {
				jsonList.put(CityDAO.getInstance().serialize(citiesObject));	
			}
			returnValue.put(CITIES, jsonList);	
		}
		
		return returnValue;
	}
}

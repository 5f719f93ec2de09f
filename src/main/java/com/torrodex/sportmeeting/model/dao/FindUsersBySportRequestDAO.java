/*
 * Maps a find-users-by-sport request between JSON and FindUsersBySportRequestDTO. It covers sport
 * name, gender, province, city and district ids, the page and a list of levels. create fills a new
 * DTO key by key and skips absent or "null" values, while serialize emits only the non-null
 * fields. The shared instance from getInstance holds no per-call data, so the two methods are
 * independent of each other.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FindUsersBySportRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FindUsersBySportRequestDAO {
	private static final String SPORT_NAME = "sportName";
	private static final String GENDER = "gender";
	private static final String PROVINCE_ID = "provinceId";
	private static final String CITY_ID = "cityId";
	private static final String DISTRICT_ID = "districtId";
	private static final String PAGE = "page";
	private static FindUsersBySportRequestDAO instance;
	private static final String LEVEL = "level";
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new FindUsersBySportRequestDAO();
	}
	
	private FindUsersBySportRequestDAO() {	}
	
    public static FindUsersBySportRequestDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public FindUsersBySportRequestDTO create(JSONObject value) throws JSONException {
		FindUsersBySportRequestDTO returnValue = new FindUsersBySportRequestDTO();
		
		// Checking sportName attribute
		if (value.has(SPORT_NAME) && !value.get(SPORT_NAME).toString().equals("null")) {
			returnValue.setSportName(value.get(SPORT_NAME).toString());
		}
		
		// Checking gender attribute
		if (value.has(GENDER) && !value.get(GENDER).toString().equals("null")) {
			returnValue.setGender(value.get(GENDER).toString());
		}
		
		// Checking provinceId attribute
		if (value.has(PROVINCE_ID) && !value.get(PROVINCE_ID).toString().equals("null")) {
			// String.valueOf lets the ids accept either a JSON number or a numeric string, so both
			// 42 and "42" become 42L. A non-numeric string makes Long.parseLong throw
			// NumberFormatException rather than JSONException.
			returnValue.setProvinceId(Long.parseLong( String.valueOf( value.get(PROVINCE_ID))));
		}
		
		// Checking cityId attribute
		if (value.has(CITY_ID) && !value.get(CITY_ID).toString().equals("null")) {
			returnValue.setCityId(Long.parseLong( String.valueOf( value.get(CITY_ID))));
		}
		
		// Checking districtId attribute
		if (value.has(DISTRICT_ID) && !value.get(DISTRICT_ID).toString().equals("null")) {
			returnValue.setDistrictId(Long.parseLong( String.valueOf( value.get(DISTRICT_ID))));
		}
		
		// Checking page attribute
		if (value.has(PAGE) && !value.get(PAGE).toString().equals("null")) {
			// Page takes the String branch through Integer.parseInt, so "2" becomes 2. Other types
			// are cast directly to Integer.
			if (value.get(PAGE).getClass() == String.class)
				 returnValue.setPage(Integer.parseInt((String) value.get(PAGE))); 
			else returnValue.setPage((Integer) value.get(PAGE));
		}
		// Processing level list attribute
		ArrayList<String> levelList = new ArrayList<String>();
		if (value.has(LEVEL) && !value.get(LEVEL).toString().equals("null")) {
			// Multiple values
			if (value.get(LEVEL) instanceof org.json.JSONArray) {				
				JSONArray levelArray = value.getJSONArray(LEVEL);
				for (int i=0; i!= levelArray.length(); i++) {
					levelList.add(levelArray.getString(i));
				}
			} else {
				// Single Value
				levelList.add(value.getString(LEVEL));
			}
		}
		// setLevel always runs, so after create the level list is never null. With no level key it
		// is empty, and serialize then writes level as [] instead of omitting it.
		returnValue.setLevel(levelList);
		
		return returnValue;
	}
	
	public JSONObject serialize( FindUsersBySportRequestDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing sportName attribute
		if (object.getSportName() != null) {
			returnValue.put(SPORT_NAME, (object.getSportName() == null ?  org.json.JSONObject.NULL : object.getSportName()));
		}
		
		// Processing gender attribute
		if (object.getGender() != null) {
			returnValue.put(GENDER, (object.getGender() == null ?  org.json.JSONObject.NULL : object.getGender()));
		}
		
		// Processing provinceId attribute
		if (object.getProvinceId() != null) {
			returnValue.put(PROVINCE_ID, (object.getProvinceId() == null ? org.json.JSONObject.NULL : object.getProvinceId()));
		}
		
		// Processing cityId attribute
		if (object.getCityId() != null) {
			returnValue.put(CITY_ID, (object.getCityId() == null ? org.json.JSONObject.NULL : object.getCityId()));
		}
		
		// Processing districtId attribute
		if (object.getDistrictId() != null) {
			returnValue.put(DISTRICT_ID, (object.getDistrictId() == null ? org.json.JSONObject.NULL : object.getDistrictId()));
		}
		
		// Processing page attribute
		if (object.getPage() != null) {
			returnValue.put(PAGE, (object.getPage() == null ? org.json.JSONObject.NULL : object.getPage()));
		}
		
		// Processing level list attribute
		if (object.getLevel() != null) {
			// The level list is wrapped whole as a JSONArray, unlike the scalar fields, and a null
			// list omits the key entirely.
			JSONArray jsonList = new JSONArray(object.getLevel());									
				returnValue.put(LEVEL, jsonList);	
		}
		
		return returnValue;
	}
}

/*
 * Converts an add-sport request between its DTO and a JSON object with the keys sportId, level and
 * places, and hands each place to PlaceDAO. create reads the keys that are present and skips
 * missing or null ones. serialize writes only the non-null DTO fields.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.AddSportRequestDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddSportRequestDAO
{
	private  static final String CONSTANT_SPORTID = "sportId";
	private  static final String CONSTANT_LEVEL = "level";
	private  static final String CONSTANT_PLACES = "places";
	/**
	 * Eager singleton; the class keeps no per-call state, so one shared instance serves every
	 * caller.
	 */
	private static AddSportRequestDAO instance = new AddSportRequestDAO();

	private AddSportRequestDAO() {
	}

	/**
	* Returns AddSportRequestDAO singleton
	*/
	public static AddSportRequestDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a AddSportRequestDTO object from a json
	*
	* @param value
	* @return AddSportRequestDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public AddSportRequestDTO create(JSONObject value) throws JSONException {
		AddSportRequestDTO returnValue = new AddSportRequestDTO();
		// A key counts as absent when it is missing or its value prints as "null", which covers
		// JSON null and the string "null". sportId keeps any value's text, so 12 becomes "12".
		if (value.has(this.CONSTANT_SPORTID) && (!value.get(this.CONSTANT_SPORTID).toString().equals("null"))) 
			returnValue.setSportId(value.get(this.CONSTANT_SPORTID).toString());
		// level accepts a numeric string, parsed so "3" gives 3 (NumberFormatException on
		// non-digits); any other value is cast straight to Integer.
		if (value.has(this.CONSTANT_LEVEL) && (!value.get(this.CONSTANT_LEVEL).toString().equals("null"))) 
			if (value.get(this.CONSTANT_LEVEL).getClass() == String.class)	returnValue.setLevel(Integer.parseInt((String)value.get(this.CONSTANT_LEVEL)));				else
			returnValue.setLevel((Integer)value.get(this.CONSTANT_LEVEL));
		{
			// This block always runs, so places is never left null. An absent key gives an empty
			// list, an array gives one PlaceDTO per element, and a single object gives a
			// one-element list.
			ArrayList<PlaceDTO> placesList = new ArrayList<PlaceDTO>();
			if (value.has(this.CONSTANT_PLACES) && (!value.get(this.CONSTANT_PLACES).toString().equals("null"))) 
			{
				if (value.get(this.CONSTANT_PLACES) instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) value.get(this.CONSTANT_PLACES);
					// Each element is cast to JSONObject, so an array of non-objects throws
					// ClassCastException.
					for (int i = 0; i != jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						placesList.add(PlaceDAO.getInstance().create(obj));
					}
				} else {
					placesList.add(PlaceDAO.getInstance().create((JSONObject) value.get(this.CONSTANT_PLACES)));
				}
			}
			returnValue.setPlaces(placesList);
		}
		return returnValue;
	}

	/**
	* Serializes AddSportRequestDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(AddSportRequestDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		// Null fields are left out of the JSON, not written as null.
		if(object.getSportId()!=null)
			returnValue.put(this.CONSTANT_SPORTID, object.getSportId() == null ? JSONObject.NULL : object.getSportId() );
		if(object.getLevel()!=null)
			returnValue.put(this.CONSTANT_LEVEL, object.getLevel() == null ? JSONObject.NULL : object.getLevel() );
		if(object.getPlaces()!=null)
		{
			// A non-null places list is always written as an array, even when it is empty.
			JSONArray jsonArray = new JSONArray();
			for (PlaceDTO placesObject : object.getPlaces()) {
				jsonArray.put(PlaceDAO.getInstance().serialize(placesObject));
			}
			returnValue.put(this.CONSTANT_PLACES, jsonArray);
		}
		return returnValue;
	}
}

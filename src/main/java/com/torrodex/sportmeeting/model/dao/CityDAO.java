/*
 * Converts a city between CityDTO and JSON. The JSON key id maps to cityId, while name,
 * provinceId, latitude and longitude map by name. create accepts ids as Integers or numeric
 * strings, and coordinates as any value whose text parses as a double. serialize writes only
 * non-null fields.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CityDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class CityDAO
{
	/**
	 * The wire name is id even though the DTO field is cityId.
	 */
	private  static final String CONSTANT_CITYID = "id";
	private  static final String CONSTANT_NAME = "name";
	private  static final String CONSTANT_PROVINCEID = "provinceId";
	private  static final String CONSTANT_LATITUDE = "latitude";
	private  static final String CONSTANT_LONGITUDE = "longitude";
	private static CityDAO instance = new CityDAO();

	private CityDAO() {
	}

	/**
	* Returns CityDAO singleton
	*/
	public static CityDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a CityDTO object from a json
	*
	* @param value
	* @return CityDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public CityDTO create(JSONObject value) throws JSONException {
		CityDTO returnValue = new CityDTO();
		// A String id is parsed, so "12" gives 12; any other value is cast to Integer. A JSON null
		// or a missing key leaves cityId unset.
		if (value.has(this.CONSTANT_CITYID) && (!value.get(this.CONSTANT_CITYID).toString().equals("null"))) 
			if (value.get(this.CONSTANT_CITYID).getClass() == String.class)	returnValue.setCityId(Integer.parseInt((String)value.get(this.CONSTANT_CITYID)));				else
			returnValue.setCityId((Integer)value.get(this.CONSTANT_CITYID));
		if (value.has(this.CONSTANT_NAME) && (!value.get(this.CONSTANT_NAME).toString().equals("null"))) 
			returnValue.setName(value.get(this.CONSTANT_NAME).toString());
		// provinceId follows the same string-or-Integer rule as the id.
		if (value.has(this.CONSTANT_PROVINCEID) && (!value.get(this.CONSTANT_PROVINCEID).toString().equals("null"))) 
			if (value.get(this.CONSTANT_PROVINCEID).getClass() == String.class)	returnValue.setProvinceId(Integer.parseInt((String)value.get(this.CONSTANT_PROVINCEID)));				else
			returnValue.setProvinceId((Integer)value.get(this.CONSTANT_PROVINCEID));
		// Coordinates are read through their text, so 40.5 and "40.5" both give 40.5; a
		// non-numeric string throws NumberFormatException.
		if (value.has(this.CONSTANT_LATITUDE) && (!value.get(this.CONSTANT_LATITUDE).toString().equals("null"))) 
				returnValue.setLatitude(Double.valueOf(String.valueOf(value.get(this.CONSTANT_LATITUDE))));
		if (value.has(this.CONSTANT_LONGITUDE) && (!value.get(this.CONSTANT_LONGITUDE).toString().equals("null"))) 
				returnValue.setLongitude(Double.valueOf(String.valueOf(value.get(this.CONSTANT_LONGITUDE))));
		return returnValue;
	}

	/**
	* Serializes CityDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(CityDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		// Null fields are omitted, so the output can have fewer than five keys; an unset cityId
		// emits no id key.
		if(object.getCityId()!=null)
			returnValue.put(this.CONSTANT_CITYID, object.getCityId() == null ? JSONObject.NULL : object.getCityId() );
		if(object.getName()!=null)
			returnValue.put(this.CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName() );
		if(object.getProvinceId()!=null)
			returnValue.put(this.CONSTANT_PROVINCEID, object.getProvinceId() == null ? JSONObject.NULL : object.getProvinceId() );
		if(object.getLatitude()!=null)
			returnValue.put(this.CONSTANT_LATITUDE, object.getLatitude() == null ? JSONObject.NULL : object.getLatitude() );
		if(object.getLongitude()!=null)
			returnValue.put(this.CONSTANT_LONGITUDE, object.getLongitude() == null ? JSONObject.NULL : object.getLongitude() );
		return returnValue;
	}
}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.AuthRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps AuthRequestDTO to and from JSON with the keys email, password and deviceId.
 */
public final class AuthRequestDAO
{
	private  static final String CONSTANT_EMAIL = "email";
	private  static final String CONSTANT_PASSWORD = "password";
	private  static final String CONSTANT_DEVICEID = "deviceId";
	private static AuthRequestDAO instance = new AuthRequestDAO();

	private AuthRequestDAO() {
	}

	/**
	* Returns AuthRequestDAO singleton
	*/
	public static AuthRequestDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a AuthRequestDTO object from a json
	*
	* @param value
	* @return AuthRequestDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public AuthRequestDTO create(JSONObject value) throws JSONException {
		AuthRequestDTO returnValue = new AuthRequestDTO();
		// Each field takes the value's text, so numbers become strings. A value that prints as
		// "null" leaves the field unset.
		if (value.has(this.CONSTANT_EMAIL) && (!value.get(this.CONSTANT_EMAIL).toString().equals("null"))) 
			returnValue.setEmail(value.get(this.CONSTANT_EMAIL).toString());
		if (value.has(this.CONSTANT_PASSWORD) && (!value.get(this.CONSTANT_PASSWORD).toString().equals("null"))) 
			returnValue.setPassword(value.get(this.CONSTANT_PASSWORD).toString());
		if (value.has(this.CONSTANT_DEVICEID) && (!value.get(this.CONSTANT_DEVICEID).toString().equals("null"))) 
			returnValue.setDeviceId(value.get(this.CONSTANT_DEVICEID).toString());
		return returnValue;
	}

	/**
	* Serializes AuthRequestDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(AuthRequestDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		// Null fields are omitted, so the JSON sent holds only the values that are set.
		if(object.getEmail()!=null)
			returnValue.put(this.CONSTANT_EMAIL, object.getEmail() == null ? JSONObject.NULL : object.getEmail() );
		if(object.getPassword()!=null)
			returnValue.put(this.CONSTANT_PASSWORD, object.getPassword() == null ? JSONObject.NULL : object.getPassword() );
		if(object.getDeviceId()!=null)
			returnValue.put(this.CONSTANT_DEVICEID, object.getDeviceId() == null ? JSONObject.NULL : object.getDeviceId() );
		return returnValue;
	}
}

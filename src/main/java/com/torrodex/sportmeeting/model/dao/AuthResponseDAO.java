/*
 * Converts an auth response between its DTO and JSON with the keys apiId, apiSecret, text and
 * messages. create copies present, non-null keys as strings and always sets a messages list.
 * serialize writes only the non-null fields, with messages as a JSON array.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.AuthResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResponseDAO
{
	private  static final String CONSTANT_APIID = "apiId";
	private  static final String CONSTANT_APISECRET = "apiSecret";
	private  static final String CONSTANT_TEXT = "text";
	private  static final String CONSTANT_MESSAGES = "messages";
	/**
	 * Shared singleton with no per-call state, reached through getInstance.
	 */
	private static AuthResponseDAO instance = new AuthResponseDAO();

	private AuthResponseDAO() {
	}

	/**
	* Returns AuthResponseDAO singleton
	*/
	public static AuthResponseDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a AuthResponseDTO object from a json
	*
	* @param value
	* @return AuthResponseDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public AuthResponseDTO create(JSONObject value) throws JSONException {
		AuthResponseDTO returnValue = new AuthResponseDTO();
		// Values are taken as their text, so a numeric apiId of 7 becomes "7"; a missing key or a
		// JSON null leaves the field unset.
		if (value.has(this.CONSTANT_APIID) && (!value.get(this.CONSTANT_APIID).toString().equals("null"))) 
			returnValue.setApiId(value.get(this.CONSTANT_APIID).toString());
		if (value.has(this.CONSTANT_APISECRET) && (!value.get(this.CONSTANT_APISECRET).toString().equals("null"))) 
			returnValue.setApiSecret(value.get(this.CONSTANT_APISECRET).toString());
		if (value.has(this.CONSTANT_TEXT) && (!value.get(this.CONSTANT_TEXT).toString().equals("null"))) 
			returnValue.setText(value.get(this.CONSTANT_TEXT).toString());
		{
			// messages is never left null. An absent or null key gives an empty list, an array
			// gives its elements in order, and a lone value becomes a one-element list.
			ArrayList<String> messagesList = new ArrayList<String>();
			if (value.has(this.CONSTANT_MESSAGES) && (!value.get(this.CONSTANT_MESSAGES).toString().equals("null"))) 
			{
				if (value.get(this.CONSTANT_MESSAGES) instanceof JSONArray) {
					JSONArray jsonArray = value.getJSONArray(this.CONSTANT_MESSAGES);
					for (int i = 0; i != jsonArray.length(); i++) {
						messagesList.add(jsonArray.getString(i));
					}
				} else {
					messagesList.add(value.getString(this.CONSTANT_MESSAGES));
				}
			}
			returnValue.setMessages(messagesList);
		}
		return returnValue;
	}

	/**
	* Serializes AuthResponseDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(AuthResponseDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		// Each field is written only when it is non-null, so a null apiSecret produces no key at
		// all.
		if(object.getApiId()!=null)
			returnValue.put(this.CONSTANT_APIID, object.getApiId() == null ? JSONObject.NULL : object.getApiId() );
		if(object.getApiSecret()!=null)
			returnValue.put(this.CONSTANT_APISECRET, object.getApiSecret() == null ? JSONObject.NULL : object.getApiSecret() );
		if(object.getText()!=null)
			returnValue.put(this.CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText() );
		if(object.getMessages()!=null)
		{
			// The list is wrapped directly in a JSONArray; an empty list is still written, as [].
			JSONArray jsonArray = new JSONArray(object.getMessages());
			returnValue.put(this.CONSTANT_MESSAGES, jsonArray);
		}
		return returnValue;
	}
}

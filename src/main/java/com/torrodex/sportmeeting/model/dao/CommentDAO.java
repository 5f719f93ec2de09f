/*
 * Converts a comment between CommentDTO and JSON, with the nested user handled by UserDAO in both
 * directions. The keys are id, date, text and user. create sets only the present, non-null ones,
 * and serialize writes only non-null fields.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CommentDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentDAO
{
	/**
	 * The JSON key id corresponds to commentId in the DTO.
	 */
	private  static final String CONSTANT_COMMENTID = "id";
	private  static final String CONSTANT_DATE = "date";
	private  static final String CONSTANT_TEXT = "text";
	private  static final String CONSTANT_USER = "user";
	private static CommentDAO instance = new CommentDAO();

	private CommentDAO() {
	}

	/**
	* Returns CommentDAO singleton
	*/
	public static CommentDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a CommentDTO object from a json
	*
	* @param value
	* @return CommentDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public CommentDTO create(JSONObject value) throws JSONException {
		CommentDTO returnValue = new CommentDTO();
		// A String id is parsed with Integer.parseInt, so "8" gives 8; other values are cast to
		// Integer.
		if (value.has(this.CONSTANT_COMMENTID) && (!value.get(this.CONSTANT_COMMENTID).toString().equals("null"))) 
			if (value.get(this.CONSTANT_COMMENTID).getClass() == String.class)	returnValue.setCommentId(Integer.parseInt((String)value.get(this.CONSTANT_COMMENTID)));				else
			returnValue.setCommentId((Integer)value.get(this.CONSTANT_COMMENTID));
		// date is kept as the raw text received, with no parsing or format check.
		if (value.has(this.CONSTANT_DATE) && (!value.get(this.CONSTANT_DATE).toString().equals("null"))) 
			returnValue.setDate(value.get(this.CONSTANT_DATE).toString());
		if (value.has(this.CONSTANT_TEXT) && (!value.get(this.CONSTANT_TEXT).toString().equals("null"))) 
			returnValue.setText(value.get(this.CONSTANT_TEXT).toString());
		// The user value is cast to JSONObject before UserDAO builds the UserDTO, so it must be a
		// JSON object; a JSON null leaves user unset.
		if (value.has(this.CONSTANT_USER) && (!value.get(this.CONSTANT_USER).toString().equals("null"))) {
			UserDTO user = UserDAO.getInstance().create((JSONObject)value.get(this.CONSTANT_USER));
			returnValue.setUser(user);
		}
		return returnValue;
	}

	/**
	* Serializes CommentDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(CommentDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		if(object.getCommentId()!=null)
			returnValue.put(this.CONSTANT_COMMENTID, object.getCommentId() == null ? JSONObject.NULL : object.getCommentId() );
		if(object.getDate()!=null)
			returnValue.put(this.CONSTANT_DATE, object.getDate() == null ? JSONObject.NULL : object.getDate() );
		if(object.getText()!=null)
			returnValue.put(this.CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText() );
		// The user is written as a nested object built by UserDAO, not as a bare id.
		if(object.getUser()!=null)
			returnValue.put(this.CONSTANT_USER, UserDAO.getInstance().serialize(object.getUser()));
		return returnValue;
	}
}

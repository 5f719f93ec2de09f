package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.BounceTimelineRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps BounceTimelineRequestDTO to and from JSON with the single key timelineId.
 */
public final class BounceTimelineRequestDAO
{
	private  static final String CONSTANT_TIMELINEID = "timelineId";
	private static BounceTimelineRequestDAO instance = new BounceTimelineRequestDAO();

	private BounceTimelineRequestDAO() {
	}

	/**
	* Returns BounceTimelineRequestDAO singleton
	*/
	public static BounceTimelineRequestDAO getInstance() {
		return instance;
	}

	/**
	* Deserializes a BounceTimelineRequestDTO object from a json
	*
	* @param value
	* @return BounceTimelineRequestDTO
	* @throws JSONException If an error occurs during parsing
	*/
	public BounceTimelineRequestDTO create(JSONObject value) throws JSONException {
		BounceTimelineRequestDTO returnValue = new BounceTimelineRequestDTO();
		if (value.has(this.CONSTANT_TIMELINEID) && (!value.get(this.CONSTANT_TIMELINEID).toString().equals("null"))) 
				returnValue.setTimelineId(Long.parseLong(String.valueOf(value.get(this.CONSTANT_TIMELINEID))));
		return returnValue;
	}

	/**
	* Serializes BounceTimelineRequestDTO object into a json
	*
	* @param object
	* @return JSONObject
	* @throws JSONException If an error occurs during parsing
	*/
	public JSONObject serialize(BounceTimelineRequestDTO object) throws JSONException
	{
		JSONObject returnValue = new JSONObject();
		// A null timelineId gives an empty JSON object.
		if(object.getTimelineId()!=null)
			returnValue.put(this.CONSTANT_TIMELINEID, object.getTimelineId() == null ? JSONObject.NULL : object.getTimelineId() );
		return returnValue;
	}
}

/*
 * Converts the app-version response between JSON and GetAppVersionResponseDTO. It uses the single
 * key "app.version" as a literal key name, not a nested path.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetAppVersionResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetAppVersionResponseDAO {
	private static final String APP_VERSION = "app.version";
	private static GetAppVersionResponseDAO instance;
	
	// ***************** DAO Creation and Serialization *****************
	static {
	    instance = new GetAppVersionResponseDAO();
	}
	
	private GetAppVersionResponseDAO() {	}
	
    public static GetAppVersionResponseDAO getInstance() {
        return instance;
    }
	// ********************************************************************


	public GetAppVersionResponseDTO create(JSONObject value) throws JSONException {
		GetAppVersionResponseDTO returnValue = new GetAppVersionResponseDTO();
		
		// Checking app.version attribute
		if (value.has(APP_VERSION) && !value.get(APP_VERSION).toString().equals("null")) {
			returnValue.setAppVersion(value.get(APP_VERSION).toString());
		}
		
		return returnValue;
	}
	
	public JSONObject serialize( GetAppVersionResponseDTO object ) throws JSONException {
		JSONObject returnValue = new JSONObject();
		
		// Processing app.version attribute
		if (object.getAppVersion() != null) {
			returnValue.put(APP_VERSION, (object.getAppVersion() == null ?  org.json.JSONObject.NULL : object.getAppVersion()));
		}
		
		return returnValue;
	}
}

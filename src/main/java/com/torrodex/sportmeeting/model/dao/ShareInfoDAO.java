package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ShareInfoDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the ShareInfo entity.
 */

public final class ShareInfoDAO {

    private static final String CONSTANT_IMAGE = "image";
    private static final String CONSTANT_URL = "url";
    private static final String CONSTANT_TEXT = "text";

    private static ShareInfoDAO instance = new ShareInfoDAO();

    private ShareInfoDAO() {
    }

    public static ShareInfoDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of ShareInfoDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of ShareInfoDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public ShareInfoDTO create(JSONObject value) throws JSONException {
        final ShareInfoDTO returnValue = new ShareInfoDTO();

        // A JSON null, or a string whose text is exactly "null", is skipped and the field stays
        // unset.
        if(value.has(CONSTANT_IMAGE)){
            if  (!value.get(CONSTANT_IMAGE).toString().equals("null")) {
                // Any JSON type is kept as its text, so a nested object is stored as its JSON
                // string.
                returnValue.setImage(value.get(CONSTANT_IMAGE).toString());
            }
        }

        if(value.has(CONSTANT_URL)){
            if  (!value.get(CONSTANT_URL).toString().equals("null")) {
                returnValue.setUrl(value.get(CONSTANT_URL).toString());
            }
        }

        if(value.has(CONSTANT_TEXT)){
            if  (!value.get(CONSTANT_TEXT).toString().equals("null")) {
                returnValue.setText(value.get(CONSTANT_TEXT).toString());
            }
        }

        return returnValue;
    }

    /**
     Serializes a ShareInfoDTO to JSON.
     @param object the ShareInfoDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(ShareInfoDTO object) throws JSONException {
        // Unset fields are omitted rather than written as JSON null. create reads a missing key
        // and a null key the same way, so its own output round-trips.
        final JSONObject returnValue = new JSONObject();

        if (object.getImage() != null) {
            returnValue.put(CONSTANT_IMAGE, object.getImage() == null ? JSONObject.NULL : object.getImage());
        }

        if (object.getUrl() != null) {
            returnValue.put(CONSTANT_URL, object.getUrl() == null ? JSONObject.NULL : object.getUrl());
        }

        if (object.getText() != null) {
            returnValue.put(CONSTANT_TEXT, object.getText() == null ? JSONObject.NULL : object.getText());
        }

        return returnValue;
    }

}

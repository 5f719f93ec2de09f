/*
 * Converts a JSONObject to and from a SendImageResponseDTO that carries only a long image id.
 * create skips the id when it is missing or null, and serialize leaves it out of the output when
 * the DTO holds none.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SendImageResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendImageResponseDAO {

    private static final String CONSTANT_IMAGEID = "imageId";

    private static SendImageResponseDAO instance = new SendImageResponseDAO();

    private SendImageResponseDAO() {

    }

    public static SendImageResponseDAO getInstance() {

        return instance;
    }

    public SendImageResponseDTO create(JSONObject value) throws JSONException {

        SendImageResponseDTO returnValue = new SendImageResponseDTO();

        if (value.has(CONSTANT_IMAGEID) && !value.get(CONSTANT_IMAGEID).toString().equals("null")) {
            // Parsing the printed value accepts both 55 and "55" as 55L. A decimal, or text that
            // is not a number, throws NumberFormatException.
            returnValue.setImageId(Long.parseLong(String.valueOf(value.get(CONSTANT_IMAGEID))));
        }

        return returnValue;
    }

    public JSONObject serialize(SendImageResponseDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getImageId() != null) {
            returnValue.put(CONSTANT_IMAGEID, object.getImageId() == null ?  JSONObject.NULL: object.getImageId());
        }

        return returnValue;
    }
}

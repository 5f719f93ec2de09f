/*
 * Converts a JSONObject to and from a RequestMyTimelineDTO that holds a sport name and a page
 * number, with no user id. create skips keys that are missing or print as "null", and serialize
 * leaves out null fields. getInstance returns the single shared instance created when the class
 * loads.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestMyTimelineDTO;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMyTimelineDAO {

    private static final String CONSTANT_PAGE = "page";

    private static final String CONSTANT_SPORTNAME = "sportName";

    private static RequestMyTimelineDAO instance = new RequestMyTimelineDAO();

    private RequestMyTimelineDAO() {

    }

    public static RequestMyTimelineDAO getInstance() {

        return instance;
    }

    public RequestMyTimelineDTO create(JSONObject value) throws JSONException {

        RequestMyTimelineDTO returnValue = new RequestMyTimelineDTO();

        // The sport name is kept as the value's text, so a value that is not a string is stored in
        // its printed form.
        if (value.has(CONSTANT_SPORTNAME) && !value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
            returnValue.setSportName((String) value.get(CONSTANT_SPORTNAME).toString());
        }
        if (value.has(CONSTANT_PAGE) && !value.get(CONSTANT_PAGE).toString().equals("null")) {
            // The page may be "1" or 1; any other string throws NumberFormatException.
            if (value.get(CONSTANT_PAGE).getClass() == String.class) returnValue.setPage(Integer.parseInt((String) value.get(CONSTANT_PAGE)));
            else returnValue.setPage((Integer) value.get(CONSTANT_PAGE));
        }

        return returnValue;
    }

    public JSONObject serialize(RequestMyTimelineDTO object) throws JSONException {

        JSONObject returnValue = new JSONObject();

        if(object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME, object.getSportName() == null ?  JSONObject.NULL: object.getSportName());
        }
        if(object.getPage() != null) {
            returnValue.put(CONSTANT_PAGE, object.getPage() == null ?  JSONObject.NULL: object.getPage());
        }

        return returnValue;
    }
}

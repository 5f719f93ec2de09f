package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.RequestByPageDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class RequestByPageDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static RequestByPageDAO instance = new RequestByPageDAO();

    private final static String CONSTANT_PAGE = "page";

    private RequestByPageDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static RequestByPageDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public RequestByPageDTO create(JSONObject value) throws JSONException {
        RequestByPageDTO returnValue = new RequestByPageDTO();
        // "3" and 3 both give page 3. A non-string value must be an Integer for the cast, and an
        // absent or null key leaves the page unset.
        if(value.has(CONSTANT_PAGE)) {
            if(!value.get(CONSTANT_PAGE).toString().equals("null")) {
                if (value.get(CONSTANT_PAGE).getClass() == String.class) {
                    returnValue.setPage(Integer.parseInt((String) value.get(CONSTANT_PAGE)));
                } else {
                    returnValue.setPage((Integer) value.get(CONSTANT_PAGE));
                }
            }
        }
        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(RequestByPageDTO object) throws JSONException {
        // return the value for the new server object RequestByPageDTO
        JSONObject returnValue = new JSONObject();
        // A null page leaves out the "page" key rather than sending JSON null.
        if(object.getPage() != null) {
            returnValue.put(CONSTANT_PAGE, object.getPage() == null ? JSONObject.NULL : object.getPage());
        }
        return returnValue;
    }
}

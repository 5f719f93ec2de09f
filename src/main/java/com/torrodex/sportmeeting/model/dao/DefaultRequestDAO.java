package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DefaultRequestDAO {


    /**
    * Unique instance of the class
    */
    private static DefaultRequestDAO instance;

    // Static initialize
    static {
        // Built when the class loads, so getInstance never returns null.
        instance = new DefaultRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private DefaultRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DefaultRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DefaultRequestDTO object
    * @throws JSONException the json exception
    */
    public DefaultRequestDTO create(JSONObject value) throws JSONException {
        // No fields are mapped. Every key of the input is ignored and a blank DTO is returned.
        DefaultRequestDTO returnValue = new DefaultRequestDTO();

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DefaultRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DefaultRequestDTO object) throws JSONException {
        // Always produces an empty JSON object, whatever the DTO holds.
        JSONObject returnValue = new JSONObject();

        return returnValue;

    }
}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DefaultResponseDAO {


    /**
    * Unique instance of the class
    */
    private static DefaultResponseDAO instance;

    // Static initialize
    static {
        // The instance exists from class load onward, so getInstance never returns null.
        instance = new DefaultResponseDAO();
    }

    /**
    * Private constructor of this class
    */
    private DefaultResponseDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DefaultResponseDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DefaultResponseDTO object
    * @throws JSONException the json exception
    */
    public DefaultResponseDTO create(JSONObject value) throws JSONException {
        // All input keys are ignored, and the result is a fresh DTO with nothing set.
        DefaultResponseDTO returnValue = new DefaultResponseDTO();

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DefaultResponseDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DefaultResponseDTO object) throws JSONException {
        // The output is always {}, regardless of the DTO's contents.
        JSONObject returnValue = new JSONObject();

        return returnValue;

    }
}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DeleteSportRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class DeleteSportRequestDAO {

    private static final String CONSTANT_SPORTID = "sportId";

    /**
    * Unique instance of the class
    */
    private static DeleteSportRequestDAO instance;

    // Static initialize
    static {
        // Created when the class loads, so getInstance never returns null.
        instance = new DeleteSportRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private DeleteSportRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static DeleteSportRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return DeleteSportRequestDTO object
    * @throws JSONException the json exception
    */
    public DeleteSportRequestDTO create(JSONObject value) throws JSONException {
        DeleteSportRequestDTO returnValue = new DeleteSportRequestDTO();

        // A missing key, a JSON null or the text "null" leaves sportId unset.
        if (value.has(CONSTANT_SPORTID)
                && !value.get(CONSTANT_SPORTID).toString().equals("null")) {
            // The id is kept as text, so a numeric value 12 is stored as "12" and both forms give
            // the same DTO.
            returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
        }

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object DeleteSportRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(DeleteSportRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // A null sportId is left out of the output rather than sent as null.
        if (object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID,
                    (object.getSportId() == null
                    ? JSONObject.NULL : object.getSportId()));
        }
        return returnValue;

    }
}

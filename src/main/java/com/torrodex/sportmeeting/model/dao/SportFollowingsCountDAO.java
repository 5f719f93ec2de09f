package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportFollowingsCountDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SportFollowingsCount entity.
 */

public final class SportFollowingsCountDAO {

    private static final String CONSTANT_SPORTID = "sportId";
    private static final String CONSTANT_FOLLOWINGCOUNT = "followingCount";

    private static SportFollowingsCountDAO instance = new SportFollowingsCountDAO();

    private SportFollowingsCountDAO() {
    }

    public static SportFollowingsCountDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SportFollowingsCountDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SportFollowingsCountDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SportFollowingsCountDTO create(JSONObject value) throws JSONException {
        final SportFollowingsCountDTO returnValue = new SportFollowingsCountDTO();

        // sportId keeps its text form, so a numeric 3 is stored as "3".
        if(value.has(CONSTANT_SPORTID)){
            if  (!value.get(CONSTANT_SPORTID).toString().equals("null")) {
                returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
            }
        }

        if(value.has(CONSTANT_FOLLOWINGCOUNT)){
            if  (!value.get(CONSTANT_FOLLOWINGCOUNT).toString().equals("null")) {
                // A numeric string is parsed, so "25" gives 25. Text like "25.0" or a value
                // outside int range throws NumberFormatException.
                if (value.get(CONSTANT_FOLLOWINGCOUNT).getClass() == String.class) {
                    returnValue.setFollowingCount(Integer.parseInt((String)value.get(CONSTANT_FOLLOWINGCOUNT)));
                } else {
                    // Any other non-null type must already be an Integer. A Long or Double value
                    // here throws ClassCastException.
                    returnValue.setFollowingCount((Integer)value.get(CONSTANT_FOLLOWINGCOUNT));
                }
            }
        }

        return returnValue;
    }

    /**
     Serializes a SportFollowingsCountDTO to JSON.
     @param object the SportFollowingsCountDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SportFollowingsCountDTO object) throws JSONException {
        // Unset fields are omitted rather than written as JSON null. A count is written as a
        // number even if it arrived as a string.
        final JSONObject returnValue = new JSONObject();

        if (object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID, object.getSportId() == null ? JSONObject.NULL : object.getSportId());
        }

        if (object.getFollowingCount() != null) {
            returnValue.put(CONSTANT_FOLLOWINGCOUNT, object.getFollowingCount() == null ? JSONObject.NULL : object.getFollowingCount());
        }

        return returnValue;
    }

}

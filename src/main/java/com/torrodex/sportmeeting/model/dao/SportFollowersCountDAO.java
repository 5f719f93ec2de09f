package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportFollowersCountDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO Java class for the SportFollowersCount entity.
 */

public final class SportFollowersCountDAO {

    private static final String CONSTANT_SPORTID = "sportId";
    private static final String CONSTANT_FOLLOWERCOUNT = "followerCount";

    private static SportFollowersCountDAO instance = new SportFollowersCountDAO();

    private SportFollowersCountDAO() {
    }

    public static SportFollowersCountDAO getInstance() {
        return instance;
    }

    /**
     Creates a new instance of SportFollowersCountDTO fetching data from a JSONObject.
     @param value the JSONObject to get data from.
     @return the instance of SportFollowersCountDTO.
     @exception JSONException if any JSON exception occurs during the search of the fields.
     */

    public SportFollowersCountDTO create(JSONObject value) throws JSONException {
        final SportFollowersCountDTO returnValue = new SportFollowersCountDTO();

        // sportId keeps its text form, so a numeric 3 is stored as "3".
        if(value.has(CONSTANT_SPORTID)){
            if  (!value.get(CONSTANT_SPORTID).toString().equals("null")) {
                returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
            }
        }

        if(value.has(CONSTANT_FOLLOWERCOUNT)){
            if  (!value.get(CONSTANT_FOLLOWERCOUNT).toString().equals("null")) {
                // A numeric string is parsed, so "25" gives 25. Text like "25.0" or a value beyond
                // int range throws NumberFormatException.
                if (value.get(CONSTANT_FOLLOWERCOUNT).getClass() == String.class) {
                    returnValue.setFollowerCount(Integer.parseInt((String)value.get(CONSTANT_FOLLOWERCOUNT)));
                } else {
                    // Any other non-null type must already be an Integer. A Long or Double value
                    // here throws ClassCastException.
                    returnValue.setFollowerCount((Integer)value.get(CONSTANT_FOLLOWERCOUNT));
                }
            }
        }

        return returnValue;
    }

    /**
     Serializes a SportFollowersCountDTO to JSON.
     @param object the SportFollowersCountDTO to serialize.
     @return the JSONObject object serialized.
     @exception JSONException if any JSON exception occurs during the insertion of the fields in the JSONObject.
     */

    public JSONObject serialize(SportFollowersCountDTO object) throws JSONException {
        // Unset fields are omitted rather than written as JSON null. A count is written as a
        // number even if it arrived as a string.
        final JSONObject returnValue = new JSONObject();

        if (object.getSportId() != null) {
            returnValue.put(CONSTANT_SPORTID, object.getSportId() == null ? JSONObject.NULL : object.getSportId());
        }

        if (object.getFollowerCount() != null) {
            returnValue.put(CONSTANT_FOLLOWERCOUNT, object.getFollowerCount() == null ? JSONObject.NULL : object.getFollowerCount());
        }

        return returnValue;
    }

}

/*
 * Converts a followings-by-user-and-sport response to and from
 * GetFollowingsByUserSportResponseDTO. Its entries use the same FollowerDTO type and FollowerDAO
 * mapper as the followers response, under the same "result" key, so both responses share one
 * element format. create builds the list from JSON, serialize writes it back, and one instance
 * serves all callers.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.GetFollowingsByUserSportResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetFollowingsByUserSportResponseDTO Class API
 */
public final class GetFollowingsByUserSportResponseDAO {
 
    /**
     * Eager singleton; this class keeps no per-call fields.
     */
    private static GetFollowingsByUserSportResponseDAO instance = new GetFollowingsByUserSportResponseDAO();

    /** Constant of attribute result */
    private static final String CONSTANT_RESULT = "result";


    private GetFollowingsByUserSportResponseDAO() {
    }

    public static GetFollowingsByUserSportResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetFollowingsByUserSportResponse object.
     *
     * @param value GetFollowingsByUserSportResponse object to deserialize
     * @return GetFollowingsByUserSportResponse DTO object
     */
    public GetFollowingsByUserSportResponseDTO create(JSONObject value) throws JSONException {
        GetFollowingsByUserSportResponseDTO returnValue = new GetFollowingsByUserSportResponseDTO();
        JSONArray resultArray = null;
        ArrayList<FollowerDTO> resultList  = new ArrayList<FollowerDTO>();
        // The text test treats JSON null like an absent key; both leave the list empty instead of
        // null.
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                // The loop runs length() times, so an empty array gives an empty list.
                for (int i = 0; i != resultArray.length(); i++) {
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    resultList.add(FollowerDAO.getInstance().create(obj));
                }
            } else {
                // A single object under "result" becomes a one-element list.
                resultList.add(FollowerDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
            }
        }
        returnValue.setResult(resultList);
        return returnValue;
    }

    /**
     * Convert a GetFollowingsByUserSportResponse object to a JSON Object.
     *
     * @param object GetFollowingsByUserSportResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetFollowingsByUserSportResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray resultArray = null;
        // Serialization mirrors create: a null list means no key, otherwise an array holding one
        // FollowerDAO.serialize output per element.
        if (object.getResult() != null) {
            resultArray = new JSONArray();
            for (FollowerDTO resultObject : object.getResult()) {
                resultArray.put(FollowerDAO.getInstance().serialize(resultObject));
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }
        return returnValue;
    }
}

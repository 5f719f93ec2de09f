/*
 * Maps a followers-by-user-and-sport response between JSON and GetFollowersByUserSportResponseDTO.
 * The JSON key is "result": create turns its elements into FollowerDTO objects through
 * FollowerDAO.create, and serialize turns them back through FollowerDAO.serialize. Callers reach
 * the single instance through getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.GetFollowersByUserSportResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetFollowersByUserSportResponseDTO Class API
 */
public final class GetFollowersByUserSportResponseDAO {
 
    private static GetFollowersByUserSportResponseDAO instance = new GetFollowersByUserSportResponseDAO();

    /** Constant of attribute result */
    private static final String CONSTANT_RESULT = "result";


    private GetFollowersByUserSportResponseDAO() {
    }

    public static GetFollowersByUserSportResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetFollowersByUserSportResponse object.
     *
     * @param value GetFollowersByUserSportResponse object to deserialize
     * @return GetFollowersByUserSportResponse DTO object
     */
    public GetFollowersByUserSportResponseDTO create(JSONObject value) throws JSONException {
        // The result list is always set, so a parsed response never carries a null list, even when
        // "result" is absent.
        GetFollowersByUserSportResponseDTO returnValue = new GetFollowersByUserSportResponseDTO();
        JSONArray resultArray = null;
        ArrayList<FollowerDTO> resultList  = new ArrayList<FollowerDTO>();
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            // Both an array and a single object are accepted; for example [{...},{...},{...}]
            // yields three followers and a bare {...} yields one.
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                for (int i = 0; i != resultArray.length(); i++) {
                    // Every array element has to be a JSON object; otherwise the cast throws
                    // ClassCastException and no DTO is returned.
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    resultList.add(FollowerDAO.getInstance().create(obj));
                }
            } else {
                resultList.add(FollowerDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
            }
        }
        returnValue.setResult(resultList);
        return returnValue;
    }

    /**
     * Convert a GetFollowersByUserSportResponse object to a JSON Object.
     *
     * @param object GetFollowersByUserSportResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetFollowersByUserSportResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray resultArray = null;
        // When the list is null no "result" key is written; each present element becomes one array
        // entry, in list order.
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

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetOtherSportsRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetOtherSportsRequestDTO Class API
 */
public final class GetOtherSportsRequestDAO {
 
    /**
     * Single shared instance. The class keeps no state.
     */
    private static GetOtherSportsRequestDAO instance = new GetOtherSportsRequestDAO();


    private GetOtherSportsRequestDAO() {
    }

    public static GetOtherSportsRequestDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetOtherSportsRequest object.
     *
     * @param value GetOtherSportsRequest object to deserialize
     * @return GetOtherSportsRequest DTO object
     */
    public GetOtherSportsRequestDTO create(JSONObject value) throws JSONException {
        // This request has no fields, so the input is never read and an empty DTO is always
        // returned.
        GetOtherSportsRequestDTO returnValue = new GetOtherSportsRequestDTO();
        return returnValue;
    }

    /**
     * Convert a GetOtherSportsRequest object to a JSON Object.
     *
     * @param object GetOtherSportsRequest DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetOtherSportsRequestDTO object) throws JSONException {
        // Always serializes to an empty JSON object.
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetDistrictsByCityRequestDTO Class API
 */
public final class GetDistrictsByCityRequestDAO {
 
    /**
     * Single shared instance, built eagerly. The class keeps no state between calls, so every
     * caller can use this one.
     */
    private static GetDistrictsByCityRequestDAO instance = new GetDistrictsByCityRequestDAO();

    /** Constant of attribute cityId */
    private static final String CONSTANT_CITYID = "cityId";


    private GetDistrictsByCityRequestDAO() {
    }

    public static GetDistrictsByCityRequestDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetDistrictsByCityRequest object.
     *
     * @param value GetDistrictsByCityRequest object to deserialize
     * @return GetDistrictsByCityRequest DTO object
     */
    public GetDistrictsByCityRequestDTO create(JSONObject value) throws JSONException {
        GetDistrictsByCityRequestDTO returnValue = new GetDistrictsByCityRequestDTO();
        // A JSON null and the string "null" both print as "null", so either one leaves cityId
        // unset.
        if (value.has(CONSTANT_CITYID) && !value.get(CONSTANT_CITYID).toString().equals("null")) {
            // Accepts a JSON number or a numeric string: 42 or "42" both give 42L. Any other text
            // throws NumberFormatException.
            returnValue.setCityId(Long.parseLong(String.valueOf(value.get(CONSTANT_CITYID))));
        }
        return returnValue;
    }

    /**
     * Convert a GetDistrictsByCityRequest object to a JSON Object.
     *
     * @param object GetDistrictsByCityRequest DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetDistrictsByCityRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        // A null cityId is left out of the output rather than written as JSON null.
        if (object.getCityId() != null) {
            returnValue.put(CONSTANT_CITYID, object.getCityId() == null ? JSONObject.NULL : object.getCityId());
        }
        return returnValue;
    }
}

/*
 * Converts the other-sports response, a list of OtherSportDTO under the JSON key "result", to and
 * from GetOtherSportsResponseDTO. Element mapping is delegated to OtherSportDAO in both
 * directions, so this class handles only the shape of the list.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetOtherSportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.OtherSportDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetOtherSportsResponseDTO Class API
 */
public final class GetOtherSportsResponseDAO {
 
    /**
     * Sole instance, created at class load and handed out by getInstance.
     */
    private static GetOtherSportsResponseDAO instance = new GetOtherSportsResponseDAO();

    /** Constant of attribute result */
    private static final String CONSTANT_RESULT = "result";


    private GetOtherSportsResponseDAO() {
    }

    public static GetOtherSportsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetOtherSportsResponse object.
     *
     * @param value GetOtherSportsResponse object to deserialize
     * @return GetOtherSportsResponse DTO object
     */
    public GetOtherSportsResponseDTO create(JSONObject value) throws JSONException {
        GetOtherSportsResponseDTO returnValue = new GetOtherSportsResponseDTO();
        JSONArray resultArray = null;
        ArrayList<OtherSportDTO> resultList  = new ArrayList<OtherSportDTO>();
        // A missing "result" and a JSON null are handled the same way, leaving an empty list in
        // the DTO.
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            // A bare object is also accepted: {"result":{...}} parses to a one-element list, just
            // as {"result":[{...}]} does.
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                for (int i = 0; i != resultArray.length(); i++) {
                    // Any non-object element makes this cast throw ClassCastException, which
                    // aborts the whole parse.
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    resultList.add(OtherSportDAO.getInstance().create(obj));
                }
            } else {
                resultList.add(OtherSportDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
            }
        }
        returnValue.setResult(resultList);
        return returnValue;
    }

    /**
     * Convert a GetOtherSportsResponse object to a JSON Object.
     *
     * @param object GetOtherSportsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetOtherSportsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray resultArray = null;
        // A null list writes no key, while an empty list writes "result": [], so the two cases
        // stay distinguishable in the output.
        if (object.getResult() != null) {
            resultArray = new JSONArray();
            for (OtherSportDTO resultObject : object.getResult()) {
                resultArray.put(OtherSportDAO.getInstance().serialize(resultObject));
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }
        return returnValue;
    }
}

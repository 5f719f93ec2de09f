/*
 * Converts the people-around-me-for-my-sports response between JSON and
 * GetPeopleAroundMeForMySportsResponseDTO. The list sits under the key "result": create builds
 * each PeopleDTO with PeopleDAO.create, and serialize writes each back with PeopleDAO.serialize.
 * This class only wraps and unwraps the list, and all callers share the single instance from
 * getInstance.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetPeopleAroundMeForMySportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetPeopleAroundMeForMySportsResponseDTO Class API
 */
public final class GetPeopleAroundMeForMySportsResponseDAO {
 
    /**
     * Built once when the class loads.
     */
    private static GetPeopleAroundMeForMySportsResponseDAO instance = new GetPeopleAroundMeForMySportsResponseDAO();

    /** Constant of attribute result */
    private static final String CONSTANT_RESULT = "result";


    private GetPeopleAroundMeForMySportsResponseDAO() {
    }

    public static GetPeopleAroundMeForMySportsResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetPeopleAroundMeForMySportsResponse object.
     *
     * @param value GetPeopleAroundMeForMySportsResponse object to deserialize
     * @return GetPeopleAroundMeForMySportsResponse DTO object
     */
    public GetPeopleAroundMeForMySportsResponseDTO create(JSONObject value) throws JSONException {
        GetPeopleAroundMeForMySportsResponseDTO returnValue = new GetPeopleAroundMeForMySportsResponseDTO();
        JSONArray resultArray = null;
        ArrayList<PeopleDTO> resultList  = new ArrayList<PeopleDTO>();
        // A missing key or a JSON null leaves the list empty, and the empty list is still set on
        // the DTO.
        if (value.has(CONSTANT_RESULT) && !value.get(CONSTANT_RESULT).toString().equals("null")) {
            if (value.get(CONSTANT_RESULT) instanceof JSONArray) {
                resultArray = (JSONArray) value.get(CONSTANT_RESULT);
                // The loop index stops at length(), so [] gives an empty list and [{...},{...}]
                // gives two people.
                for (int i = 0; i != resultArray.length(); i++) {
                    JSONObject obj = (JSONObject) resultArray.get(i);
                    resultList.add(PeopleDAO.getInstance().create(obj));
                }
            } else {
                // A single object rather than an array becomes a one-person list.
                resultList.add(PeopleDAO.getInstance().create((JSONObject) value.get(CONSTANT_RESULT)));
            }
        }
        returnValue.setResult(resultList);
        return returnValue;
    }

    /**
     * Convert a GetPeopleAroundMeForMySportsResponse object to a JSON Object.
     *
     * @param object GetPeopleAroundMeForMySportsResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetPeopleAroundMeForMySportsResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray resultArray = null;
        // A null list means no "result" key in the output; otherwise there is one array entry per
        // person, in list order.
        if (object.getResult() != null) {
            resultArray = new JSONArray();
            for (PeopleDTO resultObject : object.getResult()) {
                resultArray.put(PeopleDAO.getInstance().serialize(resultObject));
            }
            returnValue.put(CONSTANT_RESULT, resultArray);
        }
        return returnValue;
    }
}

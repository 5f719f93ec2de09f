/*
 * Translates a districts-by-city response between JSON and GetDistrictsByCityResponseDTO. create
 * reads the "districts" entry and passes each element to DistrictDAO.create, and serialize does
 * the reverse through DistrictDAO.serialize. The per-district fields are therefore mapped in
 * DistrictDAO, and this class handles only the list around them.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.GetDistrictsByCityResponseDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO of GetDistrictsByCityResponseDTO Class API
 */
public final class GetDistrictsByCityResponseDAO {
 
    /**
     * Created eagerly at class load; the private constructor below keeps it the only instance.
     */
    private static GetDistrictsByCityResponseDAO instance = new GetDistrictsByCityResponseDAO();

    /** Constant of attribute districts */
    private static final String CONSTANT_DISTRICTS = "districts";


    private GetDistrictsByCityResponseDAO() {
    }

    public static GetDistrictsByCityResponseDAO getInstance(){
        return instance;
    }


    /**
     * Create in a DTO the GetDistrictsByCityResponse object.
     *
     * @param value GetDistrictsByCityResponse object to deserialize
     * @return GetDistrictsByCityResponse DTO object
     */
    public GetDistrictsByCityResponseDTO create(JSONObject value) throws JSONException {
        GetDistrictsByCityResponseDTO returnValue = new GetDistrictsByCityResponseDTO();
        JSONArray districtsArray = null;
        ArrayList<DistrictDTO> districtsList  = new ArrayList<DistrictDTO>();
        // A missing key and a JSON null both skip this block, since JSONObject.NULL prints as
        // "null"; the DTO still receives an empty list.
        if (value.has(CONSTANT_DISTRICTS) && !value.get(CONSTANT_DISTRICTS).toString().equals("null")) {
            if (value.get(CONSTANT_DISTRICTS) instanceof JSONArray) {
                districtsArray = (JSONArray) value.get(CONSTANT_DISTRICTS);
                for (int i = 0; i != districtsArray.length(); i++) {
                    // Every array element has to be a JSON object; otherwise the cast throws
                    // ClassCastException and no DTO is returned.
                    JSONObject obj = (JSONObject) districtsArray.get(i);
                    districtsList.add(DistrictDAO.getInstance().create(obj));
                }
            } else {
                // A lone object is wrapped as a one-item list, so {"districts":{...}} and
                // {"districts":[{...}]} give the same result.
                districtsList.add(DistrictDAO.getInstance().create((JSONObject) value.get(CONSTANT_DISTRICTS)));
            }
        }
        returnValue.setDistricts(districtsList);
        return returnValue;
    }

    /**
     * Convert a GetDistrictsByCityResponse object to a JSON Object.
     *
     * @param object GetDistrictsByCityResponse DTO instance
     * @return JSONObject
     */
    public JSONObject serialize(GetDistrictsByCityResponseDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();
        JSONArray districtsArray = null;
        // A null list leaves the key out entirely, whereas an empty list writes "districts": [].
        if (object.getDistricts() != null) {
            districtsArray = new JSONArray();
            for (DistrictDTO districtsObject : object.getDistricts()) {
                districtsArray.put(DistrictDAO.getInstance().serialize(districtsObject));
            }
            returnValue.put(CONSTANT_DISTRICTS, districtsArray);
        }
        return returnValue;
    }
}

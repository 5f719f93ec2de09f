package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class PlaceDAO {
    /**
     * Shared stateless instance, created when the class loads.
     */
    private static PlaceDAO instance = new PlaceDAO();
    private static final String CONSTANT_PROVINCE   = "province";
    private static final String CONSTANT_CITY       = "city";
    private static final String CONSTANT_DISTRICT   = "district";

    private PlaceDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static PlaceDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public PlaceDTO create(JSONObject value) throws JSONException {
        PlaceDTO returnValue = new PlaceDTO();
        // Each part is optional: an absent or null key leaves that part unset. A present value
        // must be a JSON object, or the cast throws ClassCastException.
        if(value.has(CONSTANT_PROVINCE)) {
            if(!value.get(CONSTANT_PROVINCE).toString().equals("null")) {
                // Nested values are parsed by the matching DAO, so each follows that class's rules
                // for missing and null keys.
                ProvinceDTO province = ProvinceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PROVINCE));
                returnValue.setProvince(province);
            }
        }
        if(value.has(CONSTANT_CITY)) {
            if(!value.get(CONSTANT_CITY).toString().equals("null")) {
                CityDTO city = CityDAO.getInstance().create((JSONObject) value.get(CONSTANT_CITY));
                returnValue.setCity(city);
            }
        }
        if(value.has(CONSTANT_DISTRICT)) {
            if(!value.get(CONSTANT_DISTRICT).toString().equals("null")) {
                DistrictDTO district = DistrictDAO.getInstance().create((JSONObject) value.get(CONSTANT_DISTRICT));
                returnValue.setDistrict(district);
            }
        }
        return returnValue;
    }

     /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(PlaceDTO object) throws JSONException {
        // return the value for the new server object PlaceDTO
        JSONObject returnValue = new JSONObject();
        // Only parts that are set are written. An unset city produces no "city" key at all.
        if(object.getProvince() != null) {
            returnValue.put(CONSTANT_PROVINCE, ProvinceDAO.getInstance().serialize(object.getProvince()));
        }
        if(object.getCity() != null) {
            returnValue.put(CONSTANT_CITY, CityDAO.getInstance().serialize(object.getCity()));
        }
        if(object.getDistrict() != null) {
            returnValue.put(CONSTANT_DISTRICT, DistrictDAO.getInstance().serialize(object.getDistrict()));
        }
        return returnValue;
    }
}

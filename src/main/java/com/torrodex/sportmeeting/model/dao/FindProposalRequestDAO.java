/*
 * Converts proposal search filters between a JSONObject and a FindProposalRequestDTO, using one
 * instance created when the class loads. create copies each filter only when its key is present
 * and not JSON null. It parses ids from numbers or numeric text, flags and the page from native
 * JSON values or strings, and the level filter from an array or a single value. serialize writes
 * back only non-null fields and emits level as a JSON array, so a single level read by create
 * comes out as a one-element array.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.FindProposalRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Class for persistence in a JSON object
*/
public final class FindProposalRequestDAO {

    /**
     * Key names read by create and written by serialize; both sides must use the same spelling for
     * a filter to survive a round trip.
     */
    private static final String CONSTANT_SPORTNAME = "sportName";
    private static final String CONSTANT_GENDER = "gender";
    private static final String CONSTANT_PROVINCEID = "provinceId";
    private static final String CONSTANT_CITYID = "cityId";
    private static final String CONSTANT_DISTRICTID = "districtId";
    private static final String CONSTANT_ISPROPOSALFULL = "isProposalFull";
    private static final String CONSTANT_ISCONFIRMED = "isConfirmed";
    private static final String CONSTANT_PAGE = "page";
    private static final String CONSTANT_LEVEL = "level";

    /**
    * Unique instance of the class
    */
    private static FindProposalRequestDAO instance;

    // Static initialize
    static {
        instance = new FindProposalRequestDAO();
    }

    /**
    * Private constructor of this class
    */
    private FindProposalRequestDAO() { }

    /**
    * Return the unique instance of the class (singleton pattern)
    *
    * @return Unique instance of the class
    */
    public static FindProposalRequestDAO getInstance() {
        return instance;
    }

    /**
    * Construction of the object
    *
    * @param value json object to deserialize
    * @return FindProposalRequestDTO object
    * @throws JSONException the json exception
    */
    public FindProposalRequestDTO create(JSONObject value) throws JSONException {
        FindProposalRequestDTO returnValue = new FindProposalRequestDTO();

        if (value.has(CONSTANT_SPORTNAME)
                && !value.get(CONSTANT_SPORTNAME).toString().equals("null")) {
            returnValue.setSportName(value.get(CONSTANT_SPORTNAME).toString());
        }
        if (value.has(CONSTANT_GENDER)
                && !value.get(CONSTANT_GENDER).toString().equals("null")) {
            returnValue.setGender(value.get(CONSTANT_GENDER).toString());
        }
        if (value.has(CONSTANT_PROVINCEID)
                && !value.get(CONSTANT_PROVINCEID).toString().equals("null")) {
            // Province, city and district ids accept 3 or "3" alike and become 3L; a value that is
            // not a whole number makes parseLong throw NumberFormatException.
            returnValue.setProvinceId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_PROVINCEID))));
        }
        if (value.has(CONSTANT_CITYID)
                && !value.get(CONSTANT_CITYID).toString().equals("null")) {
            returnValue.setCityId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_CITYID))));
        }
        if (value.has(CONSTANT_DISTRICTID)
                && !value.get(CONSTANT_DISTRICTID).toString().equals("null")) {
            returnValue.setDistrictId(Long.parseLong(String.valueOf(
                value.get(CONSTANT_DISTRICTID))));
        }
        // A string flag goes through Boolean.parseBoolean, so "true" in any letter case gives true
        // and any other text, such as "yes", gives false; a non-string value must be a Boolean or
        // the cast fails.
        if (value.has(CONSTANT_ISPROPOSALFULL)
                && !value.get(CONSTANT_ISPROPOSALFULL).toString().equals("null")) {
            if (value.get(CONSTANT_ISPROPOSALFULL).getClass() == String.class) {
                returnValue.setIsProposalFull(Boolean.parseBoolean((String)
                    value.get(CONSTANT_ISPROPOSALFULL)));
            } else {
                returnValue.setIsProposalFull((Boolean) value.get(CONSTANT_ISPROPOSALFULL));
            }
        }
        if (value.has(CONSTANT_ISCONFIRMED)
                && !value.get(CONSTANT_ISCONFIRMED).toString().equals("null")) {
            if (value.get(CONSTANT_ISCONFIRMED).getClass() == String.class) {
                returnValue.setIsConfirmed(Boolean.parseBoolean((String)
                    value.get(CONSTANT_ISCONFIRMED)));
            } else {
                returnValue.setIsConfirmed((Boolean) value.get(CONSTANT_ISCONFIRMED));
            }
        }
        // Page follows the same string-or-native pattern: "2" is parsed to 2, while a non-string
        // value must already be an Integer.
        if (value.has(CONSTANT_PAGE)
                && !value.get(CONSTANT_PAGE).toString().equals("null")) {
            if (value.get(CONSTANT_PAGE).getClass() == String.class) {
                returnValue.setPage(Integer.parseInt((String)
                    value.get(CONSTANT_PAGE)));
            } else {
                returnValue.setPage((Integer) value.get(CONSTANT_PAGE));
            }
        }
        // The list is created before the check and always passed to setLevel, so after create the
        // level filter is never null, only empty when the key is missing or JSON null.
        ArrayList<String> levelList = new ArrayList<String>();
        if (value.has(CONSTANT_LEVEL)
                && !value.get(CONSTANT_LEVEL).toString().equals("null")) {
            // An array such as ["beginner","expert"] is copied entry by entry in the same order.
            if (value.get(CONSTANT_LEVEL) instanceof JSONArray) {
                JSONArray levelArray = value.getJSONArray(CONSTANT_LEVEL);
                for (int i = 0; i != levelArray.length(); i++) {
                    levelList.add(levelArray.getString(i));
                }
            } else {
                // A lone value such as "expert" becomes a one-element list, so callers see the
                // same shape whether one or many levels were sent.
                levelList.add(value.getString("level"));
            }
        }
        returnValue.setLevel(levelList);

        return returnValue;

    }

    /**
    * Serialization of an object to JSON
    *
    * @param object FindProposalRequestDTO object
    * @return Json object after serialization
    * @throws JSONException the json exception
    */
    public JSONObject serialize(FindProposalRequestDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        // Each scalar is written only when non-null, so unset filters are absent from the output
        // rather than present as JSON null.
        if (object.getSportName() != null) {
            returnValue.put(CONSTANT_SPORTNAME,
                    (object.getSportName() == null
                    ? JSONObject.NULL : object.getSportName()));
        }
        if (object.getGender() != null) {
            returnValue.put(CONSTANT_GENDER,
                    (object.getGender() == null
                    ? JSONObject.NULL : object.getGender()));
        }
        if (object.getProvinceId() != null) {
            returnValue.put(CONSTANT_PROVINCEID,
                    (object.getProvinceId() == null
                    ? JSONObject.NULL : object.getProvinceId()));
        }
        if (object.getCityId() != null) {
            returnValue.put(CONSTANT_CITYID,
                    (object.getCityId() == null
                    ? JSONObject.NULL : object.getCityId()));
        }
        if (object.getDistrictId() != null) {
            returnValue.put(CONSTANT_DISTRICTID,
                    (object.getDistrictId() == null
                    ? JSONObject.NULL : object.getDistrictId()));
        }
        if (object.getIsProposalFull() != null) {
            returnValue.put(CONSTANT_ISPROPOSALFULL,
                    (object.getIsProposalFull() == null
                    ? JSONObject.NULL : object.getIsProposalFull()));
        }
        if (object.getIsConfirmed() != null) {
            returnValue.put(CONSTANT_ISCONFIRMED,
                    (object.getIsConfirmed() == null
                    ? JSONObject.NULL : object.getIsConfirmed()));
        }
        if (object.getPage() != null) {
            returnValue.put(CONSTANT_PAGE,
                    (object.getPage() == null
                    ? JSONObject.NULL : object.getPage()));
        }
        // Because create always sets a list, an object built by create serializes with a level key
        // even when that list is empty, giving "level": [] rather than leaving the key out.
        if (object.getLevel() != null) {
            returnValue.put(CONSTANT_LEVEL, new JSONArray(object.getLevel()));
        }
        return returnValue;

    }
}

/*
 * Converts people records between org.json objects and PeopleDTO in both directions, through one
 * shared singleton that keeps no per-call state. create reads each known key only when it is
 * present and not JSON null. It accepts ids, counts and follow flags either as native JSON values
 * or as text, and hands each sports and places entry to SportDAO and PlaceDAO. serialize does the
 * reverse, writing only non-null fields and delegating list elements to the same two DAOs, so the
 * key constants below fix the wire format for both directions.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.SportDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object management class.</p>
 * <p>Class to recover and assign values to the object and requests for the server.</p>
 *
 */
public final class PeopleDAO {
    /**
     * Built eagerly when the class loads; the converter holds no per-call state, so every caller
     * can share this one instance.
     */
    private static PeopleDAO instance = new PeopleDAO();

    /**
     * Keys of the people JSON object; create and serialize both use these, so changing one renames
     * the key in both directions. The user id travels under "id", not "userId".
     */
    private static final String CONSTANT_USERID         = "id";
    private static final String CONSTANT_NAME           = "name";
    private static final String CONSTANT_LASTNAME       = "lastName";
    private static final String CONSTANT_AVATAR         = "avatar";
    private static final String CONSTANT_FOLLOWERSCOUNT = "followersCount";
    private static final String CONSTANT_FOLLOWINGSCOUNT= "followingsCount";
    private static final String CONSTANT_AMIFOLLOWING   = "amIFollowing";
    private static final String CONSTANT_ISFOLLOWER     = "isFollower";
    private static final String CONSTANT_LEVEL          = "level";
    private static final String CONSTANT_SPORTS         = "sports";
    private static final String CONSTANT_PLACES         = "places";

    /**
     * Private so that getInstance is the only way to obtain the converter.
     */
    private PeopleDAO() {}

    /**
     * Function for get instance of this object.
     * @return instance.
     */
    public static PeopleDAO getInstance() {
        return instance;
    }

    /**
     * Function to load information in the communication-server object.
     * @param value response server object.
     * @return return a object data.
     */
    public PeopleDTO create(JSONObject value) throws JSONException {
        // Setters are not called for keys that are missing or JSON null, so those fields keep the
        // new DTO's defaults; sports and places are the exception and always receive a list.
        PeopleDTO returnValue = new PeopleDTO();
        if(value.has(CONSTANT_USERID)) {
            // org.json returns JSONObject.NULL for a JSON null, and its toString is "null"; a
            // literal "null" string is skipped the same way.
            if(!value.get(CONSTANT_USERID).toString().equals("null")) {
                // The id may arrive as text or as a number. "15" goes through Integer.parseInt to
                // 15, which throws NumberFormatException on non-numeric text, while a JSON number
                // is cast directly to Integer.
                if (value.get(CONSTANT_USERID).getClass() == String.class) {
                    returnValue.setUserId(Integer.parseInt((String) value.get(CONSTANT_USERID)));
                } else {
                    returnValue.setUserId((Integer) value.get(CONSTANT_USERID));
                }
            }
        }
        if(value.has(CONSTANT_NAME)) {
            if(!value.get(CONSTANT_NAME).toString().equals("null")) {
                // toString accepts any JSON type, so a numeric name 42 is stored as the text "42".
                returnValue.setName(value.get(CONSTANT_NAME).toString());
            }
        }
        if(value.has(CONSTANT_LASTNAME)) {
            if(!value.get(CONSTANT_LASTNAME).toString().equals("null")) {
                returnValue.setLastName(value.get(CONSTANT_LASTNAME).toString());
            }
        }
        if(value.has(CONSTANT_AVATAR)) {
            if(!value.get(CONSTANT_AVATAR).toString().equals("null")) {
                returnValue.setAvatar(value.get(CONSTANT_AVATAR).toString());
            }
        }
        if(value.has(CONSTANT_FOLLOWERSCOUNT)) {
            if(!value.get(CONSTANT_FOLLOWERSCOUNT).toString().equals("null")) {
                // Counts use the same text-or-number handling as the id.
                if (value.get(CONSTANT_FOLLOWERSCOUNT).getClass() == String.class) {
                    returnValue.setFollowersCount(Integer.parseInt((String) value.get(CONSTANT_FOLLOWERSCOUNT)));
                } else {
                    returnValue.setFollowersCount((Integer) value.get(CONSTANT_FOLLOWERSCOUNT));
                }
            }
        }
        if(value.has(CONSTANT_FOLLOWINGSCOUNT)) {
            if(!value.get(CONSTANT_FOLLOWINGSCOUNT).toString().equals("null")) {
                if (value.get(CONSTANT_FOLLOWINGSCOUNT).getClass() == String.class) {
                    returnValue.setFollowingsCount(Integer.parseInt((String) value.get(CONSTANT_FOLLOWINGSCOUNT)));
                } else {
                    returnValue.setFollowingsCount((Integer) value.get(CONSTANT_FOLLOWINGSCOUNT));
                }
            }
        }
        if(value.has(CONSTANT_AMIFOLLOWING)) {
            if(!value.get(CONSTANT_AMIFOLLOWING).toString().equals("null")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE"
                // gives true and "yes" or "1" give false.
                if (value.get(CONSTANT_AMIFOLLOWING).getClass() == String.class) {
                    returnValue.setAmIFollowing(Boolean.parseBoolean((String) value.get(CONSTANT_AMIFOLLOWING)));
                } else {
                    returnValue.setAmIFollowing((Boolean) value.get(CONSTANT_AMIFOLLOWING));
                }
            }
        }
        if(value.has(CONSTANT_ISFOLLOWER)) {
            if(!value.get(CONSTANT_ISFOLLOWER).toString().equals("null")) {
                if (value.get(CONSTANT_ISFOLLOWER).getClass() == String.class) {
                    returnValue.setIsFollower(Boolean.parseBoolean((String) value.get(CONSTANT_ISFOLLOWER)));
                } else {
                    returnValue.setIsFollower((Boolean) value.get(CONSTANT_ISFOLLOWER));
                }
            }
        }
        if(value.has(CONSTANT_LEVEL)) {
            if(!value.get(CONSTANT_LEVEL).toString().equals("null")) {
                // Level is kept as text whatever JSON type it arrives as.
                returnValue.setLevel(value.get(CONSTANT_LEVEL).toString());
            }
        }

        // Created before the key check so that a missing or null sports key still yields an empty
        // list rather than no list.
        ArrayList<SportDTO> SportsList = new ArrayList<>();
        if(value.has(CONSTANT_SPORTS)) {
            if(!value.get(CONSTANT_SPORTS).toString().equals("null")) {
                // The key may hold an array of sport objects or a single object; a single object
                // becomes a one-element list. Each array element is cast to JSONObject and built
                // by SportDAO.create, keeping array order.
                if(value.get(CONSTANT_SPORTS) instanceof JSONArray) {
                    JSONArray SportsArray = (JSONArray) value.get(CONSTANT_SPORTS);
                    for(int i=0; i!=SportsArray.length(); i++) {
                        JSONObject obj = (JSONObject) SportsArray.get(i);
                        SportsList.add(SportDAO.getInstance().create(obj));
                    }
                } else {
                    SportsList.add(SportDAO.getInstance().create((JSONObject) value.get(CONSTANT_SPORTS)));
                }
            }
        }
        returnValue.setSports(SportsList);

        // Places follow the same rules as sports: an empty list when absent, an array or a single
        // object accepted, and each entry built by PlaceDAO.create.
        ArrayList<PlaceDTO> PlacesList = new ArrayList<>();
        if(value.has(CONSTANT_PLACES)) {
            if(!value.get(CONSTANT_PLACES).toString().equals("null")) {
                if(value.get(CONSTANT_PLACES) instanceof JSONArray) {
                    JSONArray PlacesArray = (JSONArray) value.get(CONSTANT_PLACES);
                    for(int i=0; i!=PlacesArray.length(); i++) {
                        JSONObject obj = (JSONObject) PlacesArray.get(i);
                        PlacesList.add(PlaceDAO.getInstance().create(obj));
                    }
                } else {
                    PlacesList.add(PlaceDAO.getInstance().create((JSONObject) value.get(CONSTANT_PLACES)));
                }
            }
        }
        returnValue.setPlaces(PlacesList);

        return returnValue;
    }

    /**
     * Function to convert a JSON object.
     * @param object server object class.
     * @return return a JSON object.
     */
    public JSONObject serialize(PeopleDTO object) throws JSONException {
        // return the value for the new server object PeopleDTO
        JSONObject returnValue = new JSONObject();
        // Only non-null fields are written, so a missing field is left out of the JSON rather than
        // sent as null; a DTO with just a name serializes to an object with the single key "name".
        if(object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ? JSONObject.NULL : object.getUserId());
        }
        if(object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName());
        }
        if(object.getLastName() != null) {
            returnValue.put(CONSTANT_LASTNAME, object.getLastName() == null ? JSONObject.NULL : object.getLastName());
        }
        if(object.getAvatar() != null) {
            returnValue.put(CONSTANT_AVATAR, object.getAvatar() == null ? JSONObject.NULL : object.getAvatar());
        }
        if(object.getFollowersCount() != null) {
            returnValue.put(CONSTANT_FOLLOWERSCOUNT, object.getFollowersCount() == null ? JSONObject.NULL : object.getFollowersCount());
        }
        if(object.getFollowingsCount() != null) {
            returnValue.put(CONSTANT_FOLLOWINGSCOUNT, object.getFollowingsCount() == null ? JSONObject.NULL : object.getFollowingsCount());
        }
        // Follow flags are written as JSON booleans, not text, even though create also accepts
        // "true" and "false" strings.
        if(object.getAmIFollowing() != null) {
            returnValue.put(CONSTANT_AMIFOLLOWING, object.getAmIFollowing() == null ? JSONObject.NULL : object.getAmIFollowing());
        }
        if(object.getIsFollower() != null) {
            returnValue.put(CONSTANT_ISFOLLOWER, object.getIsFollower() == null ? JSONObject.NULL : object.getIsFollower());
        }
        if(object.getLevel() != null) {
            returnValue.put(CONSTANT_LEVEL, object.getLevel() == null ? JSONObject.NULL : object.getLevel());
        }
        // Sports are always written as an array, even with one element or none, and each element
        // is converted by SportDAO.serialize in list order.
        if(object.getSports() != null) {
            JSONArray sportsArray = new JSONArray();
            for (SportDTO sportsObject: object.getSports()) {
                sportsArray.put(SportDAO.getInstance().serialize(sportsObject));
            }
            returnValue.put(CONSTANT_SPORTS, sportsArray);
        }
        // Places are written like sports, with each element converted by PlaceDAO.serialize.
        if(object.getPlaces() != null) {
            JSONArray placesArray = new JSONArray();
            for (PlaceDTO placesObject: object.getPlaces()) {
                placesArray.put(PlaceDAO.getInstance().serialize(placesObject));
            }
            returnValue.put(CONSTANT_PLACES, placesArray);
        }
        return returnValue;
    }
}

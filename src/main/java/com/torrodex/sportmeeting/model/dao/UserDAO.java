/*
 * Converts user profile JSON to UserDTO and back, including a nested list of sports handled by
 * SportDAO. create accepts integer and boolean fields either as native JSON values or as strings,
 * treats a missing key or JSON null as unset, and always sets a sports list. serialize emits only
 * the non-null fields and hands each sport to SportDAO.serialize, so the sport format is decided
 * in that class. The JSON key "id" feeds the DTO's userId field.
 */
package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.SportDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDAO {

    /**
     * The sole instance, created when the class loads and reached through getInstance; it holds no
     * mutable state.
     */
    private static UserDAO instance = new UserDAO();

    /**
     * The wire key is "id" even though the DTO property is userId; create and serialize both go
     * through this constant.
     */
    private static final String CONSTANT_USERID = "id";
    private static final String CONSTANT_NAME = "name";
    private static final String CONSTANT_LASTNAME = "lastName";
    private static final String CONSTANT_AVATAR = "avatar";
    private static final String CONSTANT_FOLLOWERSCOUNT = "followersCount";
    private static final String CONSTANT_FOLLOWINGSCOUNT = "followingsCount";
    private static final String CONSTANT_AMIFOLLOWING = "amIFollowing";
    private static final String CONSTANT_ISFOLLOWER = "isFollower";
    private static final String CONSTANT_SPORTS = "sports";

    private UserDAO() {
    }

    public static UserDAO getInstance() {
        return UserDAO.instance;
    }


    /**
     * Builds a UserDTO from one user object; UserListDAO and WelcomeInfoDAO call it for each
     * nested user.
     */
    public UserDTO create(JSONObject value) throws JSONException {
        UserDTO returnValue = new UserDTO();


        if (value.has(CONSTANT_USERID) && !value.get(CONSTANT_USERID).toString().equals("null")) {
            // A string value is parsed, so "12" gives 12. Any other value must already be an
            // Integer for the cast to succeed, so a Long or a Double here throws
            // ClassCastException.
            if (value.get(CONSTANT_USERID).getClass() == String.class) {
                returnValue.setUserId(Integer.parseInt(value.get(CONSTANT_USERID).toString()));
            } else {
                returnValue.setUserId((Integer) value.get(CONSTANT_USERID));
            }
        }


        if (value.has(CONSTANT_NAME) && !value.get(CONSTANT_NAME).toString().equals("null")) {
            returnValue.setName(value.get(CONSTANT_NAME).toString());
        }


        if (value.has(CONSTANT_LASTNAME) && !value.get(CONSTANT_LASTNAME).toString().equals("null")) {
            returnValue.setLastName(value.get(CONSTANT_LASTNAME).toString());
        }


        if (value.has(CONSTANT_AVATAR) && !value.get(CONSTANT_AVATAR).toString().equals("null")) {
            returnValue.setAvatar(value.get(CONSTANT_AVATAR).toString());
        }


        // Same string-or-Integer handling as the id: "250" and 250 both set a follower count of
        // 250.
        if (value.has(CONSTANT_FOLLOWERSCOUNT) && !value.get(CONSTANT_FOLLOWERSCOUNT).toString().equals("null")) {
            if (value.get(CONSTANT_FOLLOWERSCOUNT).getClass() == String.class) {
                returnValue.setFollowersCount(Integer.parseInt(value.get(CONSTANT_FOLLOWERSCOUNT).toString()));
            } else {
                returnValue.setFollowersCount((Integer) value.get(CONSTANT_FOLLOWERSCOUNT));
            }
        }


        if (value.has(CONSTANT_FOLLOWINGSCOUNT) && !value.get(CONSTANT_FOLLOWINGSCOUNT).toString().equals("null")) {
            if (value.get(CONSTANT_FOLLOWINGSCOUNT).getClass() == String.class) {
                returnValue.setFollowingsCount(Integer.parseInt(value.get(CONSTANT_FOLLOWINGSCOUNT).toString()));
            } else {
                returnValue.setFollowingsCount((Integer) value.get(CONSTANT_FOLLOWINGSCOUNT));
            }
        }


        // Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE" gives
        // true while "yes" or "1" give false. A non-string value must already be a Boolean.
        if (value.has(CONSTANT_AMIFOLLOWING) && !value.get(CONSTANT_AMIFOLLOWING).toString().equals("null")) {
            if (value.get(CONSTANT_AMIFOLLOWING).getClass() == String.class) {
                returnValue.setAmIFollowing(Boolean.parseBoolean(value.get(CONSTANT_AMIFOLLOWING).toString()));
            } else {
                returnValue.setAmIFollowing((Boolean) value.get(CONSTANT_AMIFOLLOWING));
            }
        }


        if (value.has(CONSTANT_ISFOLLOWER) && !value.get(CONSTANT_ISFOLLOWER).toString().equals("null")) {
            if (value.get(CONSTANT_ISFOLLOWER).getClass() == String.class) {
                returnValue.setIsFollower(Boolean.parseBoolean(value.get(CONSTANT_ISFOLLOWER).toString()));
            } else {
                returnValue.setIsFollower((Boolean) value.get(CONSTANT_ISFOLLOWER));
            }
        }


        // Sports may arrive as an array or as one bare object, and a lone object is wrapped into a
        // one-element list. Either way setSports always gets a non-null list, which is empty when
        // the key is missing or null.
        ArrayList<SportDTO> sportsList = new ArrayList<SportDTO>();
        if (value.has(CONSTANT_SPORTS) && !value.get(CONSTANT_SPORTS).toString().equals("null")) {
            if (value.get(CONSTANT_SPORTS) instanceof JSONArray) {
                JSONArray sportsArray = (JSONArray) value.get(CONSTANT_SPORTS);
                for (int i = 0; i != sportsArray.length(); i++) {
                    // Every array element must be a JSON object; a number or string element makes
                    // the cast throw ClassCastException, which abandons the whole user.
                    JSONObject obj = (JSONObject) sportsArray.get(i);
                    SportDTO serializedObject = SportDAO.getInstance().create(obj);
                    sportsList.add(serializedObject);
                }
            }
            else {
                SportDTO serializedObject = SportDAO.getInstance().create((JSONObject) value.get(CONSTANT_SPORTS));
                sportsList.add(serializedObject);
            }
        }
        returnValue.setSports(sportsList);


        return returnValue;
    }


    /**
     * Produces the reverse mapping. Null fields are omitted, but an empty sports list still yields
     * an empty array under "sports".
     */
    public JSONObject serialize(UserDTO object) throws JSONException {
        JSONObject returnValue = new JSONObject();

        if (object.getUserId() != null) {
            returnValue.put(CONSTANT_USERID, object.getUserId() == null ? JSONObject.NULL : object.getUserId());
        }

        if (object.getName() != null) {
            returnValue.put(CONSTANT_NAME, object.getName() == null ? JSONObject.NULL : object.getName());
        }

        if (object.getLastName() != null) {
            returnValue.put(CONSTANT_LASTNAME, object.getLastName() == null ? JSONObject.NULL : object.getLastName());
        }

        if (object.getAvatar() != null) {
            returnValue.put(CONSTANT_AVATAR, object.getAvatar() == null ? JSONObject.NULL : object.getAvatar());
        }

        if (object.getFollowersCount() != null) {
            returnValue.put(CONSTANT_FOLLOWERSCOUNT, object.getFollowersCount() == null ? JSONObject.NULL : object.getFollowersCount());
        }

        if (object.getFollowingsCount() != null) {
            returnValue.put(CONSTANT_FOLLOWINGSCOUNT, object.getFollowingsCount() == null ? JSONObject.NULL : object.getFollowingsCount());
        }

        if (object.getAmIFollowing() != null) {
            returnValue.put(CONSTANT_AMIFOLLOWING, object.getAmIFollowing() == null ? JSONObject.NULL : object.getAmIFollowing());
        }

        if (object.getIsFollower() != null) {
            returnValue.put(CONSTANT_ISFOLLOWER, object.getIsFollower() == null ? JSONObject.NULL : object.getIsFollower());
        }

        if (object.getSports() != null) {
            JSONArray sportsArray = new JSONArray();
            // The array keeps the order of the DTO's sports list, and each element is delegated to
            // SportDAO.serialize.
            for (SportDTO sportsObject : object.getSports()) {
                JSONObject serializedObject = SportDAO.getInstance().serialize(sportsObject);
                sportsArray.put(serializedObject);
            }
            returnValue.put(CONSTANT_SPORTS, sportsArray);
        }

        return returnValue;
    }

}

package com.torrodex.sportmeeting.helpers;

import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helping methods to parse data from Facebook Graph APi.
 */
public class GraphApiHelper {

	/**
	 * Fetch a list of users from data return by a FQL query
	 * 
	 * @param response
	 *            Graph API response
	 */
	public final static List<UserGraphApiDTO> parseUserListFromFQLResponse(Response response) {

		// This list is returned even when parsing fails, so callers get an empty or partial list
		// and never null.
		List<UserGraphApiDTO> userList = new ArrayList<UserGraphApiDTO>();

		try {
			GraphObject go = response.getGraphObject();

			JSONArray jArray = go.getInnerJSONObject().getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_obj = jArray.getJSONObject(i);

				// getString throws when a field is missing. That ends the loop but keeps the users
				// already added.
				String id = json_obj.getString("uid");
				String name = json_obj.getString("name");
				String urlImg = json_obj.getString("pic_square");

				UserGraphApiDTO userGraphApiDTO = new UserGraphApiDTO();
				userGraphApiDTO.setId(id);
				userGraphApiDTO.setName(name);
				userGraphApiDTO.setUrlImg(urlImg);

				userList.add(userGraphApiDTO);
			}
		} catch (Throwable t) {
			// Every failure, including a null graph object, is only logged.
			t.printStackTrace();
		}

		return userList;
	}

	/**
	 * Fetch a list of group from data return by a FQL query
	 * 
	 * @param response
	 *            Graph API response
	 */
	public final static List<GroupGraphApiDTO> parseGroupListFromFQLResponse(Response response) {

		List<GroupGraphApiDTO> groupList = new ArrayList<GroupGraphApiDTO>();

		try {
			GraphObject go = response.getGraphObject();
			JSONArray jArray = go.getInnerJSONObject().getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_obj = jArray.getJSONObject(i);

				// Groups are keyed by "gid" instead of "uid". Otherwise the parsing mirrors the
				// user version.
				String id = json_obj.getString("gid");
				String name = json_obj.getString("name");
				String urlImg = json_obj.getString("pic_square");

				GroupGraphApiDTO groupGraphApiDTO = new GroupGraphApiDTO();
				groupGraphApiDTO.setId(id);
				groupGraphApiDTO.setName(name);
				groupGraphApiDTO.setUrlImg(urlImg);

				groupList.add(groupGraphApiDTO);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return groupList;
	}
}

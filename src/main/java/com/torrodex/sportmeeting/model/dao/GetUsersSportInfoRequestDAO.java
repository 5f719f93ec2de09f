package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo
 * GetUsersSportInfoRequestDTO
 *
 */
public final class GetUsersSportInfoRequestDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static GetUsersSportInfoRequestDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_SPORTNAME = "sportName";

	/** Constante literal de constructor */
	private static final String CONSTANT_USERIDS = "userId";

	/**
	 * Métido estático para obtener la instancía de GetUsersSportInfoRequestDAO
	 * 
	 * @return instancía de GetUsersSportInfoRequestDAO
	 */
	public static GetUsersSportInfoRequestDAO getInstance() {
		// Set once by the static block at class load. The DAO keeps no per-call fields, so this
		// one instance is shared by all callers.
		return instance;
	}

	static {
		instance = new GetUsersSportInfoRequestDAO();
	}

	/**
	 * Constructor privado
	 */
	private GetUsersSportInfoRequestDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a GetUsersSportInfoRequestDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo GetUsersSportInfoRequestDTO
	 * @throws JSONException
	 *             excepción
	 */
	public GetUsersSportInfoRequestDTO create(final JSONObject value)
			throws JSONException {
		GetUsersSportInfoRequestDTO returnValue = new GetUsersSportInfoRequestDTO();
		JSONArray userIdsArray;
		ArrayList<Integer> userIdsList;
		// A JSON null or the text "null" leaves sportName unset. Other values are kept as text.
		if (value.has(CONSTANT_SPORTNAME)
				&& (!value.get(CONSTANT_SPORTNAME).toString().equals("null"))) {
			returnValue.setSportName(value.get(CONSTANT_SPORTNAME).toString());
		}
		userIdsList = new ArrayList<Integer>();
		// The list travels under the singular key "userId". A single value in place of an array
		// becomes a one-element list.
		if (value.has(CONSTANT_USERIDS)
				&& (!value.get(CONSTANT_USERIDS).toString().equals("null"))) {
			if (value.get(CONSTANT_USERIDS) instanceof JSONArray) {
				userIdsArray = value.getJSONArray(CONSTANT_USERIDS);
				for (int i = 0; i != userIdsArray.length(); i++) {
					// The narrowing cast keeps only the low 32 bits, so 4294967297 becomes 1.
					userIdsList.add((int) userIdsArray.getLong(i));
				}
			} else {
				userIdsList.add((int) value.getLong(CONSTANT_USERIDS));
			}
		}
		returnValue.setUserIds(userIdsList);
		return returnValue;
	}

	/**
	 * Método que convierte de tipo GetUsersSportInfoRequestDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo GetUsersSportInfoRequestDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(final GetUsersSportInfoRequestDTO object)
			throws JSONException {
		JSONObject returnValue = new JSONObject();
		if (object.getSportName() != null) {
			returnValue.put(CONSTANT_SPORTNAME, object.getSportName());
		}
		if (object.getUserIds() != null) {
			// This is always written as an array, even for one id, so a single-value input comes
			// back as a one-element array.
			returnValue.put(CONSTANT_USERIDS, new JSONArray(object.getUserIds()));
		}
		return returnValue;
	}

}

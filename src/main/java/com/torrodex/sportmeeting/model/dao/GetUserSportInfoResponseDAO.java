package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo GetUserSportInfoResponseDTO
 *
 */
public final class GetUserSportInfoResponseDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static GetUserSportInfoResponseDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_LEVEL = "level";

	/** Constante literal de constructor */
	private static final String CONSTANT_PLACES = "places";

	/**
	 * Métido estático para obtener la instancía de GetUserSportInfoResponseDAO
	 * 
	 * @return instancía de GetUserSportInfoResponseDAO
	 */
	public static GetUserSportInfoResponseDAO getInstance() {
		// The static block below runs when the class loads, so this never returns null.
		return instance;
	}

	static {
		instance = new GetUserSportInfoResponseDAO();
	}

	/**
	 * Constructor privado
	 */
	private GetUserSportInfoResponseDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a GetUserSportInfoResponseDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo GetUserSportInfoResponseDTO
	 * @throws JSONException
	 *             excepción
	 */
	public GetUserSportInfoResponseDTO create(final JSONObject value)
			throws JSONException {
		GetUserSportInfoResponseDTO returnValue = new GetUserSportInfoResponseDTO();
		JSONArray placesArray;
		ArrayList<PlaceDTO> placesList;
		JSONObject obj;
		// org.json's NULL prints as "null", so both a JSON null and the text "null" leave level
		// unset. Any other type is kept as text, e.g. 3 becomes "3".
		if (value.has(CONSTANT_LEVEL)
				&& (!value.get(CONSTANT_LEVEL).toString().equals("null"))) {
			returnValue.setLevel(value.get(CONSTANT_LEVEL).toString());
		}
		// The list is created before the check so the result always holds one. A missing or null
		// "places" yields an empty list, which serialize then writes back as [].
		placesList = new ArrayList<PlaceDTO>();
		if (value.has(CONSTANT_PLACES)
				&& (!value.get(CONSTANT_PLACES).toString().equals("null"))) {
			// A lone object in place of an array is accepted and wrapped as a one-element list.
			if (value.get(CONSTANT_PLACES) instanceof JSONArray) {
				placesArray = (JSONArray) value.get(CONSTANT_PLACES);
				for (int i = 0; i != placesArray.length(); i++) {
					// Every element must be a JSON object, otherwise a ClassCastException is
					// thrown.
					obj = (JSONObject) placesArray.get(i);
					placesList.add(PlaceDAO.getInstance().create(obj));
				}
			} else {
				placesList.add(PlaceDAO.getInstance().create(
						(JSONObject) value.get(CONSTANT_PLACES)));
			}
		}
		returnValue.setPlaces(placesList);
		return returnValue;
	}

	/**
	 * Método que convierte de tipo GetUserSportInfoResponseDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo GetUserSportInfoResponseDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(final GetUserSportInfoResponseDTO object)
			throws JSONException {
		JSONObject returnValue = new JSONObject();
		JSONArray placesArray;
		if (object.getLevel() != null) {
			returnValue.put(CONSTANT_LEVEL, object.getLevel());
		}
		if (object.getPlaces() != null) {
			placesArray = new JSONArray();
			for (PlaceDTO placesObject : object.getPlaces()) {
				placesArray.put(PlaceDAO.getInstance().serialize(placesObject));
			}
			returnValue.put(CONSTANT_PLACES, placesArray);
		}
		return returnValue;
	}

}

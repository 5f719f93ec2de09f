package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo GroupGraphApiDTO
 *
 */
public final class GroupGraphApiDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static GroupGraphApiDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_ID = "id";

	/** Constante literal de constructor */
	private static final String CONSTANT_NAME = "name";

	/** Constante literal de constructor */
	private static final String CONSTANT_URLIMG = "urlImg";

	/**
	 * Métido estático para obtener la instancía de GroupGraphApiDAO
	 * 
	 * @return instancía de GroupGraphApiDAO
	 */
	public static GroupGraphApiDAO getInstance() {
		// Never null, because the static block assigns the instance when the class loads.
		return instance;
	}

	static {
		instance = new GroupGraphApiDAO();
	}

	/**
	 * Constructor privado
	 */
	private GroupGraphApiDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a GroupGraphApiDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo GroupGraphApiDTO
	 * @throws JSONException
	 *             excepción
	 */
	public GroupGraphApiDTO create(final JSONObject value) throws JSONException {
		GroupGraphApiDTO returnValue = new GroupGraphApiDTO();
		// The id is stored as text whatever its JSON type, so 42 becomes "42" and serialize writes
		// it back as a string, not a number.
		if (value.has(CONSTANT_ID)
				&& (!value.get(CONSTANT_ID).toString().equals("null"))) {
			returnValue.setId(value.get(CONSTANT_ID).toString());
		}
		// A JSON null and the text "null" are both skipped, leaving the field null.
		if (value.has(CONSTANT_NAME)
				&& (!value.get(CONSTANT_NAME).toString().equals("null"))) {
			returnValue.setName(value.get(CONSTANT_NAME).toString());
		}
		if (value.has(CONSTANT_URLIMG)
				&& (!value.get(CONSTANT_URLIMG).toString().equals("null"))) {
			returnValue.setUrlImg(value.get(CONSTANT_URLIMG).toString());
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo GroupGraphApiDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo GroupGraphApiDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(final GroupGraphApiDTO object)
			throws JSONException {
		// Only non-null fields are written, so an empty DTO gives {}.
		JSONObject returnValue = new JSONObject();
		if (object.getId() != null) {
			returnValue.put(CONSTANT_ID, object.getId());
		}
		if (object.getName() != null) {
			returnValue.put(CONSTANT_NAME, object.getName());
		}
		if (object.getUrlImg() != null) {
			returnValue.put(CONSTANT_URLIMG, object.getUrlImg());
		}
		return returnValue;
	}

}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.KeyValuePairDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo KeyValuePairDTO
 *
 */
public final class KeyValuePairDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static KeyValuePairDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_KEY = "key";

	/** Constante literal de constructor */
	private static final String CONSTANT_VALUE = "value";

	/**
	 * Métido estático para obtener la instancía de KeyValuePairDAO
	 * 
	 * @return instancía de KeyValuePairDAO
	 */
	public static KeyValuePairDAO getInstance() {
		// Never null, because it is assigned once in the static block at class load.
		return instance;
	}

	static {
		instance = new KeyValuePairDAO();
	}

	/**
	 * Constructor privado
	 */
	private KeyValuePairDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a KeyValuePairDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo KeyValuePairDTO
	 * @throws JSONException
	 *             excepción
	 */
	public KeyValuePairDTO create(JSONObject value) throws JSONException {
		KeyValuePairDTO returnValue = new KeyValuePairDTO();
		// Key and value are each optional. A JSON null or the text "null" leaves that side null.
		if (value.has(CONSTANT_KEY)
				&& (!value.get(CONSTANT_KEY).toString().equals("null"))) {
			returnValue.setKey(value.get(CONSTANT_KEY).toString());
		}
		if (value.has(CONSTANT_VALUE)
				&& (!value.get(CONSTANT_VALUE).toString().equals("null"))) {
			// Any JSON type is kept as text, so true becomes "true" and 7 becomes "7". Serialize
			// then writes them out as strings.
			returnValue.setValue(value.get(CONSTANT_VALUE).toString());
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo KeyValuePairDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo KeyValuePairDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(KeyValuePairDTO object) throws JSONException {
		// A pair with both sides null serializes to {}.
		JSONObject returnValue = new JSONObject();
		if (object.getKey() != null) {
			returnValue.put(CONSTANT_KEY, object.getKey());
		}
		if (object.getValue() != null) {
			returnValue.put(CONSTANT_VALUE, object.getValue());
		}
		return returnValue;
	}

}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.OtherSportDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo OtherSportDTO
 *
 */
public final class OtherSportDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static OtherSportDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_SPORTID = "id";

	/**
	 * Métido estático para obtener la instancía de OtherSportDAO
	 * 
	 * @return instancía de OtherSportDAO
	 */
	public static OtherSportDAO getInstance() {
		// Never null, because the static block creates it when the class loads.
		return instance;
	}

	static {
		instance = new OtherSportDAO();
	}

	/**
	 * Constructor privado
	 */
	private OtherSportDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a OtherSportDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo OtherSportDTO
	 * @throws JSONException
	 *             excepción
	 */
	public OtherSportDTO create(final JSONObject value) throws JSONException {
		OtherSportDTO returnValue = new OtherSportDTO();
		// The JSON key "id" fills sportId. A JSON null or the text "null" leaves it unset.
		if (value.has(CONSTANT_SPORTID)
				&& (!value.get(CONSTANT_SPORTID).toString().equals("null"))) {
			// Stored as text whatever its type, so 5 becomes "5" and serialize writes it back as a
			// string.
			returnValue.setSportId(value.get(CONSTANT_SPORTID).toString());
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo OtherSportDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo OtherSportDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(final OtherSportDTO object)
			throws JSONException {
		JSONObject returnValue = new JSONObject();
		if (object.getSportId() != null) {
			returnValue.put(CONSTANT_SPORTID, object.getSportId());
		}
		return returnValue;
	}

}

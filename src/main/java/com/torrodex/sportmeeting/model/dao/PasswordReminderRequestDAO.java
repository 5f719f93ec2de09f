package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.PasswordReminderRequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo
 * PasswordReminderRequestDTO
 *
 */
public final class PasswordReminderRequestDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static PasswordReminderRequestDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_EMAIL = "email";

	/**
	 * Métido estático para obtener la instancía de PasswordReminderRequestDAO
	 * 
	 * @return instancía de PasswordReminderRequestDAO
	 */
	public static PasswordReminderRequestDAO getInstance() {
		// Never null, because it is assigned once in the static block at class load.
		return instance;
	}

	static {
		instance = new PasswordReminderRequestDAO();
	}

	/**
	 * Constructor privado
	 */
	private PasswordReminderRequestDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a PasswordReminderRequestDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo PasswordReminderRequestDTO
	 * @throws JSONException
	 *             excepción
	 */
	public PasswordReminderRequestDTO create(JSONObject value)
			throws JSONException {
		PasswordReminderRequestDTO returnValue = new PasswordReminderRequestDTO();
		// A missing email, a JSON null or the text "null" leaves the field null. No format check
		// is made.
		if (value.has(CONSTANT_EMAIL)
				&& (!value.get(CONSTANT_EMAIL).toString().equals("null"))) {
			// Non-string values are kept in their text form.
			returnValue.setEmail(value.get(CONSTANT_EMAIL).toString());
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo PasswordReminderRequestDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo PasswordReminderRequestDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(PasswordReminderRequestDTO object)
			throws JSONException {
		JSONObject returnValue = new JSONObject();
		// A null email is left out, so the result is {} rather than {"email":null}.
		if (object.getEmail() != null) {
			returnValue.put(CONSTANT_EMAIL, object.getEmail());
		}
		return returnValue;
	}

}

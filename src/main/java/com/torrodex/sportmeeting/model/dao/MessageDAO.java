package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.MessageDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo MessageDTO
 *
 */
public final class MessageDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static MessageDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_MESSAGEID = "id";

	/** Constante literal de constructor */
	private static final String CONSTANT_TEXT = "text";

	/** Constante literal de constructor */
	private static final String CONSTANT_DATE = "date";

	/** Constante literal de constructor */
	private static final String CONSTANT_READED = "readed";

	/** Constante literal de constructor */
	private static final String CONSTANT_FROM = "from";

	/**
	 * Métido estático para obtener la instancía de MessageDAO
	 * 
	 * @return instancía de MessageDAO
	 */
	public static MessageDAO getInstance() {
		// Never null, because the static block creates it when the class loads.
		return instance;
	}

	static {
		instance = new MessageDAO();
	}

	/**
	 * Constructor privado
	 */
	private MessageDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a MessageDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo MessageDTO
	 * @throws JSONException
	 *             excepción
	 */
	public MessageDTO create(final JSONObject value) throws JSONException {
		MessageDTO returnValue = new MessageDTO();
		if (value.has(CONSTANT_MESSAGEID)
				&& (!value.get(CONSTANT_MESSAGEID).toString().equals("null"))) {
			// This is an exact class test, so only a real String is parsed, e.g. "12" becomes 12.
			// Non-numeric text throws NumberFormatException.
			if (value.get(CONSTANT_MESSAGEID).getClass() == String.class) {
				returnValue.setMessageId(Integer.parseInt((String) value
						.get(CONSTANT_MESSAGEID)));
			} else {
				// A non-string id must already be an Integer. A value held as Long or Double
				// throws ClassCastException.
				returnValue.setMessageId((Integer) value.get(CONSTANT_MESSAGEID));
			}
		}
		if (value.has(CONSTANT_TEXT)
				&& (!value.get(CONSTANT_TEXT).toString().equals("null"))) {
			returnValue.setText(value.get(CONSTANT_TEXT).toString());
		}
		if (value.has(CONSTANT_DATE)
				&& (!value.get(CONSTANT_DATE).toString().equals("null"))) {
			// The date is stored as received, with no parsing and no format check.
			returnValue.setDate(value.get(CONSTANT_DATE).toString());
		}
		if (value.has(CONSTANT_READED)
				&& (!value.get(CONSTANT_READED).toString().equals("null"))) {
			// Boolean.parseBoolean ignores case and turns any text other than "true" into false,
			// e.g. "yes" becomes false.
			if (value.get(CONSTANT_READED).getClass() == String.class) {
				returnValue.setReaded(Boolean.parseBoolean((String) value
						.get(CONSTANT_READED)));
			} else {
				// A non-string value must already be a Boolean, otherwise a ClassCastException is
				// thrown.
				returnValue.setReaded((Boolean) value.get(CONSTANT_READED));
			}
		}
		if (value.has(CONSTANT_FROM)
				&& (!value.get(CONSTANT_FROM).toString().equals("null"))) {
			// "from" must be a JSON object. A scalar value throws ClassCastException.
			UserDTO from = UserDAO.getInstance().create(
					(JSONObject) value.get(CONSTANT_FROM));
			returnValue.setFrom(from);
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo MessageDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo MessageDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(MessageDTO object) throws JSONException {
		JSONObject returnValue = new JSONObject();
		if (object.getMessageId() != null) {
			returnValue.put(CONSTANT_MESSAGEID, object.getMessageId());
		}
		if (object.getText() != null) {
			returnValue.put(CONSTANT_TEXT, object.getText());
		}
		if (object.getDate() != null) {
			returnValue.put(CONSTANT_DATE, object.getDate());
		}
		if (object.getReaded() != null) {
			returnValue.put(CONSTANT_READED, object.getReaded());
		}
		if (object.getFrom() != null) {
			returnValue.put(CONSTANT_FROM,
					UserDAO.getInstance().serialize(object.getFrom()));
		}
		return returnValue;
	}

}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.NotificationDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo NotificationDTO
 *
 */
public final class NotificationDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static NotificationDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_NOTIFICATIONID = "id";

	/** Constante literal de constructor */
	private static final String CONSTANT_TEXT = "text";

	/** Constante literal de constructor */
	private static final String CONSTANT_DATE = "date";

	/** Constante literal de constructor */
	private static final String CONSTANT_READED = "readed";

	/** Constante literal de constructor */
	private static final String CONSTANT_TYPE = "type";

	/** Constante literal de constructor */
	private static final String CONSTANT_SUBTYPE = "subtype";

	/** Constante literal de constructor */
	private static final String CONSTANT_USERID = "userId";

	/** Constante literal de constructor */
	private static final String CONSTANT_TIMELINEID = "timelineId";

	/**
	 * Métido estático para obtener la instancía de NotificationDAO
	 * 
	 * @return instancía de NotificationDAO
	 */
	public static NotificationDAO getInstance() {
		// Never null, because the static block assigns it at class load.
		return instance;
	}

	static {
		instance = new NotificationDAO();
	}

	/**
	 * Constructor privado
	 */
	private NotificationDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a NotificationDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo NotificationDTO
	 * @throws JSONException
	 *             excepción
	 */
	public NotificationDTO create(JSONObject value) throws JSONException {
		NotificationDTO returnValue = new NotificationDTO();
		if (value.has(CONSTANT_NOTIFICATIONID)
				&& (!value.get(CONSTANT_NOTIFICATIONID).toString()
						.equals("null"))) {
			// The id goes through String.valueOf and Long.parseLong, so both 9 and "9" give 9L. A
			// value of 9.5 or other text throws NumberFormatException.
			returnValue.setNotificationId(Long.parseLong(String.valueOf(value
					.get(CONSTANT_NOTIFICATIONID))));
		}
		if (value.has(CONSTANT_TEXT)
				&& (!value.get(CONSTANT_TEXT).toString().equals("null"))) {
			returnValue.setText(value.get(CONSTANT_TEXT).toString());
		}
		if (value.has(CONSTANT_DATE)
				&& (!value.get(CONSTANT_DATE).toString().equals("null"))) {
			returnValue.setDate(value.get(CONSTANT_DATE).toString());
		}
		if (value.has(CONSTANT_READED)
				&& (!value.get(CONSTANT_READED).toString().equals("null"))) {
			// A string is read with Boolean.parseBoolean, so "TRUE" gives true and any other text
			// gives false. Other types must already be a Boolean.
			if (value.get(CONSTANT_READED).getClass() == String.class) {
				returnValue.setReaded(Boolean.parseBoolean((String) value
						.get(CONSTANT_READED)));
			} else {
				returnValue.setReaded((Boolean) value.get(CONSTANT_READED));
			}
		}
		if (value.has(CONSTANT_TYPE)
				&& (!value.get(CONSTANT_TYPE).toString().equals("null"))) {
			// type and subtype are kept as text and are not checked against any set of values.
			returnValue.setType(value.get(CONSTANT_TYPE).toString());
		}
		if (value.has(CONSTANT_SUBTYPE)
				&& (!value.get(CONSTANT_SUBTYPE).toString().equals("null"))) {
			returnValue.setSubtype(value.get(CONSTANT_SUBTYPE).toString());
		}
		if (value.has(CONSTANT_USERID)
				&& (!value.get(CONSTANT_USERID).toString().equals("null"))) {
			// Unlike the other ids, userId is an Integer. A string is parsed with
			// Integer.parseInt, and any other value must already be an Integer or a
			// ClassCastException is thrown.
			if (value.get(CONSTANT_USERID).getClass() == String.class) {
				returnValue.setUserId(Integer.parseInt((String) value
						.get(CONSTANT_USERID)));
			} else {
				returnValue.setUserId((Integer) value.get(CONSTANT_USERID));
			}
		}
		if (value.has(CONSTANT_TIMELINEID)
				&& (!value.get(CONSTANT_TIMELINEID).toString().equals("null"))) {
			// Parsed the same way as the notification id, so either a number or a numeric string
			// is accepted.
			returnValue.setTimelineId(Long.parseLong(String.valueOf(value
					.get(CONSTANT_TIMELINEID))));
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo NotificationDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo NotificationDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(NotificationDTO object) throws JSONException {
		// Only non-null fields are written. Ids go out as numbers even if they arrived as strings.
		JSONObject returnValue = new JSONObject();
		if (object.getNotificationId() != null) {
			returnValue.put(CONSTANT_NOTIFICATIONID, object.getNotificationId());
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
		if (object.getType() != null) {
			returnValue.put(CONSTANT_TYPE, object.getType());
		}
		if (object.getSubtype() != null) {
			returnValue.put(CONSTANT_SUBTYPE, object.getSubtype());
		}
		if (object.getUserId() != null) {
			returnValue.put(CONSTANT_USERID, object.getUserId());
		}
		if (object.getTimelineId() != null) {
			returnValue.put(CONSTANT_TIMELINEID, object.getTimelineId());
		}
		return returnValue;
	}

}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.ImageDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo ImageDTO
 *
 */
public final class ImageDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static ImageDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_URL = "url";

	/** Constante literal de constructor */
	private static final String CONSTANT_URLLARGE = "urlLarge";

	/** Constante literal de constructor */
	private static final String CONSTANT_URLMEDIUM = "urlMedium";

	/** Constante literal de constructor */
	private static final String CONSTANT_URLSMALL = "urlSmall";

	/**
	 * Métido estático para obtener la instancía de ImageDAO
	 * 
	 * @return instancía de ImageDAO
	 */
	public static ImageDAO getInstance() {
		// Assigned in the static block at class load, so callers always get the same non-null
		// instance.
		return instance;
	}

	static {
		instance = new ImageDAO();
	}

	/**
	 * Constructor privado
	 */
	private ImageDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a ImageDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo ImageDTO
	 * @throws JSONException
	 *             excepción
	 */
	public ImageDTO create(final JSONObject value) throws JSONException {
		ImageDTO returnValue = new ImageDTO();
		// Each of the four URLs is optional and read on its own. A missing key, a JSON null or the
		// text "null" leaves that URL null.
		if (value.has(CONSTANT_URL)
				&& (!value.get(CONSTANT_URL).toString().equals("null"))) {
			// Non-string values are kept in their text form.
			returnValue.setUrl(value.get(CONSTANT_URL).toString());
		}
		if (value.has(CONSTANT_URLLARGE)
				&& (!value.get(CONSTANT_URLLARGE).toString().equals("null"))) {
			returnValue.setUrlLarge(value.get(CONSTANT_URLLARGE).toString());
		}
		if (value.has(CONSTANT_URLMEDIUM)
				&& (!value.get(CONSTANT_URLMEDIUM).toString().equals("null"))) {
			returnValue.setUrlMedium(value.get(CONSTANT_URLMEDIUM).toString());
		}
		if (value.has(CONSTANT_URLSMALL)
				&& (!value.get(CONSTANT_URLSMALL).toString().equals("null"))) {
			returnValue.setUrlSmall(value.get(CONSTANT_URLSMALL).toString());
		}
		return returnValue;
	}

	/**
	 * Método que convierte de tipo ImageDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo ImageDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(final ImageDTO object) throws JSONException {
		// Null URLs are left out rather than written as JSON null, so calling create on the result
		// yields the same fields.
		JSONObject returnValue = new JSONObject();
		if (object.getUrl() != null) {
			returnValue.put(CONSTANT_URL, object.getUrl());
		}
		if (object.getUrlLarge() != null) {
			returnValue.put(CONSTANT_URLLARGE, object.getUrlLarge());
		}
		if (object.getUrlMedium() != null) {
			returnValue.put(CONSTANT_URLMEDIUM, object.getUrlMedium());
		}
		if (object.getUrlSmall() != null) {
			returnValue.put(CONSTANT_URLSMALL, object.getUrlSmall());
		}
		return returnValue;
	}

}

package com.torrodex.sportmeeting.model.dao;

import com.torrodex.sportmeeting.model.dto.InviteToProposalRequestDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que implementa la serialización de objetos de tipo
 * InviteToProposalRequestDTO
 *
 */
public final class InviteToProposalRequestDAO {

	/**
	 * Instancia de clase (Singleton)
	 */
	private static InviteToProposalRequestDAO instance;

	/** Constante literal de constructor */
	private static final String CONSTANT_PROPOSALID = "proposalId";

	/** Constante literal de constructor */
	private static final String CONSTANT_USERS = "users";

	/**
	 * Métido estático para obtener la instancía de InviteToProposalRequestDAO
	 * 
	 * @return instancía de InviteToProposalRequestDAO
	 */
	public static InviteToProposalRequestDAO getInstance() {
		// Never null, because the static block creates the instance when the class loads.
		return instance;
	}

	static {
		instance = new InviteToProposalRequestDAO();
	}

	/**
	 * Constructor privado
	 */
	private InviteToProposalRequestDAO() {
		super();
	}

	/**
	 * Método que convierte de tipo JSONObject a InviteToProposalRequestDTO
	 * 
	 * @param value
	 *            variable tipo JSONObject a convertir
	 * @return objeto tipo InviteToProposalRequestDTO
	 * @throws JSONException
	 *             excepción
	 */
	public InviteToProposalRequestDTO create(JSONObject value)
			throws JSONException {
		InviteToProposalRequestDTO returnValue = new InviteToProposalRequestDTO();
		JSONArray usersArray;
		ArrayList<Long> usersList;
		if (value.has(CONSTANT_PROPOSALID)
				&& (!value.get(CONSTANT_PROPOSALID).toString().equals("null"))) {
			// String.valueOf followed by parseLong accepts both 15 and "15". A fractional value
			// such as 1.5, or non-numeric text, throws NumberFormatException, not JSONException.
			returnValue.setProposalId(Long.parseLong(String.valueOf(value
					.get(CONSTANT_PROPOSALID))));
		}
		// Created up front so setUsers always receives a non-null list and serialize always emits
		// a "users" array.
		usersList = new ArrayList<Long>();
		if (value.has(CONSTANT_USERS)
				&& (!value.get(CONSTANT_USERS).toString().equals("null"))) {
			// A "users" value that is not an array is ignored.
			if (value.get(CONSTANT_USERS) instanceof JSONArray) {
				usersArray = value.getJSONArray(CONSTANT_USERS);
				for (int i = 0; i != usersArray.length(); i++) {
					usersList.add(usersArray.getLong(i));
				}
			}
		}
		returnValue.setUsers(usersList);
		return returnValue;
	}

	/**
	 * Método que convierte de tipo InviteToProposalRequestDTO a JSONObject
	 * 
	 * @param object
	 *            variable tipo InviteToProposalRequestDTO a convertir
	 * @return objeto tipo JSONObject
	 * @throws JSONException
	 *             excepción
	 */
	public JSONObject serialize(InviteToProposalRequestDTO object)
			throws JSONException {
		JSONObject returnValue = new JSONObject();
		if (object.getProposalId() != null) {
			// The id is written as a number, so an id read from "15" comes back as 15.
			returnValue.put(CONSTANT_PROPOSALID, object.getProposalId());
		}
		if (object.getUsers() != null) {
			returnValue.put(CONSTANT_USERS, new JSONArray(object.getUsers()));
		}
		return returnValue;
	}

}

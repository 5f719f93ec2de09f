package com.torrodex.sportmeeting.activities;

import com.torrodex.sportmeeting.helpers.Listable;

import java.util.List;

/**
 * Callback that loaders use to return their items or an error text for display.
 */
public interface GenericListableInterface {

	/**
	 * Devuelve un listado con los objetos
	 */
	public void loadObjectsSuccess(List<Listable> genericListableDTOList);

	/**
	 * Devuelve un mensaje de error en caso de que no se realice la petición
	 */
	public void loadObjectsError(String errorMessage);
}

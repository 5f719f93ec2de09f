/*
 * Shows a searchable list of provinces, cities or districts and returns the chosen one to the
 * caller as an activity result. The loaderExtra string picks one of three injected loaders and
 * sets that loader's parameter. The loader supplies the title, the empty-list text and the
 * adapter, and reports its items back through loadObjectsSuccess or loadObjectsError. Search text
 * filters the loaded items into filteredObjects, the list the adapter shows. Tapping an item, or
 * the optional whatever button for no specific choice, finishes with RESULT_OK and puts the item
 * under a key named after the loader type.
 */
package com.torrodex.sportmeeting.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.loaders.CityGenericListableLoader;
import com.torrodex.sportmeeting.loaders.DistrictGenericListableLoader;
import com.torrodex.sportmeeting.loaders.GenericListableLoader;
import com.torrodex.sportmeeting.loaders.ProvinceGenericListableLoader;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_list)
public class GenericListableActivity extends BaseActionBarActivity implements GenericListableInterface, SearchView.OnQueryTextListener {
	/**
	 * Chosen by getLoader from loaderExtra; it must be set before init reads its title, texts and
	 * adapter.
	 */
	private GenericListableLoader loader;

	@Extra
	String loaderExtra;

	@Extra
	Integer provinceId;

	@Extra
	Integer cityId;

	/**
	 * A primitive extra, so when the caller leaves it out it stays false and the button is hidden.
	 */
	@Extra
	boolean withWhateverButton;

	@Bean
	ProvinceGenericListableLoader provinceLoader;

	@Bean
	CityGenericListableLoader cityLoader;

	@Bean
	DistrictGenericListableLoader districtLoader;

	@ViewById
	ListView contentList;

	@ViewById
	TextView noContentText;

	@ViewById
	Button whateverButton;

	/**
	 * Everything the loader returned; replaced wholesale on each successful load.
	 */
	private List<Listable> objects = new ArrayList<Listable>();
	/**
	 * This is the same list instance the adapter was built on. It is cleared and refilled in
	 * place, never reassigned, so the adapter always sees the current filter result.
	 */
	private List<Listable> filteredObjects = new ArrayList<Listable>();
	private BaseAdapter adapter;

	@AfterViews
	public void init() {
		// establecer action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// setup loader
		getLoader();

		// establecer título
		actionBar.setTitle(loader.getTitle());

		// ocultar botón "whatever" si no se solicita
		if (!withWhateverButton) {
			// GONE removes the button from the layout entirely, so the list takes its space.
			whateverButton.setVisibility(View.GONE);
		}

		// tratar mensaje de no hay contenido
		noContentText.setText(loader.getNoContentText());

		// cargar datos
		loader.loadData(this);

		// no mostrar linea de división
		contentList.setDividerHeight(0);

		// adapter
		adapter = loader.getAdapter(filteredObjects);
		contentList.setAdapter(adapter);
	}

	private void getLoader() {
		// Only these three keys assign a loader, so loaderExtra must be one of them. Provinces are
		// looked up by the country code of the device locale; cities and districts use the
		// provinceId or cityId extra turned into a string.
		if (loaderExtra.equals("provinceLoader")) {
		    provinceLoader.setParameter(getResources().getConfiguration().locale.getCountry());
		    loader = provinceLoader;
		} else if (loaderExtra.equals("cityLoader")) {
		    cityLoader.setParameter(String.valueOf(provinceId));
		    loader = cityLoader;
		} else if (loaderExtra.equals("districtLoader")) {
		    districtLoader.setParameter(String.valueOf(cityId));
		    loader = districtLoader;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.generic_listable_menu, menu);

		// SearchView
		MenuItem item = menu.findItem(R.id.item_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setSubmitButtonEnabled(false);

		// The activity itself is the listener, so filtering runs through onQueryTextChange below.
		searchView.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextChange(String text) {
		updateFilteredObjects(text);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// The submit button is disabled and filtering already happens as the text changes, so
		// submit adds nothing; returning false leaves the default handling.
		return false;
	}

	/**
	 * Acción del botón Home
	 */
	@OptionsItem(android.R.id.home)
	public void back() {
		// Finishes without setResult, so the caller gets RESULT_CANCELED and can tell this apart
		// from the whatever button's null choice.
		finish();
	}

	// GenericListableInterface

	@Override
	public void loadObjectsSuccess(List<Listable> objects) {
		this.objects = objects;
		// Starts with an empty filter; every string contains the empty string, so all loaded items
		// are shown.
		updateFilteredObjects("");
	}

	/**
	 * Filtra y actualiza el contenido de la lista
	 */
	private void updateFilteredObjects(String text) {
		// Matching is a case-insensitive substring test on each item's text and keeps the loader's
		// order. For example, "MA" lowercases to "ma", which keeps "Madrid" and "Almagro" but
		// drops "Sevilla".
		filteredObjects.clear();
		String lowerCaseText = text.toLowerCase();
		for (Listable object : objects) {
			String comparableObjectText = object.getText().toLowerCase();
			if (comparableObjectText.contains(lowerCaseText)) {
				filteredObjects.add(object);
			}
		}

		updateView();
	}

	/**
	 * Actualiza la vista
	 */
	private void updateView() {
		// The adapter reads filteredObjects directly, so notifying it is all that is needed after
		// the list changes.
		adapter.notifyDataSetChanged();

		// mostrar u ocultar mensaje "No hay contenido"
		if (filteredObjects.size() > 0) {
			noContentText.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
		} else {
			noContentText.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadObjectsError(String errorMessage) {
		// Only a toast is shown; the list and the no-content state stay as they were.
		ToastHelper.showErrorMessage(this, errorMessage, true);
	}

	// Acciones

	@ItemClick
	public void contentListItemClicked(Listable item) {
		// The cast must match the loader type, and each type is returned under its own key:
		// "province", "city" or "district".
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();

		if (loaderExtra.equals("provinceLoader")) {
			bundle.putParcelable("province", (ProvinceDTO) item);
		} else if (loaderExtra.equals("cityLoader")) {
			bundle.putParcelable("city", (CityDTO) item);
		} else if (loaderExtra.equals("districtLoader")) {
			bundle.putParcelable("district", (DistrictDTO) item);
		}

		resultIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Click(R.id.whateverButton)
	public void whateverSelected() {
		// A null value under the same key, still with RESULT_OK, tells the caller the user chose
		// no specific entry rather than backing out.
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();

		if (loaderExtra.equals("provinceLoader")) {
			bundle.putParcelable("province", null);
		} else if (loaderExtra.equals("cityLoader")) {
			bundle.putParcelable("city", null);
		} else if (loaderExtra.equals("districtLoader")) {
			bundle.putParcelable("district", null);
		}

		resultIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}

/*
 * Lets the user choose timeline filters (sport, gender, province/city/district and levels 1 to 5)
 * and stores them in DecathlonLogic.getInstance() when applied. Once views are bound, it first
 * restores the stored filters into the widgets and then shows or hides sections according to the
 * filterType extra. Province, city and district are picked in GenericListableActivity_ screens
 * started for request codes 100, 200 and 300, or filled from the GPS position through
 * GetPlacesByLatLongTask. Changing a parent place clears the choices that depend on it. The apply
 * action requires a sport alongside other filters for proposal and people filters, writes the
 * selection, returns RESULT_OK and finishes.
 */
package com.torrodex.sportmeeting.activities.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.activities.GenericListableActivity_;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.dialogs.sport.BaseSportSelectionDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportDialogEventType;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectAddDialogFragment;
import com.torrodex.sportmeeting.helpers.LocationHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.CoordinateDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.tasks.places.GetPlacesByLatLongTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_timeline_filters)
@OptionsMenu(R.menu.timeline_filters_menu)
public class TimelineFiltersActivity extends BaseActionBarActivity {
	/**
	 * Selects which sections checkFilterType shows and which sport-required rule the apply button
	 * enforces.
	 */
	public enum FILTER_TYPE {UPDATES_FILTER, PROPOSAL_FILTER, PEOPLE_FILTER}
	
	/**
	 * Read from the launching intent; if it is absent, checkFilterType changes no visibility and
	 * the apply button runs neither sport check.
	 */
	@Extra
	FILTER_TYPE filterType;

	@ViewById
	LinearLayout sportLayout;
	@ViewById
	TextView sportText;
	
	@ViewById
	Button currentLocationOn;
	@ViewById
	Button currentLocationOff;
	@ViewById
	LinearLayout locationInnerLayout;
	
	@ViewById
	LinearLayout provinceLayout;
	@ViewById
	TextView provinceText;
	@ViewById
	TextView provinceValueText;
	
	@ViewById
	LinearLayout cityLayout;
	@ViewById
	TextView cityText;
	@ViewById
	TextView cityValueText;
	
	@ViewById
	LinearLayout districtLayout;
	@ViewById
	TextView districtText;
	@ViewById
	TextView districtValueText;

	@ViewById
	Button maleButton;
	@ViewById
	Button femaleButton;

	@ViewById(R.id.level_1_button)
	Button level1Button;
	@ViewById(R.id.level_2_button)
	Button level2Button;
	@ViewById(R.id.level_3_button)
	Button level3Button;
	@ViewById(R.id.level_4_button)
	Button level4Button;
	@ViewById(R.id.level_5_button)
	Button level5Button;
	
	@ViewById
	LinearLayout locationLayout;
	@ViewById
	LinearLayout levelLayout;
	@ViewById
	LinearLayout genderLayout;
	
	/**
	 * Selections made on this screen; they reach DecathlonLogic only when apply is pressed, and
	 * cleanFilters sets them all back to null.
	 */
	private Sport selectedSport;
	private ProvinceDTO selectedProvince;
	private CityDTO selectedCity;
	private DistrictDTO selectedDistrict;
	
	/**
	 * Created together with the activity so that onCreate can attach its listener before any view
	 * exists; the same instance is reused each time openSportDialog shows it.
	 */
	private SportSelectAddDialogFragment sportSelectDialogFragment = new SportSelectAddDialogFragment();
	/**
	 * Used as a set of selected gender ids, each stored as both key and value ("MALE" or
	 * "FEMALE"); the two buttons' selected state mirrors its keys.
	 */
	private Map<String, String> genders = new TreeMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Picking a sport updates the label and selectedSport; the add option opens
		// AddSportActivity_ instead and leaves the current selection as it is.
		sportSelectDialogFragment.setSportDialogListener(new BaseSportSelectionDialogFragment.SportDialogListener() {
			public void onSportDialogEvent(SportDialogEventType eventType, Sport sport) {
				if (eventType == SportDialogEventType.SELECT_SPORT) {
					selectSport(sport);
					Tracker.getInstance().sendEvent("Filtrar Timeline", "TL_Selec_Deporte");
				}

				if (eventType == SportDialogEventType.ADD_SPORT) {
					AddSportActivity_.intent(getBaseActivity()).start();
					Tracker.getInstance().sendEvent("Filtrar Timeline", "TL_Anadir_Deporte");
				}
			}
		});
	}

	@AfterViews
	public void initViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The manual-location option starts out selected, so the province, city and district rows
        // are in use until the GPS option is chosen.
        currentLocationOff.setSelected(true);
		// Widgets are filled from the stored filters first, and checkFilterType only changes
		// visibility afterwards. A section hidden for this filterType therefore keeps its restored
		// value, and that value is written back on apply.
		setLastFilter();
		checkFilterType();
		
		Tracker.getInstance().sendView("Filtrar Timeline");
	}
	
	@OptionsItem(android.R.id.home)
	public void onBack() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionViewButton actionViewButton = ActionViewButton_.build(getBaseContext());
		// The apply item's view is replaced by an ActionViewButton, so that button's own click
		// listener, not an options-item handler, performs the apply.
		final MenuItem itemMenu = menu.findItem(R.id.item_apply);
		MenuItemCompat.setActionView(itemMenu, actionViewButton);
		actionViewButton.getButton().setText(getString(R.string.apply));
		actionViewButton.getButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean selectSportRequested = false;
				
				// Gender, place or level filters only make sense together with a sport
				if (TimelineFiltersActivity.this.filterType == FILTER_TYPE.PROPOSAL_FILTER && 
						 (getSelectedGender() != null || selectedProvince != null || !getSelectedLevels().isEmpty())  && 
						  selectedSport == null) {
					selectSportRequested = true;
				}
				
				// People filters have no level section, so only gender and province require a
				// sport here; update filters are never checked.
				if (TimelineFiltersActivity.this.filterType == FILTER_TYPE.PEOPLE_FILTER &&
						(getSelectedGender() != null || selectedProvince != null) &&
						selectedSport == null) {
					selectSportRequested = true;
				}
				
				// When the check fails the screen stays open and nothing is stored.
				if (selectSportRequested) {
					showSportNeededDialog();
				} else {
					Tracker.getInstance().sendEvent("Filtrar Timeline", "Pulsado botón aplicar filtros");
					// Sport and gender are written even when null, replacing whatever was stored
					// before.
					DecathlonLogic.getInstance().setCurrentSport(selectedSport);
					DecathlonLogic.getInstance().setCurrentGender(getSelectedGender());
					// Place and levels are written only when set: with no province, or with no
					// level selected, their setters are not called here.
					if (selectedProvince != null) {
						// The built PlaceDTO may carry a null city or district when only a
						// province, or the "whatever" option, was chosen.
						DecathlonLogic.getInstance().setCurrentPlaceDTO(getSelectedPlaceDTO());
					}
					if (!getSelectedLevels().isEmpty()) {
						DecathlonLogic.getInstance().setCurrentLevels(getSelectedLevels());
					}
					
					// RESULT_OK tells the launching screen, through its activity result, that new
					// filters were stored.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	private void showSportNeededDialog() {
		 // The accept button's listener is empty, so pressing it only dismisses the dialog and
		 // leaves the user on the filter screen.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(R.string.filter_timeline_dialog_select_sport)
	            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {}
	            });
	    
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	private void checkFilterType() {
		// Every known type shows the sport section. Proposals add gender, location and level,
		// people filters add gender and location, and updates show sport alone.
		if (filterType == FILTER_TYPE.UPDATES_FILTER) {
			sportLayout.setVisibility(View.VISIBLE);
			genderLayout.setVisibility(View.GONE);
			locationLayout.setVisibility(View.GONE);
			levelLayout.setVisibility(View.GONE);
		} else if (filterType == FILTER_TYPE.PROPOSAL_FILTER) {
			sportLayout.setVisibility(View.VISIBLE);
			genderLayout.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.VISIBLE);
		} else if (filterType == FILTER_TYPE.PEOPLE_FILTER) {
			sportLayout.setVisibility(View.VISIBLE);
			genderLayout.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.GONE);
		}
	}
	
	private void setLastFilter() {
		// Each stored filter is pushed through the same select methods the UI uses, so labels,
		// enabled rows and the genders map stay consistent.
		if (DecathlonLogic.getInstance().getCurrentSport() != null){
			selectSport(DecathlonLogic.getInstance().getCurrentSport());
		}
		if (DecathlonLogic.getInstance().getCurrentGender() != null) {
			setSelectedGenderFromLogic(DecathlonLogic.getInstance().getCurrentGender());
		}
		PlaceDTO placeDTO = DecathlonLogic.getInstance().getCurrentPlaceDTO();
		if (placeDTO != null) {
			// Province is applied before city and district because selectProvince enables the city
			// row, and selectCity with a null city disables the district row. selectedProvince is
			// still null at this point, so the clearing branch in selectProvince does not run.
			selectProvince(placeDTO.getProvince());
			selectCity(placeDTO.getCity());
			selectDistrict(placeDTO.getDistrict());
		} else {
			// With no stored place, neither city nor district can be picked until a province is
			// chosen.
			cityLayout.setEnabled(false);
			districtLayout.setEnabled(false);
		}
		List<Long> selectedLevels = DecathlonLogic.getInstance().getCurrentLevels();
		if (selectedLevels != null) {
			// Only the values 1 to 5 map to buttons, and any other value is ignored. Because
			// selectLevel toggles, a level that appears twice in the list ends up unselected.
			for (Long level : selectedLevels) {
				if (level.longValue() == 1L)
					selectLevel("1", level1Button);
				else if (level.longValue() == 2L)
					selectLevel("2", level2Button);
				else if (level.longValue() == 3L)
					selectLevel("3", level3Button);
				else if (level.longValue() == 4L)
					selectLevel("4", level4Button);
				else if (level.longValue() == 5L)
					selectLevel("5", level5Button);
			}
		}
	}
	
	@Click(R.id.location_current_location_off)
	public void notUsingCurrentLocation() {
		currentLocationOff.setSelected(true);
		currentLocationOn.setSelected(false);
		// Shows the manual rows again; the province, city and district chosen earlier are kept.
		locationInnerLayout.setVisibility(View.VISIBLE);
	}

	@Click(R.id.location_current_location_on)
	public void usingCurrentLocation() {
		currentLocationOff.setSelected(false);
		currentLocationOn.setSelected(true);
		// The manual rows are hidden while the position is resolved; setPlace shows them again
		// once a place arrives.
		locationInnerLayout.setVisibility(View.GONE);
		loadCurrentLocation();
	}
	
	@Click(R.id.timeline_filter_sport)
	public void chooseSport() {
		openSportDialog();
	}

	public void openSportDialog() {
		// The sport list is read again from DecathlonLogic each time the dialog opens rather than
		// being cached.
		sportSelectDialogFragment.setSports(getSports());
		sportSelectDialogFragment.show(getSupportFragmentManager(), "sportDialog");
	}

	private List<Sport> getSports() {
		return DecathlonLogic.getInstance().getMySports();
	}
	
	public void loadCurrentLocation() {
		 // A null array is treated as no known position and shows an error toast; otherwise index
		 // 0 is used as latitude and index 1 as longitude.
		 double[] latLong = LocationHelper.getInstance().getGPS(this);
		 
     	 if (latLong != null) {
     		CoordinateDTO coordinateDTO = new CoordinateDTO();
     		coordinateDTO.setLatitude(latLong[0]);
     		coordinateDTO.setLongitude(latLong[1]);
     		
     		GetPlacesByLatLongTask task = new GetPlacesByLatLongTask(this, R.layout.view_loading, -1, -1);
     		task.execute(coordinateDTO, new TaskListener<CoordinateDTO, PlaceDTO>() {

				@Override
				public void onServiceResponse(CoordinateDTO request, PlaceDTO response, ResponseInfo stateHolder) {
					// Only status code 200 counts as success; any other code, like a service
					// exception, shows the same find-place error toast.
					if (stateHolder.getStatusCode() == 200) {
						setPlace(response);
					} else {
	     				ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_place_error));
	     			}
				}

				@Override
				public void onServiceError(CoordinateDTO request, Exception exception) {
					 ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_place_error));
				}
     		});
     		
     	 } else {
     	    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_user_location_error));
     	 }
	}
	
	private void setPlace(PlaceDTO place) {
		// Applies the located values through the same methods as manual picks, so a different
		// province clears the old city and district first.
		selectProvince(place.getProvince());
		selectCity(place.getCity());
		selectDistrict(place.getDistrict());
		
		locationInnerLayout.setVisibility(View.VISIBLE);
	}

	@Click(R.id.location_province)
	public void selectProvince() {
		// Request code 100 routes the chosen province back to selectedProvince(int, Intent).
		GenericListableActivity_.intent(this)
		.loaderExtra("provinceLoader").startForResult(100);
	}

	@OnActivityResult(100)	
	public void selectedProvince(int resultCode, Intent data) {
		// A cancelled picker leaves the current province untouched; on success the ProvinceDTO is
		// read from the "province" extra.
		if (resultCode == Activity.RESULT_OK) {
			ProvinceDTO province = (ProvinceDTO)data.getExtras().get("province");
			selectProvince(province);
		}
	}

	private void selectProvince(ProvinceDTO province) {
		// province must not be null, since its name is read straight away.
		provinceValueText.setText(province.getName());

		// A different province invalidates the chosen city and district
		if (selectedProvince != null && !selectedProvince.getProvinceId().equals(province.getProvinceId())) {
			selectedCity = null;
			cityValueText.setText("");

			cityLayout.setEnabled(true);
			cityText.setTextColor(Color.BLACK);

			selectedDistrict = null;
			districtValueText.setText("");

			// The district row stays disabled until a city of the new province is picked.
			districtLayout.setEnabled(false);
			districtText.setTextColor(getResources().getColor(R.color.decathlon_medium_light_grey));
		} else {
			// On the first pick, or when the same province is picked again, the city row becomes
			// usable and the existing city and district are kept. Example: going from province id
			// 1 to id 2 clears both, while picking id 1 again keeps them.
			cityLayout.setEnabled(true);
			cityText.setTextColor(Color.BLACK);
		}
		selectedProvince = province;
	}
	
	@Click(R.id.location_city)
	public void selectCity() {
		// Requires selectedProvince to be set; its id scopes the city list, and the result comes
		// back with request code 200.
		GenericListableActivity_.intent(this)
		.loaderExtra("cityLoader")
		.provinceId(selectedProvince.getProvinceId())
		.startForResult(200);
	}
	
	@OnActivityResult(200)	
	public void selectedCity(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			CityDTO city = (CityDTO)data.getExtras().get("city");
			selectCity(city);
		}
	}

	private void selectCity(CityDTO city) {
		// A null city means no specific city: the row shows the "whatever" string, and the
		// district is cleared and its row disabled.
		if (city != null) {
			cityValueText.setText(city.getName());

			// Switching to a different city id drops the district; in both branches the district
			// row becomes enabled.
			if (selectedCity != null && !selectedCity.getCityId().equals(city.getCityId())) {
				selectedDistrict = null;
				districtValueText.setText("");

				districtLayout.setEnabled(true);
				districtText.setTextColor(Color.BLACK);
			} else {
				districtLayout.setEnabled(true);
				districtText.setTextColor(Color.BLACK);
			}
			selectedCity = city;
		} else {
			cityValueText.setText(getString(R.string.whatever));
			selectedDistrict = null;
			districtValueText.setText("");

			districtLayout.setEnabled(false);
			districtText.setTextColor(getResources().getColor(R.color.decathlon_medium_light_grey));
			
			selectedCity = null;
		}
	}
	
	@Click(R.id.location_district)
	public void selectDistrict() {
		// Requires selectedCity to be set; its id scopes the district list, and the result comes
		// back with request code 300.
		GenericListableActivity_.intent(this)
		.loaderExtra("districtLoader")
		.cityId(selectedCity.getCityId())
		.startForResult(300);
	}
	
	@OnActivityResult(300)	
	public void selectedDistrict(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			DistrictDTO district = (DistrictDTO)data.getExtras().get("district");
			selectDistrict(district);
		}
	}

	private void selectDistrict(DistrictDTO district) {
		// A null district shows the "whatever" string; in both branches selectedDistrict ends up
		// equal to the argument.
		if (district != null) {
			districtValueText.setText(district.getName());
			selectedDistrict = district;
		} else {
			districtValueText.setText(getString(R.string.whatever));
		}
		selectedDistrict = district;
	}
	
	private void selectSport(Sport sport) {
		selectedSport = sport;
		// A null sport resets the label to the choose-sport prompt.
		if (sport != null) {
			sportText.setText(sport.getLocalizedName());
		} else {
			sportText.setText(R.string.filter_timeline_choose_sport);
		}
	}
	
	@Click(R.id.level_1)
	public void level1() {
		selectLevel("1", level1Button);
	}

	@Click(R.id.level_2)
	public void level2() {
		selectLevel("2", level2Button);
	}

	@Click(R.id.level_3)
	public void level3() {
		selectLevel("3", level3Button);
	}

	@Click(R.id.level_4)
	public void level4() {
		selectLevel("4", level4Button);
	}

	@Click(R.id.level_5)
	public void level5() {
		selectLevel("5", level5Button);
	}

	/**
	 * Toggles the button's selected state, which getSelectedLevels later reads as the level
	 * choice.
	 */
	private void selectLevel(String level, Button button) {
		if (button.isSelected())
			button.setSelected(false);
		else
			button.setSelected(true);
	}
	
	public List<Long> getSelectedLevels() {
		List<Long> levels = new ArrayList<Long>();
		
		Button buttons[] = { level1Button, level2Button, level3Button, level4Button, level5Button };
		
		// Button index i maps to level i+1. For example, with buttons 2 and 4 selected the result
		// is [2, 4], always in ascending order.
		for (int i = 0; i != buttons.length; ++i) {
			if (buttons[i].isSelected()) {
				levels.add(new Long(i+1));
			}
		}
		
		return levels;
	}
	
	@Click(R.id.gender_selection_male)
	public void male() {
		selectGender("MALE", maleButton);
	}
	
	@Click(R.id.gender_selection_female)
	public void female() {
		selectGender("FEMALE", femaleButton);
	}
	
	private void selectGender(String id, Button button) {
		// Clicking a gender a second time removes it, so each button toggles in step with the
		// genders map.
		if (genders.containsKey(id)) {
			genders.remove(id);
			button.setSelected(false);
		} else {
			genders.put(id, id);
			button.setSelected(true);
		}
	}
	
	// Both genders selected means no gender restriction, signalled by an empty string
	private String getSelectedGender() {
		String selectedGender = null;
		// Example: with only FEMALE selected this returns "FEMALE", and with none it returns null,
		// which the apply checks treat as no gender filter.
		if (genders.containsKey("MALE") && genders.containsKey("FEMALE")) {
			selectedGender = "";
		} else if (genders.containsKey("MALE")) {
			selectedGender = genders.get("MALE");
		} else if (genders.containsKey("FEMALE")) {
			selectedGender = genders.get("FEMALE");
		}
		return selectedGender;
	}
	
	private void setSelectedGenderFromLogic(String selectedGender) {
		// An empty stored value selects neither button, and any value other than MALE or FEMALE is
		// ignored too.
		if (!selectedGender.isEmpty()) {
			if (selectedGender.equals("MALE")) {
				selectGender("MALE", maleButton);
			} else if (selectedGender.equals("FEMALE")) {
				selectGender("FEMALE", femaleButton);
			}
		}
	}

	private PlaceDTO getSelectedPlaceDTO() {
		PlaceDTO placeDTO = new PlaceDTO();
		placeDTO.setProvince(this.selectedProvince);
		placeDTO.setCity(this.selectedCity);
		placeDTO.setDistrict(this.selectedDistrict);
		return placeDTO;
	}
	
	@Click(R.id.timeline_filter_add_sport)
	public void addSportPressed() {
		AddSportActivity_.intent(getBaseActivity()).start();
	}
	
	@Click(R.id.timeline_filter_reset_button)
	public void cleanFilters() {
		// Clears the stored filters in DecathlonLogic right away, without waiting for apply, then
		// resets every widget and field to its starting state and disables the city and district
		// rows again.
		Tracker.getInstance().sendEvent("Filtrar Timeline", "Pulsado botón limpiar filtros");
		DecathlonLogic.getInstance().cleanFilters();
		sportText.setText(R.string.filter_timeline_choose_sport);
		maleButton.setSelected(false);
		femaleButton.setSelected(false);
		level1Button.setSelected(false);
		level2Button.setSelected(false);
		level3Button.setSelected(false);
		level4Button.setSelected(false);
		level5Button.setSelected(false);
		provinceValueText.setText("");
		cityValueText.setText("");
		districtValueText.setText("");
		cityLayout.setEnabled(false);
		districtLayout.setEnabled(false);
		selectedSport = null;
		selectedProvince = null;
		selectedCity = null;
		selectedDistrict = null;
		genders.clear();
	}
}

/*
 * Lets the user add a sport to their profile with a level and a place, or, when editMode is set,
 * edit or delete a sport they already have. The user picks a sport, then a level (which reveals
 * the location section), then a province, city and district, either from list screens or from a
 * GPS lookup. Those picks are kept in the selected* fields, which validateForm and saveSport read.
 * The pickers follow a strict order: a city needs a province, a district needs a city, and
 * changing a parent clears its children. The outcome goes back to the caller through setResult
 * with a boolean flag extra.
 */
package com.torrodex.sportmeeting.activities.addsport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.activities.GenericListableActivity_;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment;
import com.torrodex.sportmeeting.dialogs.LevelInfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.BaseSportSelectionDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportDialogEventType;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectOthersDialogFragment;
import com.torrodex.sportmeeting.helpers.LocationHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dao.PlaceDAO;
import com.torrodex.sportmeeting.model.dto.AddSportRequestDTO;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.CoordinateDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteSportRequestDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.torrodex.sportmeeting.tasks.places.GetPlacesByLatLongTask;
import com.torrodex.sportmeeting.tasks.sport.AddSportTask;
import com.torrodex.sportmeeting.tasks.sport.DeleteSportTask;
import com.torrodex.sportmeeting.tasks.user.GetUserSportInfoTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates a subclass that injects the views, extras, click handlers and
 * activity-result handlers declared below, and the *_ intent builders used elsewhere refer to such
 * generated classes.
 */
@EActivity(R.layout.activity_add_sport)
@OptionsMenu(R.menu.add_sport_menu)
public class AddSportActivity extends BaseActionBarActivity {

    /**
     * Built once per activity instance and reused on every openSportDialog call; its listener is
     * attached in onCreate.
     */
    private SportSelectOthersDialogFragment sportSelectDialogFragment = new SportSelectOthersDialogFragment();
    private LevelInfoDialogFragment levelInfoDialogFragment = new LevelInfoDialogFragment();

    private static String LOG_TAG = AddSportActivity.class.getName();

    /***************
     * VIEWS
     ****************/
    @ViewById
    TextView sportText;
    @ViewById
    LinearLayout sportLayout;
    @ViewById
    LinearLayout levelLayout;
    @ViewById
    LinearLayout locationLayout;
    @ViewById
    LinearLayout locationInnerLayout;
    @ViewById
    Button currentLocationOn;
    @ViewById
    Button currentLocationOff;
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
    TextView cityRequiredText;
    @ViewById
    TextView cityValueText;
    @ViewById
    LinearLayout districtLayout;
    @ViewById
    TextView districtText;
    @ViewById
    TextView districtValueText;
    @ViewById
    ScrollView rootScrollView;
    @ViewById
    LinearLayout deleteSportLayout;

    /**
     * The order of these five buttons in levelButtons defines the level number: level_1_button is
     * level 1 and level_5_button is level 5.
     */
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

    /***************
     * BUTTONS
     ****************/
    Button[] levelButtons;

    /***************
     * EXTRAS
     ****************/
    @Extra
    String sportId;
    /**
     * When false the screen adds a sport and sportId is optional. When true it edits the existing
     * sport whose id is in sportId.
     */
    @Extra
    boolean editMode;


    /**
     * A null or -1 in these fields means nothing is chosen yet; validateForm treats sport, level,
     * province and city as required and district as optional.
     */
    private Sport selectedSport;
    /**
     * Holds -1 for no level, otherwise the 1-based position of the selected button in
     * levelButtons.
     */
    private int selectedLevel = -1;
    private ProvinceDTO selectedProvince;
    private CityDTO selectedCity;
    private DistrictDTO selectedDistrict;

    /**
     * Runs after view injection, so the level buttons exist here. levelButtons must be built
     * before setLevelInfo or the level listener can use it.
     */
    @AfterViews
    public void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        levelButtons = new Button[]{level1Button, level2Button, level3Button, level4Button, level5Button};
        for (Button button : levelButtons) {
            button.setOnClickListener(levelButtonListener);
        }
        if (!editMode) {
            initAddMode();
        } else {
            initEditMode();
        }
    }

    /**
     * Prefills the place from the last successful save and preselects the sport if the caller
     * passed one.
     */
    private void initAddMode() {
        // Manual location is the default, so the province, city and district pickers stay visible.
        currentLocationOff.setSelected(true);
        loadStoredPlace();
        // When a sportId comes in, it also controls the outcome of a successful save: saving that
        // same sport finishes the screen at once instead of offering to add more.
        if (sportId != null) {
            selectSport(new Sport(sportId));
        }
        // Delete is hidden because in add mode the sport does not exist yet.
        deleteSportLayout.setVisibility(View.GONE);
        Tracker.getInstance().sendView("A\u00f1adir deporte");
    }

    /**
     * The sport is fixed from the extra and sportLayout is disabled so it cannot be changed; level
     * and place are filled later from the server response.
     */
    private void initEditMode() {
        selectedSport = new Sport(sportId);
        sportText.setText(selectedSport.getLocalizedName());
        sportLayout.setEnabled(false);
        currentLocationOff.setSelected(true);
        loadSportInfo();
        Tracker.getInstance().sendView("Editar deporte");
    }

    private void loadSportInfo() {
        RequestByUserIdSportNameDTO requestByUserIdSportNameDTO = new RequestByUserIdSportNameDTO();
        requestByUserIdSportNameDTO.setSportName(sportId);
        requestByUserIdSportNameDTO.setUserId(String.valueOf(App.getInstance().getUserPreferences().userId().get()));


        // Asks the server for this user's level and places for the sport, using the userId stored
        // in preferences. On a service error nothing happens and the form stays empty.
        GetUserSportInfoTask getUserSportInfoTask = new GetUserSportInfoTask(this, R.layout.view_loading, -1, -1);
        getUserSportInfoTask.execute(requestByUserIdSportNameDTO, new TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO>() {
            @Override
            public void onServiceResponse(final RequestByUserIdSportNameDTO requestByUserIdSportNameDTO, final GetUserSportInfoResponseDTO response, final ResponseInfo responseInfo) {
                // Only status 200 fills the form; any other code leaves it untouched.
                if (responseInfo.getStatusCode() == 200) {

                    setLevelInfo(response.getLevel());
                    // Only the first place is shown even if several come back. An empty list
                    // leaves the location unselected.
                    if (response.getPlaces().size() > 0) {
                        PlaceDTO placeDTO = response.getPlaces().get(0);
                        setPlaceInfo(placeDTO);
                    }
                }
            }

            @Override
            public void onServiceError(final RequestByUserIdSportNameDTO requestByUserIdSportNameDTO, final Exception ex) {

            }
        });
    }

    /**
     * Parses the level and marks the matching button. For "3", idx runs 1..5, the third button is
     * selected and selectedLevel becomes 3. For "7" no button matches and selectedLevel stays -1.
     * A non-numeric string is swallowed by the catch, which leaves the buttons and selectedLevel
     * unchanged.
     */
    private void setLevelInfo(final String levelString) {
        levelLayout.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(levelString)) {
            try {
                final int level = Integer.parseInt(levelString);

                int idx = 0;
                selectedLevel = -1;
                for (Button levelButton : levelButtons) {
                    // The pre-increment makes the first button compare against 1, which keeps the
                    // mapping 1-based.
                    levelButton.setSelected(++idx == level);
                    if (levelButton.isSelected()) {
                        selectedLevel = idx;
                    }

                }
            } catch (NumberFormatException nfe) {
                // nothing to do
            }
        }
    }

    /**
     * Each part of the place is optional. They are applied province first, then city, then
     * district, because each selector compares against the previous selection and may clear the
     * levels below it.
     */
    private void setPlaceInfo(final PlaceDTO place) {
        locationLayout.setVisibility(View.VISIBLE);

        if (place.getProvince() != null) {
            selectProvince(place.getProvince());
        }

        if (place.getCity() != null) {
            selectCity(place.getCity());
        }

        if (place.getDistrict() != null) {
            selectDistrict(place.getDistrict());
        }
    }

    /**
     * lastPlace holds the JSON written by savePlaceToPreferences. The parts are applied in the
     * same parent-first order as setPlaceInfo.
     */
    private void loadStoredPlace() {
        if (App.getInstance().getUserPreferences().lastPlace().exists()) {
            try {
                final PlaceDTO placeDTO = PlaceDAO.getInstance()
                        .create(new JSONObject(App.getInstance().getUserPreferences().lastPlace().get()));
                selectProvince(placeDTO.getProvince());
                selectCity(placeDTO.getCity());
                selectDistrict(placeDTO.getDistrict());
            } catch (JSONException e) {
                // A stored value that cannot be parsed is dropped, so later loads do not try it
                // again.
                App.getInstance().getUserPreferences().lastPlace().remove();
            }
        }
    }

    /**
     * Keeps exactly one level selected: the clicked button. If the third button is clicked, idx is
     * 3 when that button is checked, so selectedLevel becomes 3.
     */
    View.OnClickListener levelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            selectedLevel = -1;
            int idx = 0;
            for (Button levelButton : levelButtons) {
                levelButton.setSelected(view == levelButton);
                // idx is incremented before the check, so the value stored is 1-based like in
                // setLevelInfo.
                idx++;
                if (levelButton.isSelected()) {
                    selectedLevel = idx;
                }
            }

            // Once a level is picked, this reveals the location section.
            validateSelectedLevels();
        }
    };

    /**
     * The location section is visible only while at least one level button is selected.
     */
    private void validateSelectedLevels() {
        boolean levelSelected = false;
        for (Button button : levelButtons) {
            if (button.isSelected()) {
                levelSelected = true;
                break;
            }
        }

        if (levelSelected) {
            locationLayout.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sport dialog listener is attached once per activity creation. SELECT_SPORT fills the
     * form and SELECT_OTHER_SPORT opens OtherSportsActivity; other event types are ignored.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sportSelectDialogFragment.setSportDialogListener(new BaseSportSelectionDialogFragment.SportDialogListener() {
            @Override
            public void onSportDialogEvent(final SportDialogEventType eventType, final Sport sport) {
                if (eventType == SportDialogEventType.SELECT_SPORT) {
                    selectSport(sport);
                }
                if (eventType == SportDialogEventType.SELECT_OTHER_SPORT) {
                    openOtherSportsDialog();
                }
            }
        });
    }

    /**
     * Switching back to manual entry shows the pickers again but keeps whatever province, city and
     * district are already selected.
     */
    @Click(R.id.current_location_off)
    public void notUsingCurrentLocation() {
        currentLocationOff.setSelected(true);
        currentLocationOn.setSelected(false);
        locationInnerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the manual pickers while the GPS lookup runs. setPlace makes them visible again when a
     * place comes back.
     */
    @Click(R.id.current_location_on)
    public void usingCurrentLocation() {
        currentLocationOff.setSelected(false);
        currentLocationOn.setSelected(true);
        locationInnerLayout.setVisibility(View.GONE);

        loadCurrentLocation();
    }

    @Click(R.id.select_sport_button)
    public void chooseSport() {
        openSportDialog();
    }

    /**
     * The sport list is fetched from DecathlonLogic on every opening rather than cached, so each
     * opening uses the current list.
     */
    public void openSportDialog() {
        sportSelectDialogFragment.setSports(getSports());
        sportSelectDialogFragment.show(getSupportFragmentManager(), "sportDialog");
    }

    private List<Sport> getSports() {
        return DecathlonLogic.getInstance().getNotAddedSports();
    }

    /**
     * Reveals the level section. An already selected level is not reset.
     */
    public void onSportSelected(final Sport sport) {
        selectedSport = sport;
        sportText.setText(sport.getLocalizedName());
        levelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a custom button into the save menu item. Its click listener is the only path into
     * saveSport.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final ActionViewButton button = ActionViewButton_.build(getBaseContext());

        MenuItemCompat.setActionView(menu.findItem(R.id.item_save), button);
        button.getButton().setText(this.getString(R.string.save));

        button.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent only in edit mode; saveSport runs in both modes.
                if (editMode) {
                    Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Editar deporte");
                }
                saveSport();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Does nothing beyond showing a toast unless validateForm passes. The request carries one
     * place built from the current selection, and the district in it may be null.
     */
    private void saveSport() {
        if (validateForm()) {
            // request
            AddSportRequestDTO requestDTO = new AddSportRequestDTO();

            // sport
            requestDTO.setSportId(selectedSport.getSportId());

            // level
            requestDTO.setLevel(selectedLevel);

            // place
            final PlaceDTO placeDTO = new PlaceDTO();
            placeDTO.setProvince(selectedProvince);
            placeDTO.setCity(selectedCity);
            placeDTO.setDistrict(selectedDistrict);
            // A single-element list; the success handler reads index 0 of it back.
            requestDTO.setPlaces(Arrays.asList(placeDTO));

            AddSportTask addSportTask = new AddSportTask(getBaseActivity(), R.layout.view_loading, -1, -1);
            addSportTask.execute(requestDTO, new TaskListener<AddSportRequestDTO, DefaultResponseDTO>() {
                @Override
                public void onServiceResponse(final AddSportRequestDTO addSportRequestDTO, final DefaultResponseDTO response, final ResponseInfo responseInfo) {
                    // Only 201 counts as success. Any other status, including 200, shows the
                    // generic error.
                    if (responseInfo.getStatusCode() == 201) {
                        if (editMode) {
                            // In edit mode the local sport list and the stored place are not
                            // touched; the caller is told through the "sportModified" flag.
                            back("sportModified");
                        } else {
                            DecathlonLogic.getInstance().addSportToCurrentUser(selectedSport);
                            // Stores the saved place so the next add, in this screen or a later
                            // one, is prefilled by loadStoredPlace.
                            savePlaceToPreferences(addSportRequestDTO.getPlaces().get(0));

                            // Example: opened with sportId "x" and "x" was saved, so the screen
                            // finishes with RESULT_OK and no flag extra. If the user saved a
                            // different sport, or none was passed in, the screen offers to add
                            // another.
                            if (sportId != null && sportId.equals(selectedSport.getSportId())) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                askForMoreAddings();
                            }
                        }
                    } else {
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                    }
                }

                @Override
                public void onServiceError(final AddSportRequestDTO addSportRequestDTO, final Exception ex) {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                }
            });
        }
    }

    /**
     * If serialization fails, the previously stored place is kept.
     */
    private void savePlaceToPreferences(final PlaceDTO placeDTO) {
        try {
            App.getInstance().getUserPreferences().lastPlace().put(PlaceDAO.getInstance().serialize(placeDTO).toString());
        } catch (JSONException e) {
            // nothing to do
        }
    }

    /**
     * Accept prepares the form for another sport. Cancel returns to the caller with the
     * "sportAdded" flag.
     */
    private void askForMoreAddings() {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(getString(R.string.add_sport_more_sports_title),
                getString(R.string.add_sport_more_sports_message),
                getString(R.string.add_sport_add_more),
                getString(R.string.add_sport_cancel_add_more));

        confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onAccept(final ConfirmDialogFragment dialog) {
                // resetForm clears the place first, then loadStoredPlace restores the one just
                // saved. The sections that are currently shown stay visible.
                resetForm();
                loadStoredPlace();
                openSportDialog();
                rootScrollView.scrollTo(0, 0);
            }

            @Override
            public void onCancel(final ConfirmDialogFragment dialog) {
                back("sportAdded");
            }
        });
        confirmDialogFragment.show(getSupportFragmentManager(), "confirmDialog");
    }

    /**
     * Sets the flag as a boolean extra on the intent that started this activity and returns that
     * same intent as the result. Callers tell "sportAdded", "sportModified" and "sportDeleted"
     * apart by which extra is true.
     */
    private void back(final String flag) {
        getIntent().putExtra(flag, true);
        setResult(RESULT_OK, getIntent());
        getBaseActivity().finish();
    }

    /**
     * Clears the sport, the place and the level. The current-location toggle and section
     * visibility are left as they are.
     */
    private void resetForm() {
        selectedSport = null;
        sportText.setText("");
        selectedProvince = null;
        selectedCity = null;
        selectedDistrict = null;
        // City and district pickers are disabled until a province is chosen again; their text
        // colors are not changed here.
        cityLayout.setEnabled(false);
        districtLayout.setEnabled(false);

        provinceValueText.setText("");
        cityValueText.setText("");
        districtValueText.setText("");

        selectedLevel = -1;
        for (Button levelButton : levelButtons) {
            levelButton.setSelected(false);
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first one missing.
     * Example: with sport and level set but no province, the province message appears and the city
     * is never checked. District is never required.
     */
    private boolean validateForm() {
        boolean valid = false;
        if (selectedSport == null) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_sport_required));
        } else if (selectedLevel == -1) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_level_required));
        } else if (selectedProvince == null) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_province_required));
        } else if (selectedCity == null) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_city_required));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The up button finishes without calling setResult, so under Android's default the caller
     * receives RESULT_CANCELED.
     */
    @OptionsItem(android.R.id.home)
    public void onBack() {
        finish();
    }

    /*****************
     * LOCATION METHODS
     ******************/
    public void loadCurrentLocation() {
        // A null result means no position is available. Index 0 is used as latitude and index 1 as
        // longitude.
        double[] latLong = LocationHelper.getInstance().getGPS(this);

        if (latLong != null) {
            CoordinateDTO coordinateDTO = new CoordinateDTO();
            coordinateDTO.setLatitude(latLong[0]);
            coordinateDTO.setLongitude(latLong[1]);

            GetPlacesByLatLongTask getPlacesByLatLongTask = new GetPlacesByLatLongTask(this, R.layout.view_loading, -1, -1);
            getPlacesByLatLongTask.execute(coordinateDTO, new TaskListener<CoordinateDTO, PlaceDTO>() {
                @Override
                public void onServiceResponse(final CoordinateDTO addSportRequestDTO, final PlaceDTO response, final ResponseInfo responseInfo) {
                    // A 200 response fills all three parts through setPlace. Any other status or
                    // an exception only shows a toast, leaving the current selection unchanged.
                    if (responseInfo.getStatusCode() == 200) {
                        setPlace(response);
                    } else {
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_place_error));
                    }
                }

                @Override
                public void onServiceError(final CoordinateDTO addSportRequestDTO, final Exception ex) {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_place_error));
                }
            });
        } else {
            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.add_sport_find_user_location_error));
        }
    }

    /**
     * Applies the parts in parent-first order. A null city or district goes through the "whatever"
     * branches of selectCity and selectDistrict.
     */
    private void setPlace(final PlaceDTO placeDTO) {
        selectProvince(placeDTO.getProvince());
        selectCity(placeDTO.getCity());
        selectDistrict(placeDTO.getDistrict());

        locationInnerLayout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.select_province_button)
    public void selectProvince() {
        GenericListableActivity_.intent(this).loaderExtra("provinceLoader").startForResult(100);
    }

    @OnActivityResult(100)
    public void selectedProvince(int result, Intent data) {
        if (result == RESULT_OK) {
            // The list screen returns the chosen item as the extra "province". A non-OK result,
            // such as backing out, keeps the current selection.
            final ProvinceDTO province = (ProvinceDTO) data.getExtras().get("province");
            selectProvince(province);
        }
    }

    /**
     * Choosing a province for the first time, or the same province again, keeps the current city
     * and district. Choosing a different one clears both, disables and greys the district picker,
     * and leaves the city picker enabled. Example: with province A and a city chosen, picking B
     * empties the city text and disables the district picker.
     */
    private void selectProvince(final ProvinceDTO province) {
        provinceValueText.setText(province.getName());
        if (selectedProvince == null || selectedProvince.getProvinceId().equals(province.getProvinceId())) {
            cityLayout.setEnabled(true);
            cityText.setTextColor(Color.BLACK);
            cityRequiredText.setTextColor(Color.BLACK);
        } else {
            selectedCity = null;
            cityValueText.setText("");
            cityLayout.setEnabled(true);
            cityText.setTextColor(Color.BLACK);
            cityRequiredText.setTextColor(Color.BLACK);

            selectedDistrict = null;
            districtValueText.setText("");
            districtLayout.setEnabled(false);
            districtText.setTextColor(getResources().getColor(R.color.decathlon_medium_light_grey));
        }

        // Assigned last because the comparison above needs the previous province.
        selectedProvince = province;
    }

    @Click(R.id.select_city_button)
    public void selectCity() {
        // The city list depends on the province, so it cannot open until one is chosen.
        if (selectedProvince == null) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_province_required));
            return;
        }
        // The selected province id is passed along so the list screen can load that province's
        // cities.
        GenericListableActivity_.intent(this).loaderExtra("cityLoader").provinceId(selectedProvince.getProvinceId()).startForResult(200);
    }

    @OnActivityResult(200)
    public void selectedCity(int result, Intent data) {
        if (result == RESULT_OK) {
            final CityDTO city = (CityDTO) data.getExtras().get("city");
            selectCity(city);
        }
    }

    /**
     * A non-null city follows the same rule as selectProvince: the same city keeps the district, a
     * different one clears it, and the district picker is enabled either way. A null city shows
     * the "whatever" text, clears and disables the district, and leaves selectedCity null, so
     * validateForm then rejects a save with the city-required message.
     */
    private void selectCity(final CityDTO city) {

        if (city != null) {
            cityValueText.setText(city.getName());
            if (selectedCity == null || selectedCity.getCityId().equals(city.getCityId())) {
                districtLayout.setEnabled(true);
                districtText.setTextColor(Color.BLACK);
            } else {
                selectedDistrict = null;
                districtValueText.setText("");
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

    @Click(R.id.select_district_button)
    public void selectDistrict() {
        // Districts are listed per city, so a city must be chosen first.
        if (selectedCity == null) {
            ToastHelper.showErrorMessage(this, getString(R.string.add_sport_validation_city_required));
            return;
        }
        GenericListableActivity_.intent(this).loaderExtra("districtLoader").cityId(selectedCity.getCityId()).startForResult(300);
    }

    @OnActivityResult(300)
    public void selectedDistrict(int result, Intent data) {
        if (result == RESULT_OK) {
            final DistrictDTO district = (DistrictDTO) data.getExtras().get("district");
            selectDistrict(district);
        }
    }

    /**
     * A null district shows the "whatever" text and stores null. Because validateForm does not
     * require a district, the sport can still be saved without one.
     */
    private void selectDistrict(final DistrictDTO district) {
        if (district != null) {
            districtValueText.setText(district.getName());
            selectedDistrict = district;
        } else {
            districtValueText.setText(getString(R.string.whatever));
        }
        selectedDistrict = district;
    }

    @Click(R.id.level_info_button)
    public void openLevelInfo() {
        // Passes the current sport to the dialog before showing it, so the dialog reflects the
        // latest choice.
        levelInfoDialogFragment.setSport(selectedSport);
        levelInfoDialogFragment.show(getSupportFragmentManager(), "sportDialog");
    }

    /**
     * Both branches store the argument and forward it to onSportSelected.
     */
    private void selectSport(final Sport sport) {
        if (sport != null) {
            selectedSport = sport;
            onSportSelected(selectedSport);
        } else {
            selectedSport = null;
            onSportSelected(null);
        }
    }

    /**
     * Started without a request code, so nothing is read back from OtherSportsActivity.
     */
    private void openOtherSportsDialog() {
        OtherSportsActivity_.intent(this).start();
    }

    /*********
     * DELETE
     *********/
    @Click(R.id.delete_button)
    public void deleteSportClicked() {
        // Deletion only runs after the user accepts this confirmation; cancelling does nothing.
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment(getString(R.string.edit_profile_delete_sport_error_title),
                getString(R.string.edit_profile_delete_sport_error_message),
                getString(R.string.accept),
                getString(R.string.cancel));

        confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onAccept(final ConfirmDialogFragment dialog) {
                deleteSport();
            }

            @Override
            public void onCancel(final ConfirmDialogFragment dialog) {
                // nothing to do
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "confirmDialog");

        // The tracking event is sent as soon as the confirmation opens, whatever the user answers.
        Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Eliminar deporte");
    }

    /**
     * Deletes the sport named by the sportId extra. Only status 204 counts as success: it removes
     * the sport from the local user data and returns with "sportDeleted". Other statuses show a
     * delete error, and exceptions show the network error toast.
     */
    private void deleteSport() {
        DeleteSportRequestDTO deleteSportRequestDTO = new DeleteSportRequestDTO();
        deleteSportRequestDTO.setSportId(sportId);

        DeleteSportTask deleteSportTask = new DeleteSportTask(this);
        deleteSportTask.execute(deleteSportRequestDTO, new TaskListener<DeleteSportRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(final DeleteSportRequestDTO deleteSportRequestDTO, final DefaultResponseDTO defaultResponseDTO, final ResponseInfo responseInfo) {
                if (responseInfo.getStatusCode() == 204) {
                    DecathlonLogic.getInstance().removeSportToCurrentUser(sportId);
                    back("sportDeleted");
                } else {
                    ToastHelper.showErrorMessage(AddSportActivity.this, getString(R.string.edit_profile_delete_sport_error));
                }
            }

            @Override
            public void onServiceError(final DeleteSportRequestDTO deleteSportRequestDTO, final Exception ex) {
                ToastHelper.showNetworkError(AddSportActivity.this);
            }
        });
    }
}

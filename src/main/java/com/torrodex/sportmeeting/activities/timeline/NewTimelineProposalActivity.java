/*
 * Runs the form screen for creating a sport proposal, or for editing one when a proposal arrives
 * as an extra, and keeps the form's choices in fields and in the selected state of its buttons and
 * the text of its TextViews. Pickers for location, invitees and Twitter authorization report back
 * through onActivityResult by request code, and dialog callbacks fill day, time, participants and
 * free text. sendProposal checks that a sport and a province are set, then sends a create or an
 * update request. On success it runs Facebook invites, Facebook sharing and then Twitter sharing.
 * Three finish flags hold back the WhatsApp prompt until every pending step has called back, and
 * that prompt then closes the screen with a reload result. FacebookLogic receives each lifecycle
 * call and every activity result so its session can follow the activity.
 */
package com.torrodex.sportmeeting.activities.timeline;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseSportMenuActivity;
import com.torrodex.sportmeeting.activities.GenericListableActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalInvitePeopleActivity_;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment;
import com.torrodex.sportmeeting.dialogs.DateDialogFragment;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.NumberDialogFragment;
import com.torrodex.sportmeeting.dialogs.TextInputDialogFragment;
import com.torrodex.sportmeeting.dialogs.TimeDialogFragment;
import com.torrodex.sportmeeting.helpers.ShareHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.logic.TwitterLogic;
import com.torrodex.sportmeeting.logic.WhatsappLogic;
import com.torrodex.sportmeeting.model.dto.CityDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DistrictDTO;
import com.torrodex.sportmeeting.model.dto.GetUserSportInfoResponseDTO;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.ImageDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.ProvinceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNameDTO;
import com.torrodex.sportmeeting.model.dto.SendProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.UpdateExistingProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.UpdateProposalActionRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.torrodex.sportmeeting.tasks.proposal.SendProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.UpdateExistingProposalTask;
import com.torrodex.sportmeeting.tasks.proposal.UpdateProposalActionTask;
import com.torrodex.sportmeeting.tasks.user.GetUserSportInfoTask;
import com.torrodex.sportmeeting.views.ActionViewButton;
import com.torrodex.sportmeeting.views.ActionViewButton_;
import com.facebook.Response;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

/**
 * Activity whose layout is injected by AndroidAnnotations; the fields marked with annotations are
 * filled by the generated subclass, so code here must run after injection before it touches them.
 */
@EActivity(R.layout.activity_timeline_add_proposal)
public class NewTimelineProposalActivity extends BaseSportMenuActivity {

	/**
	 * Day tapped on the calendar, packed as yyyyMMdd; 0 means no day was passed and the day is
	 * left unset.
	 */
	@Extra("createDate")
	int createDate;

	/**
	 * When non-null the screen is in edit mode: the sport is locked, cancel and "already all"
	 * controls stay visible, and sendProposal sends an update for this proposal's id.
	 */
	@Extra("proposalEditMode")
	TimelineDTO proposal;

	/**
	 * Sport id from the caller; initViews turns it into a Sport, and when it is null the user must
	 * pick a sport through the base class.
	 */
	@Extra("sport")
	String sportId;

	/**
	 * Proposal being published, set by shareProposal before any network sharing starts; the
	 * Facebook and Twitter publishers do nothing while it is null.
	 */
	private TimelineDTO sharedProposal;

	private final static String LOG_TAG = NewTimelineProposalActivity.class.getName();

	/**
	 * Current sport; stays null until the extra or onSportSelected sets it, and validForm refuses
	 * to send without it.
	 */
	private Sport sport = null;
	/**
	 * Strings sent as the proposal's date and time; an empty string means "whatever" and is then
	 * left out of the request.
	 */
	private String day, time;
	/**
	 * Selected genders, each key mapped to itself; holding both or neither means no restriction,
	 * and sendProposal and invitePeople read it that way.
	 */
	private Map<String, String> genders = new TreeMap<String, String>();
	/**
	 * Minimum people count; 0 means "whatever" and is not sent, other values come from the picker
	 * in the range 1 to 30.
	 */
	private int participants;
	/**
	 * Mirrors the server's full flag and changes only after the server answers 204, so the two
	 * buttons show the last confirmed state.
	 */
	private boolean isProposalFull;
	/**
	 * Privacy choice kept locally until sendProposal; a new proposal is public unless this is
	 * true.
	 */
	private boolean privateProposal = false;

	/* Location selection */
	private Integer provinceId;
	/**
	 * Location ids form a chain: a city is picked within provinceId and a district within cityId,
	 * and onActivityResult clears the lower levels when a higher one changes.
	 */
	private Integer cityId;
	private Integer districtId;

	/* Sharing */
	private boolean shareOnFacebook;
	/**
	 * Share choices loaded from preferences in initShareButtons and flipped by the toolbar
	 * toggles.
	 */
	private boolean shareOnTwitter;

	/**
	 * Created in onCreate and given each lifecycle call, saved state and every activity result so
	 * the Facebook session follows this activity.
	 */
	private FacebookLogic facebookLogic;

	/**
	 * Scroll view that scrollDown moves to the bottom after the free text appears.
	 */
	@ViewById
	ScrollView contentScroll;

	@ViewById
	LinearLayout cityLayout;
	@ViewById
	TextView cityText;
	@ViewById
	LinearLayout districtLayout;
	@ViewById
	TextView districtText;

	@ViewById
	LinearLayout invitePeopleLayout;

	@ViewById
	LinearLayout alreadyAllLayout;

	@ViewById
	TextView participantsValueText;
	@ViewById
	TextView provinceValueText;
	@ViewById
	TextView cityValueText;
	@ViewById
	TextView districtValueText;
	@ViewById
	TextView sportSelectionLabel;
	@ViewById
	TextView dayValueText;
	@ViewById
	TextView placeValueText;
	@ViewById
	TextView timeValueText;
	@ViewById
	TextView tellMoreValueText;

	/**
	 * Generated shared preference store holding the user id, the share toggles and whether the
	 * share alert was acknowledged.
	 */
	@Pref
    UserPreferences_ preferences;

	/**
	 * The selected state of the five level buttons is the only record of chosen levels;
	 * getSelectedLevels reads it back when sending.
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
	@ViewById
	Button femaleButton;
	@ViewById
	Button maleButton;

	@ViewById
	Button allOffButton;
	@ViewById
	Button allOnButton;
	@ViewById
	Button privacyOffButton;
	@ViewById
	Button privacyOnButton;
	@ViewById
	Button cancelProposalButton;

	/* Share buttons */
	@ViewById
	ImageView buttonFacebook;
	@ViewById
	ImageView buttonTwitter;

	/* Invite people buttons */
	@ViewById
	LinearLayout invitePeopleEmptyLayout;
	/**
	 * Layout shown in place of the empty invite button once at least one person, friend or group
	 * is invited; its text holds the count.
	 */
	@ViewById
	LinearLayout invitePeopleNumberLayout;
	@ViewById
	TextView invitePeopleNumberText;

	/**
	 * Builds FacebookLogic before handing it the saved state, so the session listener is in place
	 * before any session event can arrive.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookLogic = new FacebookLogic(new FacebookLogic.FacebookSessionListener() {

            @Override
            public void onUserCancelledLogin() {
                // When Facebook login is cancelled, Twitter sharing still runs if it is enabled, and WhatsApp is offered.
                finishShareFacebook = true;
                if( shareOnTwitter ) {
                	publishProposalOnTwitter();
                }
                inviteWhatsappFriends();
            }

            @Override
            public void onSessionClosed() {}

            // Publishes only when shareProposal asked for it; the flag is cleared before
            // publishing so a later session opening does not post a second time.
            @Override
            public void onSessionOpened() {
                if( shouldShareOnFacebook ) {
                	shouldShareOnFacebook = !shouldShareOnFacebook;
                	publishProposalOnFacebook();
                }
            }
        });

        
        // Called after super.onCreate so FacebookLogic can restore its session from the same saved
        // state the activity received.
        facebookLogic.onCreate(this, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle forward keeps FacebookLogic's session handling in step with the activity.
        facebookLogic.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookLogic.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookLogic.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookLogic.onSaveInstanceState(outState);
    }

	/**
	 * Runs once the injected views exist; sets up the action bar, applies the sport, edit data or
	 * calendar day, and loads the share toggles.
	 */
	@AfterViews
	public void initViews() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.create_proposal_title));

		// The flag is stored only in onAccept, so the share alert keeps appearing on each visit
		// until that callback has run.
		if( !preferences.showNewProposalShareAlert().get() ) {
			InfoDialogFragment infoDialogFragment = new InfoDialogFragment(getString(R.string.create_proposal_share_alert_title), getString(R.string.create_proposal_share_alert_message), getString(R.string.accept));

			infoDialogFragment.setListener(new InfoDialogFragment.InfoListener() {

				@Override
				public void onAccept(InfoDialogFragment dialog) {
					preferences.showNewProposalShareAlert().put(true);
				}

			});

			infoDialogFragment.show(getSupportFragmentManager(), "newProposalShareDialog");
		}

		// With a known sport the user's own level and usual place are fetched as defaults, and
		// inviting is offered because invitePeople needs a sport id.
		if (sportId != null) {
		    sport = new Sport(sportId);
		}

		if( sport != null ) {
			sportSelectionLabel.setText(sport.getLocalizedName().toUpperCase());
			getUserData();
			invitePeopleLayout.setVisibility(View.VISIBLE);
		} else{
            invitePeopleLayout.setVisibility(View.GONE);
        }

		// City and district stay disabled until a province, then a city, has been chosen or
		// loaded.
		cityLayout.setEnabled(false);
		districtLayout.setEnabled(false);

		// Meeting place and free text are hidden until they hold text.
		placeValueText.setVisibility(View.GONE);
		tellMoreValueText.setVisibility(View.GONE);

		// Edit mode fills the form from the proposal. getUserData above answers later, and
		// updateProposalData only fills levels when none are selected and location levels whose id
		// is still null, so the proposal's own values are kept.
		if( proposal != null ) {
			actionBar.setTitle(getString(R.string.proposal_admin_edit_proposal));

			isProposalFull = proposal.getIsProposalFull();
			allOffButton.setSelected(!isProposalFull);
			allOnButton.setSelected(isProposalFull);
			privateProposal = proposal.isPrivate();
			privacyOffButton.setSelected(!proposal.isPrivate());
			privacyOnButton.setSelected(proposal.isPrivate());

			setProposalData();
		} else {
			cancelProposalButton.setVisibility(View.GONE);
			alreadyAllLayout.setVisibility(View.GONE);

			// A new proposal starts as public.
			privacyOffButton.setSelected(true);

			// A day tapped on the calendar arrives as yyyyMMdd.
			if (createDate != 0) {
				Calendar createCalendar = Calendar.getInstance();
				// Year is createDate / 10000, month is createDate / 100 % 100 and day is
				// createDate % 100; the month is lowered by 1 because Calendar months count from
				// zero.
				createCalendar.set(createDate / 10000, createDate / 100 % 100 - 1, createDate % 100);
				// Formatted with the same short date pattern that addDay parses, so the date
				// picker opens on this day.
				day = new SimpleDateFormat(getString(R.string.date_format_short)).format(createCalendar.getTime());
				dayValueText.setText(day);
			}
		}

		initShareButtons();

		/* Empty invite button */
		invitePeopleEmptyLayout.setVisibility(View.VISIBLE);
		invitePeopleNumberLayout.setVisibility(View.GONE);

		// Records a screen view with the analytics tracker.
		Tracker.getInstance().sendView("Publicación de propuesta");
	}

	@Click(R.id.level_1_button)
	public void level1() {
		selectLevel("1", level1Button);
	}

	@Click(R.id.level_2_button)
	public void level2() {
		selectLevel("2", level2Button);
	}

	@Click(R.id.level_3_button)
	public void level3() {
		selectLevel("3", level3Button);
	}

	@Click(R.id.level_4_button)
	public void level4() {
		selectLevel("4", level4Button);
	}

	@Click(R.id.level_5_button)
	public void level5() {
		selectLevel("5", level5Button);
	}

	/**
	 * Toggles the button, so a second call for the same level deselects it; the level id is not
	 * used.
	 */
	private void selectLevel( String levelId, Button button ) {
		button.setSelected( !button.isSelected() );
	}

	@Click(R.id.maleButton)
	public void male() {
		selectGender("MALE", maleButton);
	}

	@Click(R.id.femaleButton)
	public void female() {
		selectGender("FEMALE", femaleButton);
	}

	/**
	 * Toggles the gender: an existing key is removed and its button deselected, a missing key is
	 * added and its button selected.
	 */
	private void selectGender( String genderId, Button button ) {

		if (genders.containsKey(genderId)) {
			genders.remove(genderId);
			button.setSelected(false);
		} else {
			genders.put(genderId, genderId);
			button.setSelected(true);
		}
	}

	@Click(R.id.provinceLayout)
	public void selectProvince() {
		// Request code 100 is handled in onActivityResult as a province choice.
		GenericListableActivity_.intent(this).loaderExtra("provinceLoader").startForResult(100);
	}

	@Click(R.id.cityLayout)
	public void selectCity() {
		// Lists cities of the current province; the extra button lets the user answer "whatever",
		// which comes back as a null city under request code 200.
		GenericListableActivity_.intent(this).loaderExtra("cityLoader").provinceId(provinceId).withWhateverButton(true).startForResult(200);
	}

	@Click(R.id.districtLayout)
	public void selectDistrict() {
		// Lists districts of the current city; a null district under request code 300 means
		// "whatever".
		GenericListableActivity_.intent(this).loaderExtra("districtLoader").cityId(cityId).withWhateverButton(true).startForResult(300);
	}

	/**
	 * Opens a text dialog prefilled with the current meeting place; sendProposal reads the place
	 * from placeValueText, so that view holds this value.
	 */
	@Click(R.id.placeLayout)
	public void addPlace() {

		final TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(getString(R.string.create_proposal_where_place_title), getString(R.string.create_proposal_where_place_text), placeValueText.getText().toString());

		inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
			@Override
			public void onTextInput(TextInputDialogFragment dialog, String text) {
				if (!StringUtils.isEmpty(text)) {

					placeValueText.setVisibility(View.VISIBLE);
					placeValueText.setText(text);
				} else {
					placeValueText.setVisibility(View.GONE);
				}
			}
		});

		inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
	}

	/**
	 * Parses the shown day back into a Calendar with the short date pattern so the picker opens on
	 * the current choice.
	 */
	@Click(R.id.dayLayout)
	public void addDay() {
		String format = getString(R.string.date_format_short);
		final SimpleDateFormat formatter = new SimpleDateFormat(format);

		final Calendar calendar = DateDialogFragment.parseToCalendar(dayValueText.getText().toString(), formatter);

		final DateDialogFragment dateDialogFragment = new DateDialogFragment(getString(R.string.create_proposal_when_day_title), true, calendar);

		dateDialogFragment.setDateDialogListener(new DateDialogFragment.DateDialogFragmentListener() {
			@Override
			public void onDateSelected(DateDialogFragment dateDialogFragment, Calendar cal) {
				// Stores the day in the same pattern the server request receives.
				day = formatter.format(cal.getTime());

				dayValueText.setText(day);
			}

			@Override
			public void whateverSelected(DateDialogFragment dateDialogFragment) {
				// An empty day is left out of the request, and the label shows the "whatever"
				// text.
				day = "";

				dayValueText.setText(getString(R.string.whatever));
			}

		});

		dateDialogFragment.show(getSupportFragmentManager(), "datePickerDialog");
	}

	@Click(R.id.timeLayout)
	public void addTime() {
		// The dialog gets the current time string so it can open on the previous choice.
		final TimeDialogFragment timeDialogFragment = new TimeDialogFragment(getString(R.string.create_proposal_when_time_title), true,time);

		timeDialogFragment.setTimeDialogListener(new TimeDialogFragment.TimeDialogFragmentListener() {
			@Override
			public void onTimeSelected(TimeDialogFragment timeDialogFragment, Integer currentHour, Integer currentMinute) {
				// Hour and minute are joined without zero padding, so 9 and 5 give "9:5".
				time = currentHour + ":" + currentMinute;

				timeValueText.setText(time);
			}

			@Override
			public void whateverSelected(TimeDialogFragment timeDialogFragment) {
				time = "";

				timeValueText.setText(getString(R.string.whatever));
			}

		});

		timeDialogFragment.show(getSupportFragmentManager(), "timePickerDialog");
	}

	@Click(R.id.participantsLayout)
	public void addParticipants() {

		// Picker limited to 1 through 30; with participants at 0 ("whatever") it opens on 1.
		NumberDialogFragment dialogFragment = new NumberDialogFragment(getString(R.string.create_proposal_people_participants_title), true, 1, 30, participants > 0 ? participants : 1);

		dialogFragment.setNumberDialogListener(new NumberDialogFragment.NumberDialogFragmentListener() {
			@Override
			public void onNumberSelected(NumberDialogFragment timeDialogFragment, int value) {
				participants = value;

				participantsValueText.setText(String.valueOf(value));
			}

			@Override
			public void whateverSelected(NumberDialogFragment timeDialogFragment) {
				// 0 keeps the count out of the request.
				participants = 0;

				participantsValueText.setText(getString(R.string.whatever));
			}

		});

		dialogFragment.show(getSupportFragmentManager(), "numberPickerDialog");
	}

	/**
	 * Free text dialog; like the meeting place, the text lives only in tellMoreValueText and is
	 * read from there when sending.
	 */
	@Click(R.id.tellMoreLayout)
	public void tellMore() {

		final TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(getString(R.string.create_proposal_tell_more_text), getString(R.string.create_proposal_tell_more_text), tellMoreValueText.getText().toString());

		inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
			@Override
			public void onTextInput(TextInputDialogFragment dialog, String text) {
				if (!StringUtils.isEmpty(text)) {

					tellMoreValueText.setVisibility(View.VISIBLE);
					tellMoreValueText.setText(text);

					// The text sits near the bottom of the form, so the view is scrolled down to
					// show it.
					scrollDown();
				} else {
					tellMoreValueText.setVisibility(View.GONE);
				}
			}

		});

		inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
	}

	/**
	 * Posts the scroll so it runs after the pending layout pass has measured the newly visible
	 * text; scrolling at once would stop short of the new bottom.
	 */
	private void scrollDown() {
		contentScroll.post(new Runnable() {
			@Override
			public void run() {
				contentScroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Reachable only in edit mode, since the button is hidden for new proposals, so proposal is
	 * set here.
	 */
	@Click
	public void cancelProposal() {

		final TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment(getString(R.string.proposal_admin_cancel_proposal_title), getString(R.string.proposal_admin_cancel_proposal_placeholder),null);

		inputDialogFragment.setInputTextDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
			@Override
			public void onTextInput(TextInputDialogFragment dialog, String text) {
				// A cancel reason is required; empty input sends nothing and the dialog simply
				// ends.
				if (!StringUtils.isEmpty(text)) {
					UpdateProposalActionRequestDTO request = new UpdateProposalActionRequestDTO();
					request.setProposalId(proposal.getTimelineId());
					request.setProposalAction("cancel");
					request.setText(text);

					new UpdateProposalActionTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request,
							new TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO>() {
								@Override
								public void onServiceResponse(UpdateProposalActionRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
										// Only 204 counts as success; the caller receives the
										// cancel action and a reload request in the intent before
										// the screen closes.
										if (responseInfo.getStatusCode() == 204) {
                                            Tracker.getInstance().sendEvent("Propuesta", "Cancelar_Prop");
											getIntent().putExtra("proposalAction", "cancel");
											getIntent().putExtra("reloadTimeline", true);

											setResult(RESULT_OK, getIntent());

											finish();
									} else {
										ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_cancel_proposal_error));
									}
								}

								@Override
								public void onServiceError(UpdateProposalActionRequestDTO request, Exception ex) {
									ToastHelper.showNetworkError(getBaseActivity());
								}
							});
				}
			}

		});

		inputDialogFragment.show(getSupportFragmentManager(), "inputTextDialog");
	}

	/**
	 * Sends "not-full" only when the proposal is currently full, so tapping the already selected
	 * button sends no request.
	 */
	@Click
	public void alreadyAllOff() {
		if (isProposalFull) {
			UpdateProposalActionRequestDTO request = new UpdateProposalActionRequestDTO();
			request.setProposalId(proposal.getTimelineId());
			request.setProposalAction("not-full");

			new UpdateProposalActionTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request,
					new TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO>() {
						@Override
						public void onServiceResponse(UpdateProposalActionRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
							if (responseInfo.getStatusCode() == 204) {
								// Local state and buttons change only after the server confirms,
								// so a failed request leaves the previous choice shown.
								isProposalFull = false;
								allOffButton.setSelected(!isProposalFull);
								allOnButton.setSelected(isProposalFull);
							} else {
								ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_mark_already_all_error));
							}
						}

						@Override
						public void onServiceError(UpdateProposalActionRequestDTO request, Exception ex) {
							ToastHelper.showNetworkError(getBaseActivity());
						}
					});
		}
	}

	/**
	 * Sends "full" only when the proposal is not yet full; on 204 the state and both buttons
	 * switch.
	 */
	@Click
	public void alreadyAllOn() {
		if (!isProposalFull) {
			UpdateProposalActionRequestDTO request = new UpdateProposalActionRequestDTO();
			request.setProposalId(proposal.getTimelineId());
			request.setProposalAction("full");

			new UpdateProposalActionTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request,
					new TaskListener<UpdateProposalActionRequestDTO, DefaultResponseDTO>() {
						@Override
						public void onServiceResponse(UpdateProposalActionRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
							if (responseInfo.getStatusCode() == 204) {
                                Tracker.getInstance().sendEvent("Propuesta", "Ya_Estamos_Todos");
								isProposalFull = true;
								allOffButton.setSelected(!isProposalFull);
								allOnButton.setSelected(isProposalFull);
							} else {
								ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.proposal_admin_mark_already_all_error));
							}
						}

						@Override
						public void onServiceError(UpdateProposalActionRequestDTO request, Exception ex) {
							ToastHelper.showNetworkError(getBaseActivity());
						}
					});
		}
	}

	/**
	 * Privacy changes stay local until sendProposal includes them.
	 */
	@Click
	public void privacySetOff() {
		privateProposal = false;
		privacyOnButton.setSelected(privateProposal);
		privacyOffButton.setSelected(!privateProposal);
	}

	@Click
	public void privacySetOn() {
		privateProposal = true;
		privacyOnButton.setSelected(privateProposal);
		privacyOffButton.setSelected(!privateProposal);
	}

	/**
	 * A finish flag is true when that step has nothing pending; inviteWhatsappFriends shows its
	 * dialog only when all three are true.
	 */
	private boolean finishShareFacebook = false;
	/**
	 * Starts true because no Facebook invite is pending until inviteFacebookFriendsAndGroups
	 * clears it.
	 */
	private boolean finishInviteFacebook = true;
	private boolean finishShareTwitter = false;

	/**
	 * Loads the saved share choices; a service that is switched off counts as already finished,
	 * and one that is on must report back before the WhatsApp prompt can appear.
	 */
	private void initShareButtons() {
		shareOnFacebook = preferences.shareNewProposalOnFacebook().get();
		shareOnTwitter = preferences.shareNewProposalOnTwitter().get();

		finishShareFacebook = !shareOnFacebook;
		if (shareOnFacebook) {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_on);
		} else {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_off);
		}

		finishShareTwitter = !shareOnTwitter;
		if (shareOnTwitter) {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_on);
		} else {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_off);
		}
	}

	@Click
	public void facebookButtonToggled() {
		// Both flags flip together so finishShareFacebook stays the inverse of shareOnFacebook
		// while no share is running.
		shareOnFacebook = !shareOnFacebook;
		finishShareFacebook = !finishShareFacebook;

		// The choice is saved so the next proposal starts with the same setting.
		preferences.shareNewProposalOnFacebook().put(shareOnFacebook);
		
		if (shareOnFacebook) {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_on);
			Tracker.getInstance().sendEvent("Propuesta", "Activado compartir en Facebook");
		} else {
			buttonFacebook.setImageResource(R.drawable.toolbar_but_facebook_off);
			Tracker.getInstance().sendEvent("Propuesta", "Desactivado compartir en Facebook");
		}
	}

	@Click
	public void twitterButtonToggled() {
		// Same pairing as the Facebook toggle: finishShareTwitter stays the inverse of
		// shareOnTwitter and the choice is saved.
		shareOnTwitter = !shareOnTwitter;
		finishShareTwitter = !finishShareTwitter;

		preferences.shareNewProposalOnTwitter().put(shareOnTwitter);
		
		if (shareOnTwitter) {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_on);
			Tracker.getInstance().sendEvent("Propuesta", "Activado compartir en Twitter");
		} else {
			buttonTwitter.setImageResource(R.drawable.toolbar_but_twitter_off);
			Tracker.getInstance().sendEvent("Propuesta", "Desactivado compartir en Twitter");
		}
	}

	@Click
	public void inviteEmptyPeople() {
		invitePeople();
	}

	@Click
	public void inviteNumberPeople() {
		invitePeople();
	}

	private ArrayList<PeopleDTO> invitedUsers;
	private ArrayList<UserGraphApiDTO> invitedFacebookFriends;
	private ArrayList<GroupGraphApiDTO> invitedFacebookGroups;

	/**
	 * Opens the invite picker with the current selections and the proposal's filters, expecting
	 * the chosen lists back under request code 1800.
	 */
	private void invitePeople() {
		if( proposal != null ) {
			Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar: Editar propuesta");
		} else {
			Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar: Nueva propuesta");
		}

		// Only a single selected gender filters the invitees; both or neither give an empty
		// string.
		String selectedGender = "";
		if(genders.containsKey("MALE") && !genders.containsKey("FEMALE")) {
			selectedGender = "MALE";
		} else if(genders.containsKey("FEMALE") && !genders.containsKey("MALE")) {
			selectedGender = "FEMALE";
		}

		// sport is non-null here because the invite layout is shown only after a sport is set;
		// Integer location ids become Long and null ids stay null.
		ProposalInvitePeopleActivity_.intent(this).selectedUsers(invitedUsers).selectedFacebookFriends(invitedFacebookFriends).selectedFacebookGroups(invitedFacebookGroups).needExitConfirmation(false).mustReturnData(true).sportId(sport.getSportId()).gender(selectedGender)
			.provinceId(provinceId != null ? Long.valueOf(provinceId.longValue()) : null).cityId(cityId != null ? Long.valueOf(cityId.longValue()) : null).districtId(districtId != null ? Long.valueOf(districtId.longValue()) : null).startForResult(1800);
	}

	/**
	 * Home returns RESULT_OK with the incoming intent and, unlike finishActivity, without asking
	 * the caller to reload the timeline.
	 */
	@OptionsItem(android.R.id.home)
	public void back() {
		setResult(RESULT_OK, getIntent());

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.proposal_menu, menu);

		// The send menu item uses a custom action view holding a text button, whose click starts
		// sendProposal.
		View actionButton = ActionViewButton_.build(getBaseContext());
		MenuItemCompat.setActionView(menu.findItem(R.id.menu_send_proposal), actionButton);
		Button button = ((ActionViewButton) actionButton).getButton();
		button.setText(getString(R.string.create_proposal_send));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendProposal();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Called by the base class when the user picks a sport; fetches that sport's level and place
     * defaults and shows inviting.
     */
    @Override
    public void onSportSelected(Sport sport) {
        Tracker.getInstance().sendEvent("Propuesta", "Publish_Proposal_Selec_Deporte");
        this.sport = sport;
        sportSelectionLabel.setText(sport.getLocalizedName().toUpperCase());
        getUserData();
        invitePeopleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Sport getDefaultSport() {
        return sport;
    }

    @Override
    public List<Sport> getSports() {
        return DecathlonLogic.getInstance().getMySports();
    }

    /**
     * The sport can be changed only for a new proposal.
     */
    @Override
    public boolean canChangeSport() {
        return proposal == null;
    }

    /**
     * Does nothing beyond validForm's message when the form is incomplete; otherwise sends a
     * create request for a new proposal or an update for the edited one.
     */
    void sendProposal() {
        if( validForm() ) {

            if (proposal == null) {
            SendProposalRequestDTO request = new SendProposalRequestDTO();

                request.setSportName(sport.getSportId());
            // provinceId is non-null here because validForm checks it.
            request.setProvinceId(provinceId.longValue());

                if (cityId != null) {
                    request.setCityId(cityId.longValue());
                }

                if (districtId != null) {
                    request.setDistrictId(districtId.longValue());
                }

            // Levels come from the selected level buttons, for example buttons 2 and 4 give [2,
            // 4].
            request.setLevels(getSelectedLevels());

                if (!StringUtils.isEmpty(placeValueText.getText().toString())) {
                request.setMeetingPlace(placeValueText.getText().toString());
            }

                if (!StringUtils.isEmpty(day)) {
                request.setDate(day);
            }

                if (!StringUtils.isEmpty(time)) {
                request.setTime(time);
            }

                if (participants > 0) {
                request.setNumPeople((long)participants);
            }

                if (!StringUtils.isEmpty(tellMoreValueText.getText().toString())) {
                request.setText(tellMoreValueText.getText().toString());
            }

                // Both genders become an empty string, a single one sends its key, and with
                // neither the gender is not set.
                if (genders.containsKey("MALE") && genders.containsKey("FEMALE")) {
                request.setGender("");
                } else if (genders.containsKey("MALE")) {
                request.setGender(genders.get("MALE"));
                } else if (genders.containsKey("FEMALE")) {
                request.setGender(genders.get("FEMALE"));
            }

                // Only the app users' ids go into the request; invited Facebook friends and groups
                // are handled after the proposal exists.
                if (invitedUsers != null && invitedUsers.size() > 0) {
                    List<Long> invitedUsersIds = new ArrayList<Long>();

                    for (PeopleDTO invitedUser : invitedUsers) {
                    invitedUsersIds.add(invitedUser.getUserId().longValue());
                }

                request.setInvitedUsersIds(invitedUsersIds);
            }

                // New proposals send privacy only when private; otherwise the field stays unset.
                if (privateProposal) {
                request.setPrivacy("PRIVATE");
            }

                new SendProposalTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request, new TaskListener<SendProposalRequestDTO, TimelineDTO>() {
                    @Override
                    public void onServiceResponse(SendProposalRequestDTO request, TimelineDTO response, ResponseInfo responseInfo) {
                        // Creation succeeds only with 201, and the returned proposal is kept for
                        // sharing and the WhatsApp link.
                        if (responseInfo.getStatusCode() == 201) {
                            Tracker.getInstance().sendEvent("Propuesta", "Publicar_Prop_TL");

                            createdTimelineDTO = response;

                            // The Facebook invite runs first and clears finishInviteFacebook, so
                            // the inviteWhatsappFriends call below stays silent until the invite's
                            // callback calls it again.
                            if (shouldInviteFacebookFriendsAndGroups) {
                                inviteFacebookFriendsAndGroups(createdTimelineDTO);
                            }
                            if (shareOnTwitter || shareOnFacebook) {
                                shareProposal(createdTimelineDTO);
                            }

                            // Shows the prompt now only if no share or invite is pending;
                            // otherwise the last finishing callback triggers it.
                            inviteWhatsappFriends();
                        } else {
                            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.create_proposal_error));
                        }
                    }

                    @Override
                    public void onServiceError(SendProposalRequestDTO request, Exception ex) {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                });
            } else {
                UpdateExistingProposalRequestDTO request = new UpdateExistingProposalRequestDTO();
                request.setProposalId(proposal.getTimelineId());
                // The update request takes the province id as a string, unlike the create request.
                request.setProvinceId(String.valueOf(provinceId.longValue()));

                if (cityId != null) {
                    request.setCityId(cityId.longValue());
                }

                if (districtId != null) {
                    request.setDistrictId(districtId.longValue());
                }

                request.setLevels(getSelectedLevels());

                if (!StringUtils.isEmpty(placeValueText.getText().toString())) {
                    request.setMeetingPlace(placeValueText.getText().toString());
                }

                if (!StringUtils.isEmpty(day)) {
                    request.setDate(day);
                }

                if (!StringUtils.isEmpty(time)) {
                    request.setTime(time);
                }

                if (participants > 0) {
                    request.setNumPeople((long)participants);
                }

                if (!StringUtils.isEmpty(tellMoreValueText.getText().toString())) {
                    request.setText(tellMoreValueText.getText().toString());
                }

                if (genders.containsKey("MALE") && genders.containsKey("FEMALE")) {
                    request.setGender("");
                } else if (genders.containsKey("MALE")) {
                    request.setGender(genders.get("MALE"));
                } else if (genders.containsKey("FEMALE")) {
                    request.setGender(genders.get("FEMALE"));
                }

                if (invitedUsers != null && invitedUsers.size() > 0) {
                    List<Long> invitedUsersIds = new ArrayList<Long>();

                    for (PeopleDTO invitedUser : invitedUsers) {
                        invitedUsersIds.add(invitedUser.getUserId().longValue());
                    }

                    request.setInvitedUsersIds(invitedUsersIds);
                }

                // Updates send PUBLIC explicitly so an edit can make a private proposal public
                // again.
                if (privateProposal) {
                    request.setPrivacy("PRIVATE");
                } else {
                    request.setPrivacy("PUBLIC");
                }

                new UpdateExistingProposalTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request, new TaskListener<UpdateExistingProposalRequestDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(UpdateExistingProposalRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                        // The update is treated as successful on 201 or 204.
                        if (responseInfo.getStatusCode() == 201 || responseInfo.getStatusCode() == 204) {
                            Tracker.getInstance().sendEvent("Propuesta", "Editar_Prop");

                            if( shouldInviteFacebookFriendsAndGroups ) {
                                // Invites and sharing use the proposal extra, which this method
                                // does not update with the edited values.
                                inviteFacebookFriendsAndGroups(proposal);
                            }

                            if (shareOnTwitter || shareOnFacebook) {
                                shareProposal(proposal);
                            }

                            inviteWhatsappFriends();
                        } else {
                            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.edit_proposal_error));
                        }
                    }

                    @Override
                    public void onServiceError(UpdateExistingProposalRequestDTO request, Exception ex) {
                        ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
                    }
                });
            }
        }
    }

	/**
	 * Checks the sport first and then the province, showing only the first missing one.
	 */
	private boolean validForm() {
		boolean success = false;

		if (sport == null) {
			ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.create_proposal_validate_sport_error));
        } else if (provinceId == null) {
			ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.create_proposal_validate_province_error));
		} else {
			success = true;
		}

		return success;
	}

	/**
	 * Requests the user's info for the current sport; sport must already be set, and a 200 answer
	 * fills defaults through updateProposalData.
	 */
	private void getUserData() {
		RequestByUserIdSportNameDTO request = new RequestByUserIdSportNameDTO();
		request.setUserId(String.valueOf(preferences.userId().get()));
        request.setSportName(sport.getSportId());

		new GetUserSportInfoTask(NewTimelineProposalActivity.this, R.layout.view_loading, -1, -1).execute(request, new TaskListener<RequestByUserIdSportNameDTO, GetUserSportInfoResponseDTO>() {
			@Override
			public void onServiceResponse(RequestByUserIdSportNameDTO request, GetUserSportInfoResponseDTO response, ResponseInfo responseInfo) {
					if (responseInfo.getStatusCode() == 200) {
						updateProposalData(response);
				} else {
					ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.create_proposal_user_data_error));
				}
			}

			@Override
			public void onServiceError(RequestByUserIdSportNameDTO request, Exception ex) {
				ToastHelper.showNetworkError(getBaseActivity());
			}
		});
	}

	/**
	 * Fills defaults from the user's sport info without overwriting choices already made: levels
	 * only when none are selected, and only the first place is considered for location.
	 */
	private void updateProposalData(final GetUserSportInfoResponseDTO response) {
		/* Update level */
		if (getSelectedLevels().size() == 0) {
			String level = response.getLevel();

			if (!StringUtils.isEmpty(level)) {
				if (level.equals("1")) {
					selectLevel("1", level1Button);
				} else if (level.equals("2")) {
					selectLevel("2", level2Button);
				} else if (level.equals("3")) {
					selectLevel("3", level3Button);
				} else if (level.equals("4")) {
					selectLevel("4", level4Button);
				} else if (level.equals("5")) {
					selectLevel("5", level5Button);
				}
			}
		}

		/* Update location */
		if( response.getPlaces() != null && response.getPlaces().size() > 0) {
			PlaceDTO place = response.getPlaces().get(0);

			// With no province yet, the whole first place is applied, with each part that is
			// present, and the method stops.
			if( provinceId == null ) {

				if( place.getProvince() != null ) {
					provinceId = place.getProvince().getProvinceId();
					provinceValueText.setText(place.getProvince().getName());

					cityLayout.setEnabled(true);
					cityText.setTextColor(Color.BLACK);
				}

				if( place.getCity() != null ) {
					cityId = place.getCity().getCityId();
					cityValueText.setText(place.getCity().getName());

					districtLayout.setEnabled(true);
					districtText.setTextColor(Color.BLACK);
				}

				if( place.getDistrict() != null ) {
					districtId = place.getDistrict().getDistrictyId();
					districtValueText.setText(place.getDistrict().getName());
				}

				return;
			}

			// With a province already chosen, the place's city is used only if it belongs to that
			// province, for example a city from another province leaves the form unchanged.
			if( cityId == null ) {

				if( place.getCity() != null && place.getCity().getProvinceId().equals(provinceId) ) {
					cityId = place.getCity().getCityId();
					cityValueText.setText(place.getCity().getName());

					districtLayout.setEnabled(true);
					districtText.setTextColor(Color.BLACK);

					if( place.getDistrict() != null ) {
						districtId = place.getDistrict().getDistrictyId();
						districtValueText.setText(place.getDistrict().getName());
					}
				}

				return;
			}

			// With province and city set, only a district belonging to the chosen city is filled
			// in.
			if( districtId == null ) {

				if( place.getDistrict() != null && place.getDistrict().getCityId().equals(cityId) ) {
					districtId = place.getDistrict().getDistrictyId();
					districtValueText.setText(place.getDistrict().getName());
				}
			}
		}
	}

	/**
	 * Copies the edited proposal into the form; level values outside 1 to 5 are ignored, and a
	 * repeated level toggles its button back off.
	 */
	private void setProposalData() {
		/* Set levels */
		List<Integer> levels = proposal.getLevels();

		if (levels != null && levels.size() > 0) {
			for (Integer level : levels) {
				if (level.equals(Integer.valueOf("1"))) {
					selectLevel("1", level1Button);
				} else if (level.equals(Integer.valueOf("2"))) {
					selectLevel("2", level2Button);
				} else if (level.equals(Integer.valueOf("3"))) {
					selectLevel("3", level3Button);
				} else if (level.equals(Integer.valueOf("4"))) {
					selectLevel("4", level4Button);
				} else if (level.equals(Integer.valueOf("5"))) {
					selectLevel("5", level5Button);
				}
			}
		}

		PlaceDTO proposalPlace = proposal.getPlace();

		if (proposalPlace != null) {
			ProvinceDTO proposalProvince = proposalPlace.getProvince();

			if (proposalProvince != null) {
				provinceId = proposalProvince.getProvinceId();
				provinceValueText.setText(proposalProvince.getName());
				cityText.setTextColor(Color.BLACK);
				cityLayout.setEnabled(true);
			}

			CityDTO proposalCity = proposalPlace.getCity();

			if (proposalCity != null) {
				cityText.setTextColor(Color.BLACK);
				cityId = proposalCity.getCityId();
				cityValueText.setText(proposalCity.getName());
				districtText.setTextColor(Color.BLACK);
				districtLayout.setEnabled(true);
			} else {
				cityValueText.setText(getString(R.string.whatever));
				districtLayout.setEnabled(false);
			}

			DistrictDTO proposalDistrict = proposalPlace.getDistrict();

			if (proposalDistrict != null) {
				districtId = proposalDistrict.getDistrictyId();
				districtValueText.setText(proposalDistrict.getName());
				districtText.setTextColor(Color.BLACK);
			} else {
				districtValueText.setText(getString(R.string.whatever));
			}

			/* Set meeting place */
			if (!StringUtils.isEmpty(proposal.getMeetingPlace())) {
				placeValueText.setText(proposal.getMeetingPlace());
				placeValueText.setVisibility(View.VISIBLE);
			}
		}

		/* Set date */
		if (!StringUtils.isEmpty(proposal.getDate())) {
			// Stores the formatted date so addDay can parse it back and sendProposal sends it
			// unchanged unless the user picks again.
			day = proposal.getFormattedDate();
			dayValueText.setText(proposal.getFormattedDate());
		} else {
			dayValueText.setText(getString(R.string.whatever));
		}

		/* Set time */
		if (!StringUtils.isEmpty(proposal.getTime())) {
			time = proposal.getTime();
			timeValueText.setText(proposal.getTime());
		} else {
			timeValueText.setText(getString(R.string.whatever));
		}

		/* Set min people count */
		if (proposal.getNumPeople() != null && proposal.getNumPeople() > 0) {
			participants = proposal.getNumPeople();
			participantsValueText.setText(String.valueOf(proposal.getNumPeople()));
		} else {
			participantsValueText.setText(getString(R.string.whatever));
		}

		/* Set gender */
		if (!StringUtils.isEmpty(proposal.getGender())) {
			if (proposal.getGender().equals("MALE")) {
				selectGender("MALE", maleButton);
			} else if (proposal.getGender().equals("FEMALE")) {
				selectGender("FEMALE", femaleButton);
			}
		}

		/* Set text */
		if (!StringUtils.isEmpty(proposal.getText())) {
			tellMoreValueText.setText(proposal.getText());
			tellMoreValueText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Button index i maps to level i + 1, so the list is in ascending order; an empty list means
	 * no level was chosen.
	 */
	public List<Long> getSelectedLevels() {
		final List<Long> levels = new ArrayList<Long>();

		Button[] levelButtons = { level1Button, level2Button, level3Button, level4Button, level5Button };

		for( int i=0; i!= levelButtons.length; ++i ) {
			if(levelButtons[i].isSelected() ) {
				levels.add(new Long(i+1));
			}
		}

		return levels;
	}

	/**
	 * Proposal returned by a successful create; the WhatsApp link uses it when not in edit mode.
	 */
	private TimelineDTO createdTimelineDTO;

	/**
	 * Set from the invite picker's result when at least one Facebook friend or group was chosen.
	 */
	private boolean shouldInviteFacebookFriendsAndGroups = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Every result goes to FacebookLogic first so its login and publish flows can complete
		// whatever the request code.
		facebookLogic.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				ProvinceDTO selectedProvince = (ProvinceDTO) intent.getExtras().get("province");

				provinceValueText.setText(selectedProvince.getName());

				// The old provinceId is compared before being replaced: the same province, or a
				// first choice, keeps the city; a different one clears city and district and
				// disables the district picker.
				if( provinceId == null || provinceId.equals(selectedProvince.getProvinceId())) {
					cityLayout.setEnabled(true);
					cityText.setTextColor(Color.BLACK);
				} else {
					cityId = null;
					cityValueText.setText("");
					cityLayout.setEnabled(true);
					cityText.setTextColor(Color.BLACK);

					districtId = null;
					districtValueText.setText("");
					districtLayout.setEnabled(false);
					districtText.setTextColor(getResources().getColor(R.color.decathlon_medium_light_grey));
				}

				provinceId = selectedProvince.getProvinceId();
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				CityDTO selectedCity = (CityDTO) intent.getExtras().get("city");

				// A null city is the "whatever" answer: city and district are cleared and the
				// district picker disabled.
				if (selectedCity != null) {
					cityValueText.setText(selectedCity.getName());

					// Choosing a different city drops the district, which belonged to the old
					// city.
					if( cityId == null || cityId.equals(selectedCity.getCityId())) {
						districtLayout.setEnabled(true);
						districtText.setTextColor(Color.BLACK);
					} else {
						districtId = null;
						districtValueText.setText("");
						districtLayout.setEnabled(true);
						districtText.setTextColor(Color.BLACK);
					}

					cityId = selectedCity.getCityId();
				} else {
					cityValueText.setText(getString(R.string.whatever));

					districtId = null;
					districtValueText.setText("");
					districtLayout.setEnabled(false);
					districtText.setTextColor(getResources().getColor(R.color.decathlon_medium_light_grey));

					cityId = null;
				}
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_OK) {
				DistrictDTO selectedDistrict = (DistrictDTO) intent.getExtras().get("district");

				// A null district is the "whatever" answer and clears districtId.
				if( selectedDistrict != null ) {
					districtValueText.setText(selectedDistrict.getName());
					districtId = selectedDistrict.getDistrictyId();
				} else {
					districtValueText.setText(getString(R.string.whatever));
					districtId = null;
				}
			}
		} else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				Uri uri = intent.getData();

				TwitterLogic.getInstance().handleOauthCallback(getBaseActivity(),getBaseContext(),uri,new TwitterLogic.TwitterCallbackListener() {
					@Override
					public void onSuccess() {
						publishProposalOnTwitter();
					}

					@Override
					public void onError() {
						ToastHelper.showErrorMessage(getBaseActivity(),getBaseActivity().getString(R.string.twitter_oauth_error));
						finishShareTwitter = true;
						inviteWhatsappFriends();
					}
				});
			}

			if(resultCode == RESULT_CANCELED){
				finishShareTwitter = true;
				inviteWhatsappFriends();
			}
		} else if (requestCode == 1800) {
			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();

				if( extras != null ) {
					invitedUsers = extras.getParcelableArrayList("peopleExtra");
					invitedFacebookFriends = extras.getParcelableArrayList("facebookFriendsExtra");
					invitedFacebookGroups = extras.getParcelableArrayList("facebookGroupsExtra");

					// The code reads all three lists as non-null whenever extras are present; the
					// count switches the empty button for the number layout.
					shouldInviteFacebookFriendsAndGroups = invitedFacebookFriends.size()>0||invitedFacebookGroups.size()>0;

					int totalInvited = invitedUsers.size() + invitedFacebookFriends.size() + invitedFacebookGroups.size();

					invitePeopleEmptyLayout.setVisibility(totalInvited>0?View.GONE:View.VISIBLE);
					invitePeopleNumberLayout.setVisibility(totalInvited>0?View.VISIBLE:View.GONE);
					invitePeopleNumberText.setText(String.valueOf(totalInvited));
				}
			}
		}
	}

	/**
	 * One-shot request for the session listener to publish once a Facebook session opens.
	 */
	private boolean shouldShareOnFacebook = false;

	/**
	 * Facebook goes first and chains to Twitter from its callbacks, so the two never post at once;
	 * with only Twitter on, it publishes directly.
	 */
	private void shareProposal(TimelineDTO proposal) {
		sharedProposal = proposal;

		//TWITTER y FACEBOOK
		if( shareOnFacebook ) {
			shouldShareOnFacebook = true;
			// Publishing waits for onSessionOpened in the listener built in onCreate.
			facebookLogic.initFacebookSessionForPublish(getBaseActivity());
        } else if (shareOnTwitter) {
            publishProposalOnTwitter();
		} else {
			inviteWhatsappFriends();
		}
	}

	private void publishProposalOnFacebook() {
		if( shareOnFacebook && sharedProposal != null ) {

			/* Set media URL */
			String imageUrl = "";
			// The first image's URL is attached when there is one, otherwise an empty string.
			if (sharedProposal.getImages().size() > 0 && sharedProposal.getImages().get(0) != null) {
				ImageDTO imageDTO = sharedProposal.getImages().get(0);
				imageUrl = imageDTO.getUrl();
			}


			facebookLogic.publishToMyFacebookWall(getBaseActivity(), ShareHelper.getSharedTextForFacebook(sharedProposal), ShareHelper.getTimelineLongURL(sharedProposal), null, imageUrl, new FacebookLogic.FacebookRequestListener() {
				@Override
				public void onRequestCompleted(Response response) {
					// The step counts as finished even on error, so a failed post still lets
					// Twitter and the WhatsApp prompt go ahead.
					finishShareFacebook = true;

					if (response.getError() != null) {
						ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.facebook_publish_error));
					}

					if (shareOnTwitter) {
						publishProposalOnTwitter();
					}

					// While Twitter is still pending this call finds its flag false and shows
					// nothing.
					inviteWhatsappFriends();
				}
			});
		}
	}

	private void publishProposalOnTwitter() {
		if (shareOnTwitter) {
			// When the user is not yet connected nothing is posted here; the 2000 branch of
			// onActivityResult calls this again after a successful authorization.
			boolean twitterConnected = TwitterLogic.getInstance().tryLoginOnTwitter(getBaseActivity(),getBaseContext());

			if (twitterConnected && sharedProposal != null) {
				ShareHelper.getSharedTextForTwitter(false, getBaseActivity(), sharedProposal,new ShareHelper.ShareListener() {
					@Override
					public void onShareTextReady(String shareText) {
						TwitterLogic.getInstance().uploadTextMessage(getBaseActivity(),shareText,new TwitterLogic.TwitterCallbackListener() {
							@Override
							public void onSuccess() {
								// Success and error both mark Twitter finished and try the
								// WhatsApp prompt, so a failed tweet does not block the flow.
								finishShareTwitter = true;
								inviteWhatsappFriends();
							}

							@Override
							public void onError() {
								ToastHelper.showErrorMessage(getBaseActivity(),getString(R.string.twitter_publish_error));
								finishShareTwitter = true;
								inviteWhatsappFriends();
							}
						});
					}
				});
			}
		}
	}

	private void inviteFacebookFriendsAndGroups(TimelineDTO proposal) {
		// Cleared before the invite starts so the WhatsApp prompt waits for one of the four
		// outcomes, each of which sets it back and retries.
		finishInviteFacebook = false;

		inviteToProposal(ShareHelper.getTimelineLongURL(proposal), invitedFacebookFriends, invitedFacebookGroups,new FacebookLogic.FacebookCallbackListener() {
			@Override
			public void onSuccess() {
				finishInviteFacebook = true;
				inviteWhatsappFriends();
			}

			@Override
			public void onError() {
				finishInviteFacebook = true;
				inviteWhatsappFriends();
			}

			@Override
			public void onRequestCancelled() {
				finishInviteFacebook = true;
				inviteWhatsappFriends();
			}

			@Override
			public void onInvitationCancelled() {
				finishInviteFacebook = true;
				inviteWhatsappFriends();
			}
		});
	}

	/**
	 * Shown only when Facebook sharing, Twitter sharing and Facebook invites are all finished;
	 * every step calls this when it ends, so the last one to finish brings up the prompt.
	 */
	private void inviteWhatsappFriends() {
		if( finishShareTwitter && finishShareFacebook && finishInviteFacebook ) {
			final ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment(
					getString(R.string.create_proposal_invite_whatsapp_title),
					getString(R.string.create_proposal_invite_whatsapp_text),
					getString(R.string.accept),
					getString(R.string.cancel)
			);

			confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {

				@Override
				public void onAccept(ConfirmDialogFragment dialog) {
					if( proposal != null ) {
						Tracker.getInstance().sendEvent("Propuesta", "Aceptar invitar amigos de Whatsapp al editar propuesta");
					} else {
						Tracker.getInstance().sendEvent("Propuesta", "Aceptar invitar amigos de Whatsapp al crear propuesta");
					}

					// Shares the link of the edited proposal, or of the newly created one, and
					// then closes the screen.
					WhatsappLogic.shareProposal(NewTimelineProposalActivity.this,ShareHelper.getTimelineLongURL(proposal != null ? proposal : createdTimelineDTO));
					finishActivity();
				}

				@Override
				public void onCancel(ConfirmDialogFragment dialog) {
					if( proposal != null ) {
						Tracker.getInstance().sendEvent("Propuesta", "Cancelar invitar amigos de Whatsapp al editar propuesta");
					} else {
						Tracker.getInstance().sendEvent("Propuesta", "Cancelar invitar amigos de Whatsapp al crear propuesta");
					}
					finishActivity();
				}
			});

			confirmDialog.show(getSupportFragmentManager(), "inviteDialog");
		}
	}

	/**
	 * Closes the screen with RESULT_OK and a reloadTimeline flag so the caller refreshes its
	 * timeline.
	 */
	private void finishActivity() {
		getIntent().putExtra("reloadTimeline", true);

		setResult(RESULT_OK, getIntent());

		finish();
	}


}

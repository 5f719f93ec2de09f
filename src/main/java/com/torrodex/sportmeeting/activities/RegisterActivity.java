/*
 * Collects sign-up data, validates it, registers the account and finishes with RESULT_OK once the
 * follow-up calls are done. register runs validate, which colours each row's icon and shows
 * birth-date toasts, then builds a RegisterRequestDTO and runs RegisterTask. On success it sets
 * push tags, uploads the cropped avatar when userAvatarPath is set, and then always runs
 * getUserInfo and finishRegister, whatever those later calls return. The birth date lives only as
 * text in birthdateText, written and read through the same dateFormat. Avatar selection goes
 * through the camera or the gallery, then a square crop, with each result arriving in
 * onActivityResult.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.dialogs.ChooseCameraDialogFragment;
import com.torrodex.sportmeeting.dialogs.DateDialogFragment;
import com.torrodex.sportmeeting.helpers.ImageHelper;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.AuthResponseDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RegisterRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.SendAvatarRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.auth.RegisterTask;
import com.torrodex.sportmeeting.tasks.profile.SendAvatarTask;
import com.torrodex.sportmeeting.tasks.user.GetUserInfoTask;
import com.torrodex.sportmeeting.utils.ServiceUtil;
import com.torrodex.sportmeeting.utils.ValidationUtil;
import com.weltebex.android.helpers.TagFormat;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.soundcloud.android.crop.Crop;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_register_user)
public class RegisterActivity extends BaseActionBarActivity {

    /**
     * Upper age bound for validate; displayErrorForBirthdate checks MIN_USER_AGE alone to tell a
     * too-young date from any other failure.
     */
    public static final int MAX_USER_AGE = 100;
    public static final int MIN_USER_AGE = 18;

    private static final String LOG_TAG = RegisterActivity.class.getName();

    @ViewById
    LinearLayout userNameAndLastNameIcon;

    @ViewById
    LinearLayout termsOfServiceIcon;

    @ViewById
    EditText emailText;

    @ViewById
    LinearLayout emailIcon;

    @ViewById
    EditText passwordText;

    @ViewById
    LinearLayout passwordIcon;

    @ViewById
    EditText birthdateText;

    @ViewById
    LinearLayout birthdateIcon;

    @ViewById
    Button maleButton;

    @ViewById
    Button femaleButton;

    @ViewById
    LinearLayout genderIcon;

    @ViewById
    EditText userLastNameText;

    @ViewById
    EditText userNameText;

    @ViewById
    CheckBox termsOfServiceCheckbox;

    @ViewById
    ImageView userAvatarImage;

    /**
     * Built in initViews from a string resource and used both to write the picked date into
     * birthdateText and to parse it back in getBirthCalendar, so the two always agree on the
     * pattern.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Target file for camera captures; it stays null if ImageHelper.createImageFile fails, and the
     * camera option then does nothing.
     */
    private File userAvatarFile;
    /**
     * Set by beginCrop before the crop finishes; any non-empty value makes a successful
     * registration upload the avatar.
     */
    private String userAvatarPath;

    @SuppressWarnings("deprecation")
    @AfterViews
    void initViews() {
        String format = getString(R.string.date_format_short);
        dateFormat = new SimpleDateFormat(format);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getString(R.string.register_title));

        Tracker.getInstance().sendView("Registro básico");

        try {
            // Created once when the views are set up, so every camera capture writes to the same
            // file.
            userAvatarFile = ImageHelper.createImageFile();
        } catch (IOException e) {
            Log.i(LOG_TAG, "Error creating URI");
        }
    }

    @OptionsItem(android.R.id.home)
    public void back() {
        finish();
    }

    @Click(R.id.birth_date)
    void setBirthDate() {
        // The current text is parsed to seed the dialog with the date already chosen.
        final DateDialogFragment dateDialogFragment = new DateDialogFragment(getString(R.string.create_proposal_when_day_title), false, getBirthCalendar());
        dateDialogFragment.setDateDialogListener(new DateDialogFragment.DateDialogFragmentListener() {
            @Override
            public void onDateSelected(DateDialogFragment dialog, Calendar calendar) {
                // Formatted with the same dateFormat that getBirthCalendar parses with, so the
                // text round-trips to a Calendar.
                birthdateText.setText(dateFormat.format(calendar.getTime()));
            }

            @Override
            public void whateverSelected(DateDialogFragment dialog) {
                // Not implemented
            }
        });

        dateDialogFragment.show(getSupportFragmentManager(), "datePickerDialog");
    }

    @Click({R.id.female_button, R.id.female_text})
    void selectFemale() {
        femaleButton.setSelected(true);
        maleButton.setSelected(false);
    }

    @Click({R.id.male_button, R.id.male_text})
    void selectMale() {
        maleButton.setSelected(true);
        femaleButton.setSelected(false);
    }

    @Click(R.id.terms_of_service_text)
    void viewTermsOfService() {
        TermsOfServiceActivity_.intent(this).start();
    }

    @Click(R.id.button_send)
    void register() {
        if (validate()) {
            // Create the DTO
            RegisterRequestDTO registerRequest = buildRegisterRequestDTO();
            requestRegistration(registerRequest);
        }
    }

    private boolean validate() {
        boolean ok = true;
        // Computed once so the toast and the row colour below use the same result.
        boolean birthDateOk = ValidationUtil.validateBirthDate(getBirthCalendar(), MIN_USER_AGE, MAX_USER_AGE);
        displayErrorForBirthdate(birthDateOk);
        // &= is used instead of && so every row is evaluated and coloured, even after an earlier
        // row has failed.
        ok &= validateRow(userNameAndLastNameIcon, isNotEmpty(userNameText) && isNotEmpty(userLastNameText));
        ok &= validateRow(emailIcon, ValidationUtil.validateEmail(emailText.getText().toString()));
        ok &= validateRow(passwordIcon, isNotEmpty(passwordText));
        ok &= validateRow(birthdateIcon, birthDateOk);
        ok &= validateRow(genderIcon, maleButton.isSelected() || femaleButton.isSelected());
        ok &= validateRow(termsOfServiceIcon, termsOfServiceCheckbox.isChecked());
        return ok;
    }

    private void displayErrorForBirthdate(boolean birthDateOk) {
        boolean birthDateNotEmpty = isNotEmpty(birthdateText);
        // Re-checks with the upper bound lifted to Integer.MAX_VALUE, so a false here means the
        // date is under MIN_USER_AGE and a true means the full check failed for another reason,
        // such as an age over MAX_USER_AGE.
        boolean birthDateAboveMinimum = ValidationUtil.validateBirthDate(getBirthCalendar(), MIN_USER_AGE, Integer.MAX_VALUE);
        // An empty field shows no toast; it is still marked red by validateRow in validate.
        if (birthDateNotEmpty && !birthDateOk) {
            if (!birthDateAboveMinimum) {
                ToastHelper.showErrorMessage(getBaseActivity(), TagFormat.from(getString(R.string.register_birth_date_not_adult_error)).with("years", MIN_USER_AGE).format());
            } else {
                ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.register_birth_date_wrong_error));
            }
        }
    }

    private boolean validateRow(LinearLayout icon, boolean ok) {
        // Blue marks a valid row and red an invalid one, and the same boolean is returned so
        // validate can fold it into its result.
        icon.setBackgroundColor(getResources().getColor(ok ? R.color.decathlon_blue : R.color.decathlon_red));
        return ok;
    }

    private boolean isNotEmpty(EditText editText) {
        return StringUtils.isNotEmpty(editText.getText().toString());
    }

    private RegisterRequestDTO buildRegisterRequestDTO() {
        RegisterRequestDTO registerRequest = new RegisterRequestDTO();
        // A fixed placeholder string is sent in place of a real device id.
        registerRequest.setDeviceId("Deprecated, not sent anymore");
        registerRequest.setName(userNameText.getText().toString());
        registerRequest.setLastName(userLastNameText.getText().toString());
        registerRequest.setEmail(emailText.getText().toString());
        registerRequest.setPassword(passwordText.getText().toString());
        Calendar birth = getBirthCalendar();
        registerRequest.setYear(birth.get(Calendar.YEAR));
        registerRequest.setMonth(birth.get(Calendar.MONTH) + 1); // Calendar return of 0-11 for the month, while the WS accepts 1-12
        registerRequest.setDay(birth.get(Calendar.DAY_OF_MONTH));
        // Anything but a selected female button is sent as MALE; validate has already required one
        // of the two to be selected.
        registerRequest.setGender(femaleButton.isSelected() ? "FEMALE" : "MALE");
        return registerRequest;
    }

    private void requestRegistration(RegisterRequestDTO registerRequest) {
        RegisterTask registerTask = new RegisterTask(this, R.layout.view_loading, -1, -1);
        TaskListener<RegisterRequestDTO, AuthResponseDTO> listener = new TaskListener<RegisterRequestDTO, AuthResponseDTO>() {
            @Override
            public void onServiceResponse(RegisterRequestDTO input,
                                          AuthResponseDTO response,
                                          ResponseInfo responseInfo) {
                if (ServiceUtil.isResponseSuccessful(responseInfo)) {
                    Tracker.getInstance().sendEvent("Registro", "Validar_Registro_Basico");
                    // Push tags are set from the form values right after the account is created,
                    // before the avatar upload and user-info calls.
                    setTags();
                    // userAvatarPath is set as soon as a crop starts, so a crop that was cancelled
                    // or failed still leads to an upload attempt of the cache file.
                    if (!StringUtils.isEmpty(userAvatarPath)) {
                        Tracker.getInstance().sendEvent("Registro", "Registro_Avatar");
                        saveAvatar();
                    } else {
                        Tracker.getInstance().sendEvent("Registro", "Registro_No_Avatar");
                        getUserInfo();
                    }
                } else {
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.register_error));
                }
            }

            @Override
            public void onServiceError(RegisterRequestDTO input,
                                       Exception exception) {
                ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
            }
        };
        registerTask.execute(registerRequest, listener);
    }

    private void getUserInfo() {
        RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
        // "me" asks for the account that has just been registered.
        requestByUserIdDTO.setUserId("me");
        GetUserInfoTask getUserTask = new GetUserInfoTask(this, R.layout.view_loading, -1, -1);
        TaskListener<RequestByUserIdDTO, UserDTO> listener = new TaskListener<RequestByUserIdDTO, UserDTO>() {
            @Override
            public void onServiceResponse(RequestByUserIdDTO input,
                                          UserDTO result,
                                          ResponseInfo responseInfo) {

                // Only status 200 updates the stored user info; any other status or a network
                // error still finishes the registration.
                if (responseInfo.getStatusCode() == 200) {
                    DecathlonLogic.getInstance().updateUserInfo(result);
                } else {
                    Log.i(LOG_TAG, "Error getting the user info after register");
                }
                finishRegister();
            }

            @Override
            public void onServiceError(RequestByUserIdDTO input,
                                       Exception exception) {
                Log.i(LOG_TAG, "Network error getting the user info after register");
                finishRegister();
            }
        };
        getUserTask.execute(requestByUserIdDTO, listener);
    }

    private void finishRegister() {
        // RESULT_OK tells the calling activity that an account now exists, even when the avatar or
        // user-info call failed.
        setResult(RESULT_OK);
        finish();
    }

    private void setTags() {
        Set<String> tags = new HashSet<>();
        String genderTag;
        // The gender tag follows the male button only, so any other state is tagged as female.
        if (maleButton.isSelected()) {
            genderTag = "SEXO_HOMBRE";
        } else {
            genderTag = "SEXO_MUJER";
        }
        tags.add(genderTag);

        Calendar birthdate = getBirthCalendar();
        Calendar now = Calendar.getInstance();
        // Age is the plain difference in years, ignoring month and day: a birth year 30 below the
        // current year gives 30 and the EDAD_26_35 tag even before this year's birthday.
        int age = now.get(Calendar.YEAR) - birthdate.get(Calendar.YEAR);
        // Every age up to 25 falls in this bucket, including any below 16.
        if (age <= 25) {
            String tag2 = "EDAD_16_25";
            tags.add(tag2);
        } else if (age > 25 && age <= 35) {
            String tag2 = "EDAD_26_35";
            tags.add(tag2);
        } else if (age > 35 && age <= 45) {
            String tag2 = "EDAD_36_45";
            tags.add(tag2);
        } else if (age > 45 && age <= 55) {
            String tag2 = "EDAD_46_55";
            tags.add(tag2);
        } else if (age > 25 && age <= 35) {
            String tag2 = "EDAD_26_35";
            tags.add(tag2);
        } else {
            // Reached for every age above 55.
            String tag2 = "EDAD_>55";
            tags.add(tag2);
        }

        PushManager.shared().setTags(tags);
    }

    private void saveAvatar() {
        SendAvatarRequestDTO request = new SendAvatarRequestDTO();
        // Uploads the square crop written to the cache file named by userAvatarPath.
        request.setFile(new File(userAvatarPath));
        SendAvatarTask task = new SendAvatarTask(this, R.layout.view_loading, -1, -1);
        TaskListener<SendAvatarRequestDTO, DefaultResponseDTO> listener = new TaskListener<SendAvatarRequestDTO, DefaultResponseDTO>() {
            @Override
            public void onServiceResponse(SendAvatarRequestDTO input,
                                          DefaultResponseDTO result,
                                          ResponseInfo responseInfo) {
                // Only 201 counts as success here; either way the flow goes on to getUserInfo, so
                // a failed upload never blocks registration.
                if (responseInfo.getStatusCode() == 201) {
                    Log.i(LOG_TAG, "The avatar was updated successfully");
                } else {
                    Log.i(LOG_TAG, "There was a error updating the avatar");
                }
                getUserInfo();
            }

            @Override
            public void onServiceError(SendAvatarRequestDTO input,
                                       Exception exception) {
                Log.i(LOG_TAG, "There was a network error updating the avatar");
                getUserInfo();
            }
        };
        task.execute(request, listener);
    }

    private Calendar getBirthCalendar() {
        // Parsed with the same dateFormat used when the date was picked; the result feeds
        // validation, the request DTO and the age tag.
        return DateDialogFragment.parseToCalendar(birthdateText.getText().toString(), dateFormat);
    }

    //--- Avatar methods
    @Click(R.id.user_avatar)
    void loadUserAvatar() {
        ChooseCameraDialogFragment dialog = new ChooseCameraDialogFragment();

        dialog.setChooseCameraDialogListener(new ChooseCameraDialogFragment.ChooseCameraDialogListener() {
            @Override
            public void onChooseFromCamera() {
                // The camera option does nothing when the capture file could not be created in
                // initViews.
                if (userAvatarFile != null) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userAvatarFile));
                    // Request code 1400 is the one checked first in onActivityResult; the photo is
                    // written to userAvatarFile, not returned in the Intent.
                    startActivityForResult(captureIntent, 1400);
                }
            }

            @Override
            public void onChooseFromGallery() {
                // Starts the library's gallery picker, whose result comes back with
                // Crop.REQUEST_PICK.
                Crop.pickImage(RegisterActivity.this);
            }
        });

        dialog.show(getSupportFragmentManager(), "imageSourceDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1400) {
            if (resultCode == RESULT_OK) {
                String scaledPath;
                try {
                    // The capture is scaled to a height of 480 and saved to a new path before
                    // cropping; if that fails no crop starts and the avatar stays unchanged.
                    scaledPath = ImageHelper.saveScaledHeightVersion(userAvatarFile.getAbsolutePath(), 480);
                    beginCrop(Uri.fromFile(new File(scaledPath)));
                } catch (IOException e) {
                    Log.i(LOG_TAG, "Error creating scaled path");
                }
            }
        } else if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                // The gallery returns the chosen image's Uri in data, which is cropped directly
                // without scaling.
                beginCrop(data.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Crop results are passed on with any result code so handleCrop can tell success,
            // error and cancel apart.
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(Uri source) {
        // The placeholder image is shown again while the crop runs, replacing any earlier avatar.
        userAvatarImage.setImageDrawable(getResources().getDrawable(R.drawable.register_but_photo));
        // A fixed file name in the cache dir, so each new crop overwrites the previous one.
        File outputFile = new File(getCacheDir(), "cropped");
        userAvatarPath = outputFile.getPath();
        Uri outputUri = Uri.fromFile(outputFile);
        // asSquare fixes a 1:1 crop; the result returns with Crop.REQUEST_CROP.
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Shows the cropped file, the same one userAvatarPath points to.
            userAvatarImage.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only a crop error shows a message; a cancelled crop leaves the placeholder and says
            // nothing.
            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
        }
    }
}

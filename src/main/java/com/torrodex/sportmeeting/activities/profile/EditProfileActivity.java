/*
 * Lets the signed-in user replace their avatar and manage their list of sports. For the avatar, a
 * camera shot (request 1400, scaled to a height of 480) or a gallery pick goes through a square
 * crop into a cache file and is then uploaded. On a 201 response the user is fetched again to show
 * the new avatar, and avatarUpdated is set; goBack returns that flag to the caller. Sports are
 * copied from DecathlonLogic's list into a grid. Adding (1300) or editing (2100) opens
 * AddSportActivity_, and a result that reports an add, modify or delete reloads the grid.
 * onActivityResult sends each request code to its step.
 */
package com.torrodex.sportmeeting.activities.profile;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.adapters.EditProfileSportsAdapter;
import com.torrodex.sportmeeting.dialogs.ChooseCameraDialogFragment;
import com.torrodex.sportmeeting.helpers.ImageHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.SendAvatarRequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.profile.SendAvatarTask;
import com.torrodex.sportmeeting.tasks.user.GetUserInfoTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_edit_profile)
@OptionsMenu(R.menu.edit_profile_menu)
public class EditProfileActivity extends BaseActionBarActivity {

    private String LOG_TAG = EditProfileActivity.class.getName();

    @ViewById
    RelativeLayout avatarLayout;

    @ViewById
    GridView sportsGrid;

    @ViewById
    LinearLayout sportsLayout;

    @ViewById
    LinearLayout emptySportsLayout;

    @ViewById
    RelativeLayout emptyAvatarLayout;

    @ViewById
    ImageView profileAvatarImage;

    /**
     * Target file for camera captures. It is created on the first camera use and reused
     * afterwards, and onActivityResult reads its path for request 1400.
     */
    private File userAvatarFile;
    /**
     * Read once when the instance is created; initView uses it to choose between the empty avatar
     * layout and the filled one.
     */
    private String userAvatar = App.getInstance().getUserPreferences().avatar().get();
    /**
     * Set by beginCrop to the crop output file and read by saveAvatar, so a crop must have started
     * before an upload.
     */
    private Uri userAvatarUri;
    /**
     * Returned to the caller by goBack; it becomes true only after an avatar upload gets a 201
     * response.
     */
    private boolean avatarUpdated;
    /**
     * Grid positions index into this list, so it is rebuilt together with the adapter in
     * loadUserSports.
     */
    private List<Sport> userSports;

    @AfterViews
    public void initView() {

        // AFTER THE VIEW IS INJECTED
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.edit_profile_title));

        avatarUpdated = false;

        if (StringUtils.isEmpty(userAvatar)) {
            emptyAvatarLayout.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
        } else {
            emptyAvatarLayout.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userAvatar, profileAvatarImage);
        }

        sportsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes userSports, which is the same list that loadUserSports handed
                // to the adapter.
                final Sport userSport = userSports.get(position);
                // Request code 2100 marks an edit. onActivityResult handles its result together
                // with the add code 1300.
                AddSportActivity_
                        .intent(EditProfileActivity.this)
                        .sportId(userSport.getSportId())
                        .editMode(true)
                        .startForResult(2100);
            }
        });

        loadUserSports();

        Tracker.getInstance().sendView("Editar perfil");
    }

    private void loadUserSports() {
        // Copied into a new list, and a new adapter is built over it on every reload, so the grid
        // reflects the logic's current sports.
        userSports = new ArrayList<Sport>(DecathlonLogic.getInstance().getMySports());

        final EditProfileSportsAdapter sportsAdapter =
                new EditProfileSportsAdapter(EditProfileActivity.this, userSports);
        sportsGrid.setAdapter(sportsAdapter);
        // An empty list hides the grid section and shows the empty-state layout, which has its own
        // add button.
        if (!userSports.isEmpty()) {
            sportsLayout.setVisibility(View.VISIBLE);
            emptySportsLayout.setVisibility(View.GONE);
            sportsAdapter.notifyDataSetChanged();
        } else {
            sportsLayout.setVisibility(View.GONE);
            emptySportsLayout.setVisibility(View.VISIBLE);
        }
    }

    @OptionsItem(android.R.id.home)
    public void goBack() {
        // Reuses the launching intent as the result so the caller learns whether the avatar
        // changed. This back path always reports RESULT_OK.
        getIntent().putExtra("avatarUpdated", avatarUpdated);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @OptionsItem(R.id.edit_avatar_action)
    public void clickEditAvatarItem() {
        editAvatar();
    }

    @Click(R.id.profileAvatarLayout)
    public void clickAvatarLayout() {
        editAvatar();
    }

    private void editAvatar() {
        ChooseCameraDialogFragment dialog = new ChooseCameraDialogFragment();
        dialog.setChooseCameraDialogListener(new ChooseCameraDialogFragment.ChooseCameraDialogListener() {
            @Override
            public void onChooseFromCamera() {
                selectAvatarFromCamera();
            }

            @Override
            public void onChooseFromGallery() {
                selectAvatarFromGallery();
            }
        });
        dialog.show(getSupportFragmentManager(), "imageSourceDialog");
    }

    private void selectAvatarFromCamera() {

        // If creating the file throws, the error is only logged, the file stays null, and no
        // camera intent is started.
        if (userAvatarFile == null) {
            try {
                userAvatarFile = ImageHelper.createImageFile();
            } catch (IOException ex) {
                Log.i(LOG_TAG, "Error creating URI");
            }
        }

        if (userAvatarFile != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture to this file, which onActivityResult reads for request
            // 1400.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userAvatarFile));
            startActivityForResult(intent, 1400);
        }
    }

    private void selectAvatarFromGallery() {
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 1400) {
            if (resultCode == RESULT_OK) {

                try {
                    // The capture is scaled to a height of 480 before cropping. If the scaled copy
                    // cannot be written, the error is logged and no crop starts.
                    final String scaledPath =
                            ImageHelper.saveScaledHeightVersion(userAvatarFile.getAbsolutePath(), 480);
                    beginCrop(Uri.fromFile(new File(scaledPath)));
                } catch (IOException ex) {
                    Log.i(LOG_TAG, "Error creating scaled path");
                }
            }
        } else if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                // The picked image's URI comes from the result intent's data.
                beginCrop(result.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Crop results arrive here whatever the result code. handleCrop acts only on success
            // and on Crop.RESULT_ERROR, so a cancelled crop does nothing.
            handleCrop(resultCode);
        } else if (requestCode == 1300
                || requestCode == 2100) {
            // The grid reloads only when the child reports sportAdded, sportModified or
            // sportDeleted. A null extras bundle, or none of those flags, leaves it as it is, and
            // only a deletion shows a toast.
            if (resultCode == RESULT_OK) {
                if (result.getExtras() != null) {
                    if (result.getExtras().getBoolean("sportAdded")
                            || result.getExtras().getBoolean("sportModified")
                            || result.getExtras().getBoolean("sportDeleted")) {

                        if (result.getExtras().getBoolean("sportDeleted")) {
                            ToastHelper.showSuccessMessage(this,
                                    getString(R.string.edit_profile_delete_sport_success));
                        }

                        loadUserSports();
                    }
                }
            }
        } else {
            // Any other request code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The cache file has a fixed name, so each crop overwrites the previous output.
        final File destination = new File(getCacheDir(), "cropped");
        userAvatarUri = Uri.fromFile(destination);
        new Crop(source).output(userAvatarUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode) {
        if (resultCode == RESULT_OK) {
            saveAvatar();
        } else if (resultCode == Crop.RESULT_ERROR) {
            ToastHelper.showErrorMessage(this, getString(R.string.error));
        }
    }

    public void saveAvatar() {

        // Read before the upload so the tracker event tells a first avatar from a replacement. It
        // reads the stored preference, not the userAvatar field.
        final boolean addAvatar =
                StringUtils.isEmpty(App.getInstance().getUserPreferences().avatar().get());

        SendAvatarRequestDTO request = new SendAvatarRequestDTO();

        request.setFile(new File(userAvatarUri.getPath()));

        new SendAvatarTask(this, R.layout.view_loading, -1, -1).execute(request,
                new TaskListener<SendAvatarRequestDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(SendAvatarRequestDTO request,
                            DefaultResponseDTO response, ResponseInfo responseInfo) {
                        if (responseInfo.getStatusCode() == 201) {
                            if (addAvatar) {
                                Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Incluir avatar");
                            } else {
                                Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Cambir avatar");
                            }
                            ToastHelper.showSuccessMessage(EditProfileActivity.this, getString(R.string.profile_edit_avatar_success));
                            avatarUpdated = true;
                            // Fetches the user again so the avatar image is loaded from the
                            // returned avatar value instead of the local cropped file.
                            loadUserData();
                        } else {
                            ToastHelper.showErrorMessage(EditProfileActivity.this, getString(R.string.profile_edit_avatar_error));
                        }
                    }

                    @Override
                    public void onServiceError(SendAvatarRequestDTO request, Exception e) {
                        ToastHelper.showNetworkError(EditProfileActivity.this);
                    }
                });
    }

    private void loadUserData() {
        RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
        // Uses the stored id of the signed-in user as a string, whereas the upload request carries
        // only the file.
        requestByUserIdDTO.setUserId(String.valueOf(App.getInstance().getUserPreferences().userId().get()));
        new GetUserInfoTask(this, R.layout.view_loading, -1, -1).execute(requestByUserIdDTO,
                new TaskListener<RequestByUserIdDTO, UserDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request,
                            UserDTO userDTO, ResponseInfo info) {
                        if (info.getStatusCode() == 200) {
                            // Only this field and the avatar views change here. The avatar
                            // preference is left as read at construction.
                            userAvatar = userDTO.getAvatar();
                            emptyAvatarLayout.setVisibility(View.GONE);
                            avatarLayout.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(userAvatar, profileAvatarImage);
                        } else {
                            ToastHelper.showNetworkError(EditProfileActivity.this);
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception e) {
                        ToastHelper.showNetworkError(EditProfileActivity.this);
                    }
                });
    }

    @Click(R.id.addSportButton)
    public void addSportButtonPressed() {
        // Same action as the empty-state button; the two differ only in the tracked event label.
        Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Anadir Deporte");
        addSport();
    }

    @Click(R.id.emptySportButton)
    public void emptySportButtonPressed() {
        Tracker.getInstance().sendEvent("Editar Perfil Usuario", "Anadir deporte desde lista vacía");
        addSport();
    }

    private void addSport() {
        // Request code 1300 shares its result handling with the edit code 2100.
        AddSportActivity_.intent(getBaseActivity())
                .startForResult(1300);
    }
}

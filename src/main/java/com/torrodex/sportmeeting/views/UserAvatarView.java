package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.model.dto.RequestDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Esta clase se encarga de centralizar el comportamiento de avatar en el ambito de la aplicación.
 *
 */
@EViewGroup(R.layout.view_user_avatar)
public class UserAvatarView extends RelativeLayout {


    /**
     * Shared by every avatar. Shows default_avatar while loading, on a failed load and for an
     * empty URI, and caches images in memory and on disc.
     */
    private static DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showStubImage(R.drawable.default_avatar)          // Display Stub Image
            .showImageOnFail(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .build();

    /**
     * Id del usuario que está en el avatar.
     */
    private int userId = -1;

    @ViewById
    ImageView componentAvatarImage;


    public UserAvatarView(Context context) {
        super(context);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void initViews() {

    }

    /**
     * Añade una imagen al avatar desde una URL.
     *
     * @param userDTO Objeto que contiene el user que se va a cargar en el avatar.
     */
    public void bind(UserDTO userDTO) {
        // A null user or a null avatar URL falls back to default_avatar. userId is set whenever
        // the DTO is present, so the avatar stays clickable without an image. A null DTO leaves
        // the previous userId in place.
        if (userDTO != null) {
            userId = userDTO.getUserId();
            if (userDTO.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(
                        userDTO.getAvatar(),
                        (ImageView) findViewById(R.id.component_avatar_image),
                        avatarImageOptions);
            } else {
                componentAvatarImage.setImageResource(R.drawable.default_avatar);
            }
        } else {
            componentAvatarImage.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Añade una imagen al avatar desde una URL.
     *
     * @param requestDTO Objeto que contiene el user que se va a cargar en el avatar.
     */
    public void bind(RequestDTO requestDTO) {
        if (requestDTO != null) {
            userId = requestDTO.getRequestId();
            // No display options are passed here, and a null avatar leaves the current image
            // untouched. A null request shows white_transparent_bg and keeps the previous userId.
            if (requestDTO.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(requestDTO.getAvatar(), componentAvatarImage);
            }
        } else {
            componentAvatarImage.setImageResource(R.drawable.white_transparent_bg);
        }
    }

    /**
     * Abre el perfil del usuario cuyo id este cargado en el avatar.
     */
    @Click(R.id.component_avatar_image)
    public void clickAvatar() {
        // -1 means no id has been bound, so clicks are ignored until bind sets one.
        if (userId != -1) {
            UserProfileActivity_.intent(getContext())
                    .userId(userId)
                    .start();
        }
    }
}

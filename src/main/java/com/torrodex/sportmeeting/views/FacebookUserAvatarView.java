/*
 * An avatar picture that loads an image from a URL through Universal Image Loader. It shows a
 * default avatar while loading, on failure, and for a null or empty URL.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrodex.sportmeeting.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_avatar)
public class FacebookUserAvatarView extends RelativeLayout {

    /**
     * Shared by all instances: images are cached in memory and on disk, and default_avatar is used
     * as the stub, failure and empty-URI image.
     */
    private static DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc(true).cacheInMemory(true)
            .showStubImage(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .build();

    /**
     * Assigned only after the layout is inflated, so calling bind earlier would use a null view.
     */
    @ViewById
    ImageView componentAvatarImage;

    public FacebookUserAvatarView(Context context) {
        super(context);
    }

    public FacebookUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookUserAvatarView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty URL sets the default image directly instead of going through the loader.
     */
    public void bind(String urlImg) {
        if (urlImg != null && urlImg.length() > 0) {
            ImageLoader.getInstance().displayImage(urlImg, componentAvatarImage, avatarImageOptions);
        } else {
            componentAvatarImage.setImageResource(R.drawable.default_avatar);
        }
    }

}

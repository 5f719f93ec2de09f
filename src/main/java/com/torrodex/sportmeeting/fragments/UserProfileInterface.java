/*
 * Declares two actions for picking an avatar, from the camera or from the gallery.
 */
package com.torrodex.sportmeeting.fragments;

public interface UserProfileInterface {

    void selectAvatarFromCamera();

    void selectAvatarFromGallery();

}

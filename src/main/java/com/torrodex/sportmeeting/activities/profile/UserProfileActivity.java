/*
 * Displays one user's profile by hosting a UserProfileFragment inside R.id.user_profile_layout for
 * the userId extra. initView sets up the action bar, then either keeps a fragment the
 * FragmentManager already holds in that container or builds a new one with the userId and adds it.
 * The Up arrow finishes the activity.
 */
package com.torrodex.sportmeeting.activities.profile;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.fragments.UserProfileFragment;
import com.torrodex.sportmeeting.fragments.UserProfileFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_user_profile)
public class UserProfileActivity extends BaseActionBarActivity {

    @Extra("userId")
    public Integer userId;

    UserProfileFragment userProfileFragment;

    @AfterViews
    public void initView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_profile));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the container already holds a fragment, for example one restored by the
        // FragmentManager, it is kept and no second fragment is added.
        userProfileFragment = (UserProfileFragment) fragmentManager.findFragmentById(R.id.user_profile_layout);
        if (userProfileFragment != null) {
            return;
        }
        // The new fragment receives the userId extra, which may be null if the caller did not set
        // it.
        userProfileFragment = UserProfileFragment_.builder()
                .userId(userId)
                .build();
        fragmentManager.beginTransaction()
                .add(R.id.user_profile_layout, userProfileFragment)
                .commit();
    }

    @OptionsItem(android.R.id.home)
    public void goBack() {
        finish();
    }

}

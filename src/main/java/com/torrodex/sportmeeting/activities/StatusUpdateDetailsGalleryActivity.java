/*
 * Shows a swipeable gallery of a status update's images, passed in as an intent extra, and opens
 * it at the page given by another extra. The views are injected before init runs. init builds the
 * pager adapter, jumps to the start page, and then keeps currentPage and the "current of total"
 * label in step with each page the user selects. The share item reads currentPage to choose which
 * image's small URL goes into a plain-text send intent, so it relies on that listener having
 * updated the field.
 */
package com.torrodex.sportmeeting.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.fragments.StatusUpdateDetailsGalleryPageFragment;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.ImageDTO;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_status_update_details_gallery)
@OptionsMenu(R.menu.status_update_details_gallery_menu)
public class StatusUpdateDetailsGalleryActivity extends BaseActionBarActivity {

    @Extra("statusUpdateImages")
    public ArrayList<ImageDTO> statusUpdateImages;
    @Extra("statusUpdateId")
    public Long statusId;
    /**
     * Zero-based index of the page to open first. It is unboxed when passed to the pager, so the
     * caller must supply it, and it is overwritten with each selected page.
     */
    @Extra("statusUpdateCurrentPage")
    public Integer currentPage;
    @ViewById(R.id.pager)
    ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    @ViewById
    TextView numberPagesText;

    @SuppressLint("NewApi")
    @AfterViews
    public void init() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.comun_img_actionbarlogo);
        actionBar.setTitle(getString(R.string.status_update_detail_gallery));

        mPagerAdapter = new StatusUpdateDetailsGalleryPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(currentPage);

        // This listener is registered after setCurrentItem, so the initial jump never reaches it,
        // and the label for the start page has to be written separately below.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // Adds one to the zero-based position for display: selecting position 0 of 5
                // images fills the template with current 1 and total 5.
                String pages = TagFormat.from(getString(R.string.status_update_detail_gallery_pages))
                        .with("current", position + 1)
                        .with("total", statusUpdateImages.size())
                        .format();

                numberPagesText.setText(pages);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String pages = TagFormat.from(getString(R.string.status_update_detail_gallery_pages))
                .with("current", currentPage + 1)
                .with("total", statusUpdateImages.size())
                .format();

        numberPagesText.setText(pages);
    }

    @OptionsItem(android.R.id.home)
    public void back() {
        finish();
    }

    @OptionsItem(R.id.status_update_image_detail_gallery_menu_share)
    void shareUpdate() {
        Tracker.getInstance().sendEvent("Actualización", "Compartir_Foto");

        Intent shareIntent = new Intent();
        // Shares the small-size URL of the image on screen, while the pages themselves load the
        // full URL. The link goes out as text followed by the shared text string, not as an image
        // attachment.
        Uri uri = Uri.parse(statusUpdateImages.get(currentPage).getUrlSmall());
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, uri + " " + getString(R.string.shared_text));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shared_image_chooser_title)));

    }

    /**
     * Builds a new page fragment for each position from that image's full URL, and the page count
     * equals the list size. Because this is a state adapter, off-screen fragments can be destroyed
     * and later recreated through getItem.
     */
    private class StatusUpdateDetailsGalleryPagerAdapter extends FragmentStatePagerAdapter {

        public StatusUpdateDetailsGalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new StatusUpdateDetailsGalleryPageFragment(statusUpdateImages.get(position).getUrl());
        }

        @Override
        public int getCount() {
            return statusUpdateImages.size();
        }
    }
}

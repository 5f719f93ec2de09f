/*
 * Loads a URL given as an extra in a WebView with JavaScript enabled and an "Android" user agent,
 * and also serves as the browser step of an OAuth sign-in. When navigation reaches a URL
 * containing oauth_verifier, that URL is returned to the caller as result data and the activity
 * closes. Leaving through the home button in sign-in mode returns a cancelled result instead.
 * Back, forward and refresh menu items act on the WebView's history and appear only when the
 * caller asks for them.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActionBarActivity {

    /**
     * Defaults to false, which keeps the back, forward and refresh items hidden unless the caller
     * sets it.
     */
    @Extra
    boolean showNavigateMenu = false;
    @Extra("twitterAuth")
    boolean twitterAuth;
    @Extra("urlToLoad")
    String urlToLoad;
    @ViewById
    WebView webView;

    @AfterViews
    public void initView() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // OAuth callback reached: hand the verifier URL back to the caller
                if (url.contains("oauth_verifier")) {
                    Intent resultIntent = new Intent();
                    resultIntent.setData(Uri.parse(url));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                // Still defers to the default handling after setting the result, so the callback
                // URL is not blocked while the activity finishes.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(urlToLoad);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_view_menu, menu);
        menu.findItem(R.id.menu_previous).setVisible(showNavigateMenu);
        menu.findItem(R.id.menu_forward).setVisible(showNavigateMenu);
        menu.findItem(R.id.menu_refresh).setVisible(showNavigateMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(android.R.id.home)
    public void back() {
        if (twitterAuth) {
            new Intent();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @OptionsItem(R.id.menu_previous)
    public void previous() {
        // When there is no page history left, going back closes the activity instead.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @OptionsItem(R.id.menu_forward)
    public void forward() {
        // With no forward history, this does nothing.
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @OptionsItem(R.id.menu_refresh)
    public void refresh() {
        webView.reload();
    }

}

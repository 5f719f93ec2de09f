/*
 * Wraps the Facebook SDK session and Graph requests for an activity. The host activity forwards
 * its lifecycle calls to the matching methods, which pass them to a UiLifecycleHelper built in
 * onCreate. Every session state change flows through one status callback into the
 * FacebookSessionListener as opened, closed or cancelled. Once a session is open, the request
 * methods post to the user's or a group's feed, run FQL queries for friends and groups, or show an
 * invite dialog, and each reports back through a listener. The feed and query requests share one
 * full-screen loading dialog field, shown before the request is sent and dismissed in its
 * completion callback.
 */
package com.torrodex.sportmeeting.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Clase gestora de la integración de Facebook
 *
 */
public class FacebookLogic {

    private static final String LOG_TAG = FacebookLogic.class.getName();

    /**
     * Created in onCreate, so it is null until then, and every other lifecycle forwarder would
     * throw a NullPointerException if called before onCreate.
     */
    private UiLifecycleHelper uiHelper;

    /**
     * A single callback is handed both to the lifecycle helper and to every open request, so each
     * session transition, whatever started it, ends in onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {

            onSessionStateChange(session, state, exception);
        }

    };

    /**
     * May be null; every notification checks it before calling.
     */
    private FacebookSessionListener listener;
    /**
     * Shared by all spinner calls: initSpinner replaces it only when it is absent or not showing,
     * and endSpinner dismisses whichever dialog it holds.
     */
    private Dialog progressDialog;

    /**
     * Receives session outcomes from onSessionStateChange; at most one of the three methods fires
     * per state change, and transitional states fire none.
     */
    public interface FacebookSessionListener {


        void onSessionOpened();

        void onSessionClosed();

        void onUserCancelledLogin();
    }

    public interface FacebookRequestListener {

        void onRequestCompleted(Response response);
    }

    public interface FacebookCallbackListener {
        void onSuccess();
        void onError();
        void onInvitationCancelled();
        void onRequestCancelled();
    }

    /**
     * Outcomes of the invite dialog: onSuccess only when a request id comes back,
     * onRequestCancelled for an explicit cancel or for a close without an id, and onError for any
     * other failure.
     */
    public interface FacebookWebDialogRequestListener {

        void onSuccess();

        void onError();

        void onRequestCancelled();
    }

    public FacebookLogic(FacebookSessionListener listener) {
        this.listener = listener;
    }

    /**
     * On create
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        // The helper takes the activity and the shared callback so it can restore and track the
        // active session across the activity lifecycle; it must exist before its own onCreate
        // receives the saved state.
        uiHelper = new UiLifecycleHelper(activity, callback);
        uiHelper.onCreate(savedInstanceState);
    }

    /**
     * On resume
     */
    public void onResume() {
        uiHelper.onResume();
    }

    /**
     * Must be forwarded from the host activity so the result of the login or permission screen
     * reaches the session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On pause
     */
    public void onPause() {
        uiHelper.onPause();
    }

    /**
     * On destroy
     */
    public void onDestroy() {
        uiHelper.onDestroy();
    }

    /**
     * On save instance state
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        uiHelper.onSaveInstanceState(outState);
    }

    /**
     * Init facebook session
     *
     * @param activity
     */
    public void initFacebookSessionForPublish(Activity activity) {

        // Asks for group access plus publishing, matching the group feed and wall posting requests
        // below.
        List<String> permissions = Arrays.asList("user_groups", "publish_actions");
        initFacebookSession(activity, permissions);
    }

    /**
     * Init facebook session
     *
     * @param activity
     */
    public void initFacebookSession(Activity activity, List<String> permissions) {

        // A null activity makes the call a no-op, and no listener is notified.
        if (activity != null) {
            Session session = Session.getActiveSession();

            // A session that has been neither opened nor closed gets a publish open request with
            // the given permissions; an already opened or closed one goes through
            // openActiveSession, which may show the login UI because its second argument is true.
            if (!session.isOpened() && !session.isClosed()) {

                session.openForPublish(new Session.OpenRequest(activity).setPermissions(
                        permissions).setCallback(callback));
            } else {

                Session.openActiveSession(activity, true, callback);
            }
        }
    }

    /**
     * On session state chage
     *
     * @param session
     * @param state
     * @param exception
     */
    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {

        // Cancellation is checked first, so a cancelled login reports onUserCancelledLogin
        // whatever the state. A null or other exception falls through to the state checks, and
        // states that are neither opened nor closed, such as opening, notify nothing.
        if (!(exception instanceof FacebookOperationCanceledException)) {

            if (state.isOpened()) {

                if (listener != null) {
                    listener.onSessionOpened();
                }

            } else if (state.isClosed()) {

                if (listener != null) {
                    listener.onSessionClosed();
                }
            }
        } else {

            if (listener != null) {
                listener.onUserCancelledLogin();
            }

        }
    }

    /**
     * Publish to facebook wall
     *
     * @param activity
     * @param message
     * @param link
     */
    public void publishToMyFacebookWall(final Activity activity, String message,
                                        String link, String linkName, String imageUrl, final FacebookRequestListener facebookRequestListener) {

        // Wraps the caller's listener so a null one is tolerated; the feed request itself shows
        // and hides the spinner.
        requestMeFeed(activity, message, link, linkName, imageUrl, new FacebookRequestListener() {
            @Override
            public void onRequestCompleted(Response response) {
                if (facebookRequestListener != null) {
                    facebookRequestListener.onRequestCompleted(response);
                }
            }
        });
    }

    /**
     * Request me feed
     *
     * @param activity
     * @param message
     * @param link
     * @param listener
     */
    private void requestMeFeed(final Activity activity, String message, String link,
                               String linkName, String imageUrl, final FacebookRequestListener listener) {

        initSpinner(activity);

        // Only non-null arguments become parameters, so a call with just a message and a link
        // posts those two fields and omits name and picture.
        Bundle params = new Bundle();
        if (message != null) {
            params.putString("message", message);
        }

        if (link != null) {
            params.putString("link", link);
        }

        if (linkName != null) {
            params.putString("name", linkName);
        }

        if (imageUrl != null) {
            params.putString("picture", imageUrl);
        }

        // Posts to the active session's own feed. The callback runs when the request finishes, on
        // success or error, and hides the spinner before handing the raw Response to the listener.
        Request request = new Request(Session.getActiveSession(), "/me/feed", params,
                HttpMethod.POST, new Request.Callback() {

            public void onCompleted(Response response) {

                endSpinner(activity);

                if (listener != null) {

                    listener.onRequestCompleted(response);
                }
            }
        });

        // Returns immediately; the result arrives only through the callback.
        request.executeAsync();
    }

    /**
     * Request publish on group feed
     *
     * @param activity
     * @param groupId
     * @param link
     * @param listener
     */
    public void requestPublishOnGroupFeed(final Activity activity, String groupId,
                                          String link, final FacebookRequestListener listener) {

        initSpinner(activity);

        // Unlike the wall post, the link is put unconditionally, and the group id goes straight
        // into the path, so group 123 posts to /123/feed.
        Bundle params = new Bundle();
        params.putString("link", link);

        Request request = new Request(Session.getActiveSession(),
                "/" + groupId + "/feed", params, HttpMethod.POST,
                new Request.Callback() {

                    public void onCompleted(Response response) {

                        endSpinner(activity);

                        if (listener != null) {

                            listener.onRequestCompleted(response);
                        }
                    }
                });

        request.executeAsync();
    }

    /**
     * Request friends info
     *
     * @param activity
     * @param facebookRequestListener
     */
    public void requestFriendsInfo(final Activity activity, final FacebookRequestListener facebookRequestListener) {

        initSpinner(activity);

        // FQL query returning the id, name and square picture of each friend of the session user;
        // reading the rows out of the Response is left to the listener.
        String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid IN "
                + "(SELECT uid2 FROM friend WHERE uid1 = me())";
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        Session session = Session.getActiveSession();
        Request request = new Request(session, "/fql", params, HttpMethod.GET,
                new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {

                        endSpinner(activity);

                        if (facebookRequestListener != null) {

                            facebookRequestListener.onRequestCompleted(response);
                        }
                    }
                });
        // Sent as a one-request batch; like executeAsync, it returns immediately and reports
        // through the callback.
        Request.executeBatchAsync(request);
    }

    /**
     * Request groups info
     *
     * @param activity
     * @param facebookRequestListener
     */
    public void requestGroupsInfo(final Activity activity,
                                  final FacebookRequestListener facebookRequestListener) {

        initSpinner(activity);

        // Same shape as the friends query, but it selects the groups the session user belongs to.
        String fqlQuery = "select gid, name, pic_square from group where gid in " +
                "(select gid from group_member where uid = me())";
        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        Session session = Session.getActiveSession();
        Request request = new Request(session, "/fql", params, HttpMethod.GET,
                new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {

                        endSpinner(activity);

                        if (facebookRequestListener != null) {

                            facebookRequestListener.onRequestCompleted(response);
                        }

                    }
                });
        Request.executeBatchAsync(request);
    }

    /**
     * Request invite web dialog
     *
     * @param activity
     * @param message
     * @param friends
     * @param listener
     */
    public void requestInviteWebDialog(final Activity activity, String message, List<UserGraphApiDTO> friends, final FacebookWebDialogRequestListener listener) {

        // Joins the friend ids with commas and no trailing separator, so ids 11, 22 and 33 give
        // the to value 11,22,33.
        String toFriendsString = "";
        for (int i = 0; i < friends.size(); i++) {
            UserGraphApiDTO user = friends.get(i);

            if (i == friends.size() - 1) {
                toFriendsString += user.getId();
            } else {
                toFriendsString += user.getId() + ",";
            }
        }

        Bundle params = new Bundle();
        params.putString("to", toFriendsString);
        params.putString("message", message);

        // The requests dialog is bound to the active session and prefilled with the recipients and
        // the message; nothing is sent until the user confirms in the dialog.
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // Errors are split by type: a cancellation exception counts as cancelled,
                        // and anything else counts as an error.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                if (listener != null) {
                                    listener.onRequestCancelled();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        } else {
                            // Without an error, the presence of the request id decides the
                            // outcome; a dialog that closes without error and without sending is
                            // reported as cancelled.
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onRequestCancelled();
                                }
                            }
                        }
                    }

                })
                .build();
        // Shown at once, and unlike the feed and query methods it uses no loading spinner.
        requestsDialog.show();
    }

    /**
     * Init spinner
     *
     * @param baseActivity
     */
    private void initSpinner(Activity baseActivity) {

        WeakReference<Activity> activityReference = new WeakReference<Activity>(
                baseActivity);
        Activity activity = null;

        if (activityReference != null) {

            activity = activityReference.get();
        }

        // Builds a new dialog only when the activity is reachable and no dialog is already
        // showing, so a second request started while one is in flight reuses the visible spinner
        // instead of stacking another.
        if (activity != null && (progressDialog == null || !progressDialog.isShowing())) {
            // Crear diálogo de carga
            progressDialog = new Dialog(activity,
                    android.R.style.Theme_Light_NoTitleBar);
            // Not cancelable, so the back key cannot hide the spinner before the request callback
            // dismisses it.
            progressDialog.setCancelable(false);

            // The window feature must be requested before setContentView, which would otherwise
            // throw; the zero color gives a transparent window behind the loading layout.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(0));

            progressDialog.setContentView(R.layout.view_loading);

            progressDialog.show();
        }
    }

    /**
     * End spinner
     *
     * @param baseActivity
     */
    private void endSpinner(Activity baseActivity) {

        WeakReference<Activity> activityReference = new WeakReference<Activity>(
                baseActivity);
        Activity activity = null;
        if (activityReference != null) {

            activity = activityReference.get();
        }

        // The field is not cleared after dismissing, so initSpinner decides whether to build a new
        // dialog by checking isShowing.
        if (activity != null && progressDialog != null) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached, for example after the activity was torn down; that case is ignored.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }
}

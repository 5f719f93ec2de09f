/*
 * Routes an incoming link Intent to the matching screen and then closes itself, so it only passes
 * the link on. onCreate drops Intents with no data. For a logged-in user it calls deepLinkOrURL at
 * once. Otherwise it keeps the Uri in receivedUrl and starts the login screen for result 1600, and
 * onActivityResult replays the kept Uri only when login returns RESULT_OK. deepLinkOrURL picks a
 * parser by prefix: web-host links go to openUrlScheme, custom-scheme links to openDeepLink,
 * anything else to openWebBroser.
 */
package com.torrodex.sportmeeting.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.helpers.TapTapHelper;
import com.torrodex.sportmeeting.logic.UserLogic;

public class ParseUrlSchemeActivity extends Activity {

    //deepLink
    private static final String DEEP_LINK_BASE_URL = "sportmeeting://deeplink";
    private static final String DEEP_LINK_STATUS = "/actualizacion";
    private static final String DEEP_LINK_PROPOSAL = "/propuesta";
    private static final String DEEP_LINK_PROFILE = "/perfil";
    private static final String DEEP_LINK_MESSAGES = "/mensajes";

    //universal link
    private static final String URL_SCHEME_BASE_URL = "https://app.example";
    private static final String URL_SCHEME_STATUS_ES = "/noticias-deportivas";
    private static final String URL_SCHEME_STATUS_EN = "/status";
    private static final String URL_SCHEME_PROFILE_ES = "/perfil";
    private static final String URL_SCHEME_PROFILE_EN = "/profile";
    private static final String URL_SCHEME_PROPOSALS_ES = "/propuesta";
    private static final String URL_SCHEME_PROPOSALS_EN = "/proposal";
    private static final String URL_SCHEME_MESSAGES_EN = "/notifications/messages";
    private static final String URL_SCHEME_WELCOME_EN = "/welcome";


    /**
     * Holds the link only while the login screen is open; it is set only on the not-logged-in path
     * and read back in onActivityResult.
     */
    private Uri receivedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMobileAppTracker();

        Intent intent = getIntent();
        // With no Uri there is nothing to route, so the activity closes without showing anything.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }

        if (UserLogic.getInstance().userLogged()) {
            deepLinkOrURL(intent.getData());
        } else {
            this.receivedUrl = intent.getData();
            loadLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        measureMobileAppTrackerSession();
    }

    private void loadLogin() {
        // Stored preferences are wiped before login; the request code 1600 must match the one
        // checked in onActivityResult or the link is never replayed.
        App.getInstance().getUserPreferences().clear();
        LoginActivity_.intent(this).loginForUrlScheme(true).startForResult(1600);
    }

    private void deepLinkOrURL(Uri urlReceived) {
        String urlString = urlReceived.toString();
        if (urlString != null) {
            if (urlString.startsWith(URL_SCHEME_BASE_URL)) {
                // Malformed web links fall back to the in-app web view: a path with no id segment
                // throws ArrayIndexOutOfBoundsException and a non-numeric id throws
                // NumberFormatException.
                try {
                    openUrlScheme(urlReceived);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    openWebBroser(urlReceived);
                }
            } else if (urlString.startsWith(DEEP_LINK_BASE_URL)) {
                // A non-numeric or missing id in a custom-scheme link is swallowed, so the
                // activity just closes.
                try {
                    openDeepLink(urlReceived);
                } catch (NumberFormatException e) {
                    // malformed id: nothing to open
                }
            } else {
                // Links with neither prefix open only if isWebUrl accepts their scheme; others are
                // dropped.
                openWebBroser(urlReceived);
            }
        }

        // Reached on every route, including the replay after login, so this activity does not stay
        // behind the screen it opened.
        finish();
    }

    private void openUrlScheme(Uri urlReceived) {
        String path = urlReceived.getPath();
        if (path != null) {
            if ((path.startsWith(URL_SCHEME_STATUS_EN)) || (path.startsWith(URL_SCHEME_STATUS_ES))) {
                // The id is the second segment after the leading slash: "/proposal/42" splits into
                // ["", "proposal", "42"], so index 2 gives 42; "/proposal" alone splits into two
                // parts and index 2 throws.
                String[] splitString = path.split("[/?]");
                String statusIdString = splitString[2];
                long statusId = Long.parseLong(statusIdString);
                StatusUpdateDetailsActivity_.intent(this).statusUpdateId(statusId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if ((path.startsWith(URL_SCHEME_PROPOSALS_EN)) || (path.startsWith(URL_SCHEME_PROPOSALS_ES))) {
                String[] splitString = path.split("[/?]");
                String proposalIdString = splitString[2];
                long proposalId = Long.parseLong(proposalIdString);
                ProposalDetailActivity_.intent(this).proposalId(proposalId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if ((path.startsWith(URL_SCHEME_PROFILE_EN)) || (path.startsWith(URL_SCHEME_PROFILE_ES))) {
                String[] splitString = path.split("[/?]");
                String userIdString = splitString[2];
                // Profile ids are parsed as int, so a value beyond the int range throws
                // NumberFormatException and falls back to the web view.
                int userId = Integer.parseInt(userIdString);
                UserProfileActivity_.intent(this).userId(userId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if (path.startsWith(URL_SCHEME_MESSAGES_EN)) {
                MainActivity_.intent(this).mainSection(MainActivity.Section.MESSAGES).start();
            } else if (path.startsWith(URL_SCHEME_WELCOME_EN)) {
                MainActivity_.intent(this).start();
            } else {
                // Unmatched paths on the web host open in the web view instead of a native screen.
                openWebBroser(urlReceived);
            }
        }
    }

    private void openDeepLink(Uri deepLink) {
        String path = deepLink.getPath();
        if (path != null) {
            if (path.startsWith(DEEP_LINK_STATUS)) {
                String[] splitString = path.split("[/?]");
                // Deep links take the last segment instead of index 2: "/propuesta/7" gives ["",
                // "propuesta", "7"] and 7; because split drops trailing empty strings,
                // "/propuesta/" yields "propuesta" and throws NumberFormatException.
                String statusIdString = splitString[splitString.length - 1];
                long statusId = Long.parseLong(statusIdString);
                StatusUpdateDetailsActivity_.intent(this).statusUpdateId(statusId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if (path.startsWith(DEEP_LINK_PROPOSAL)) {
                String[] splitString = path.split("[/?]");
                String proposalIdString = splitString[splitString.length - 1];
                long proposalId = Long.parseLong(proposalIdString);
                ProposalDetailActivity_.intent(this).proposalId(proposalId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if (path.startsWith(DEEP_LINK_PROFILE)) {
                String[] splitString = path.split("[/?]");
                String userIdString = splitString[splitString.length - 1];
                int userId = Integer.parseInt(userIdString);
                UserProfileActivity_.intent(this).userId(userId).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if (path.startsWith(DEEP_LINK_MESSAGES)) {
                MainActivity_.intent(this).mainSection(MainActivity.Section.MESSAGES).start();
            }
        }
    }

    private void openWebBroser(Uri urlReceived) {
        // Only http and https Uris reach WebViewActivity_; any other scheme, or a null one,
        // returns without opening anything.
        if (!isWebUrl(urlReceived)) {
            return;
        }
        WebViewActivity_.intent(this).urlToLoad(urlReceived.toString()).showNavigateMenu(true).start();
    }

    private static boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled login, leaves receivedUrl unrouted.
        if (requestCode == 1600) {
            if (resultCode == Activity.RESULT_OK) {
                deepLinkOrURL(this.receivedUrl);
            }
        }
    }

    private void initMobileAppTracker() {
        TapTapHelper.initTapTap(this);
    }

    private void measureMobileAppTrackerSession() {
        TapTapHelper.measureTapTap(this);
    }

}

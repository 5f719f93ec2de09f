/*
 * Sends Google Analytics events and screen views through EasyTracker, always using the
 * application's base context. One eagerly created instance is shared through getInstance. sendView
 * sets the screen name before sending, so the app-view hit carries it.
 */
package com.torrodex.sportmeeting.helpers;

import com.torrodex.sportmeeting.App;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Tracker {

    private static  Tracker  instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void init() {
        // Only obtains the EasyTracker instance; nothing is sent.
        EasyTracker.getInstance(App.getInstance().getBaseContext());
    }

    public void sendEvent(String category, String action, String label, Long value) {
        EasyTracker.getInstance(App.getInstance().getBaseContext())
                .send(MapBuilder.createEvent(category, action, label, value).build());
    }

    public void sendView(String viewName) {
        // "&cd" es el nombre de pantalla de Google Analytics
        EasyTracker.getInstance(App.getInstance().getBaseContext()).set("&cd", viewName);
        // Must follow the set call above, or the hit goes out without the new screen name.
        EasyTracker.getInstance(App.getInstance().getBaseContext()).send(MapBuilder.createAppView().build());
    }

    public void sendEvent(String category, String action) {
        // Label and value are sent as null.
        sendEvent(category, action, null, null);
    }
}

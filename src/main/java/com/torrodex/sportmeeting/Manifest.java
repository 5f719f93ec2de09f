/*
 * Holds the app's custom permission names for cloud-to-device messages and Urban Airship data as
 * string constants.
 */
package com.torrodex.sportmeeting;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torrodex.sportmeeting.permission.C2D_MESSAGE";
        public static final String UA_DATA = "com.torrodex.sportmeeting.permission.UA_DATA";
    }
}

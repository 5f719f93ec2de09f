/*
 * Typed access to the private SharedPreferences file named UserPreferences. Each reader method
 * returns a field bound to one key and a default, matching the defaults declared on
 * UserPreferences. Writes go through edit(), whose editor exposes the same keys as chainable
 * editor fields. Reader and editor spell each key as a separate string literal, so both must
 * change together.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences_
    extends SharedPreferencesHelper
{

    private Context context_;

    public UserPreferences_(Context context) {
        // Any instance built on any context of this app opens the same named file and so sees the
        // same values.
        super(context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE));
        this.context_ = context;
    }

    public UserPreferencesEditor_ edit() {
        // Each call wraps the same SharedPreferences in a new editor.
        return new UserPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField apiId() {
        // A key never written reads as its default, here an empty string.
        return stringField("apiId", "");
    }

    public StringPrefField apiSecret() {
        return stringField("apiSecret", "");
    }

    public IntPrefField needReloadAvatar() {
        // Int field with default 0; SharedPreferences throws ClassCastException when a key stored
        // as another type is read as int, so the editor must write this key as an int.
        return intField("needReloadAvatar", 0);
    }

    public StringPrefField avatar() {
        return stringField("avatar", "");
    }

    public StringPrefField sports() {
        return stringField("sports", "");
    }

    public IntPrefField userId() {
        // Int-valued; an unset key reads 0.
        return intField("userId", 0);
    }

    public StringPrefField apiVersion() {
        return stringField("apiVersion", "");
    }

    public StringPrefField facebookId() {
        return stringField("facebookId", "");
    }

    public StringPrefField accessToken() {
        return stringField("accessToken", "");
    }

    public StringPrefField pendingUpdate() {
        return stringField("pendingUpdate", "");
    }

    public StringPrefField lastPlace() {
        return stringField("lastPlace", "");
    }

    public IntPrefField countInviteDialog() {
        // Defaults to -1, so a key never written reads differently from a stored count of 0.
        return intField("countInviteDialog", -1);
    }

    public BooleanPrefField peopleInviteFriendsViewCancelled() {
        // The three invite-friends cancelled flags default to false until written.
        return booleanField("peopleInviteFriendsViewCancelled", false);
    }

    public BooleanPrefField userFollowingsInviteFriendsViewCancelled() {
        return booleanField("userFollowingsInviteFriendsViewCancelled", false);
    }

    public BooleanPrefField userFollowersInviteFriendsViewCancelled() {
        return booleanField("userFollowersInviteFriendsViewCancelled", false);
    }

    public BooleanPrefField showNewProposalShareAlert() {
        // The show-alert flags default to false.
        return booleanField("showNewProposalShareAlert", false);
    }

    public BooleanPrefField shareNewProposalOnFacebook() {
        // The share-on flags default to true, so they read as enabled until false is stored.
        return booleanField("shareNewProposalOnFacebook", true);
    }

    public BooleanPrefField shareNewProposalOnTwitter() {
        return booleanField("shareNewProposalOnTwitter", true);
    }

    public BooleanPrefField showNewUpdateShareAlert() {
        return booleanField("showNewUpdateShareAlert", false);
    }

    public BooleanPrefField shareNewUpdateOnFacebook() {
        return booleanField("shareNewUpdateOnFacebook", true);
    }

    public BooleanPrefField shareNewUpdateOnTwitter() {
        return booleanField("shareNewUpdateOnTwitter", true);
    }

    public StringPrefField twitterKeySecret() {
        return stringField("twitterKeySecret", "");
    }

    public StringPrefField twitterKeyToken() {
        return stringField("twitterKeyToken", "");
    }

    /**
     * Writer side: its fields carry no defaults because they only put values, and each returns
     * this editor so calls chain.
     */
    public static final class UserPreferencesEditor_
        extends EditorHelper<UserPreferencesEditor_>
    {


        /**
         * Package-private, so callers get an editor only through edit().
         */
        UserPreferencesEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public StringPrefEditorField<UserPreferencesEditor_> apiId() {
            // Must stay the same key string as the reader's apiId, or writes land under a key the
            // reader never looks at.
            return stringField("apiId");
        }

        public StringPrefEditorField<UserPreferencesEditor_> apiSecret() {
            return stringField("apiSecret");
        }

        public IntPrefEditorField<UserPreferencesEditor_> needReloadAvatar() {
            return intField("needReloadAvatar");
        }

        public StringPrefEditorField<UserPreferencesEditor_> avatar() {
            return stringField("avatar");
        }

        public StringPrefEditorField<UserPreferencesEditor_> sports() {
            return stringField("sports");
        }

        public IntPrefEditorField<UserPreferencesEditor_> userId() {
            // Writes an int under userId, the type the reader's intField expects.
            return intField("userId");
        }

        public StringPrefEditorField<UserPreferencesEditor_> apiVersion() {
            return stringField("apiVersion");
        }

        public StringPrefEditorField<UserPreferencesEditor_> facebookId() {
            return stringField("facebookId");
        }

        public StringPrefEditorField<UserPreferencesEditor_> accessToken() {
            return stringField("accessToken");
        }

        public StringPrefEditorField<UserPreferencesEditor_> pendingUpdate() {
            return stringField("pendingUpdate");
        }

        public StringPrefEditorField<UserPreferencesEditor_> lastPlace() {
            return stringField("lastPlace");
        }

        public IntPrefEditorField<UserPreferencesEditor_> countInviteDialog() {
            // Storing -1 here reads back the same as the unset default.
            return intField("countInviteDialog");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> peopleInviteFriendsViewCancelled() {
            return booleanField("peopleInviteFriendsViewCancelled");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> userFollowingsInviteFriendsViewCancelled() {
            return booleanField("userFollowingsInviteFriendsViewCancelled");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> userFollowersInviteFriendsViewCancelled() {
            return booleanField("userFollowersInviteFriendsViewCancelled");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> showNewProposalShareAlert() {
            return booleanField("showNewProposalShareAlert");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> shareNewProposalOnFacebook() {
            return booleanField("shareNewProposalOnFacebook");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> shareNewProposalOnTwitter() {
            return booleanField("shareNewProposalOnTwitter");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> showNewUpdateShareAlert() {
            return booleanField("showNewUpdateShareAlert");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> shareNewUpdateOnFacebook() {
            return booleanField("shareNewUpdateOnFacebook");
        }

        public BooleanPrefEditorField<UserPreferencesEditor_> shareNewUpdateOnTwitter() {
            return booleanField("shareNewUpdateOnTwitter");
        }

        public StringPrefEditorField<UserPreferencesEditor_> twitterKeySecret() {
            return stringField("twitterKeySecret");
        }

        public StringPrefEditorField<UserPreferencesEditor_> twitterKeyToken() {
            // Last key pair; a new preference needs a reader method and an editor method with the
            // same key and value type.
            return stringField("twitterKeyToken");
        }

    }

}

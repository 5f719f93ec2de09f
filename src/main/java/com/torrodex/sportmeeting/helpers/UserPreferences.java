package com.torrodex.sportmeeting.helpers;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UserPreferences_ is generated from this interface. Method names become keys, so renaming one
 * leaves stored values unread. UNIQUE scope gives a single file named "UserPreferences".
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserPreferences {

    // API
    @DefaultString("")
    String apiId();
    @DefaultString("")
    String apiSecret();


    @DefaultInt(0)
    int needReloadAvatar();

    // USER
    @DefaultString("")
    String avatar();
    @DefaultString("")
    String sports();

    /**
     * 0 is returned while no user id has been stored.
     */
    @DefaultInt(0)
    int userId();

    @DefaultString("")
    String apiVersion();

    @DefaultString("")
    String facebookId();
    @DefaultString("")
    String accessToken();

    @DefaultString("")
    String pendingUpdate();

    // Última locación conocida del usuario.
    @DefaultString("")
    String lastPlace();

    /**
     * The default is -1, not 0, so a stored 0 can be told apart from never set.
     */
    @DefaultInt(-1)
    int countInviteDialog();

    @DefaultBoolean(false)
    boolean peopleInviteFriendsViewCancelled();

    @DefaultBoolean(false)
    boolean userFollowingsInviteFriendsViewCancelled();

    @DefaultBoolean(false)
    boolean userFollowersInviteFriendsViewCancelled();
    
    // Verdadero: Mostrar el mensaje para preguntar al usurio a donde quiere compartir su nueva propuesta
    @DefaultBoolean(false)
    boolean showNewProposalShareAlert();

    // Verdadero: Compartir por Facebook la nueva propuesta
    @DefaultBoolean(true)
    boolean shareNewProposalOnFacebook();

    // Verdadero: Compartir por Twitter la nueva propuesta
    @DefaultBoolean(true)
    boolean shareNewProposalOnTwitter();
    
 // Verdadero: Mostrar el mensaje para preguntar al usurio a donde quiere compartir su nueva actualizacion
    @DefaultBoolean(false)
    boolean showNewUpdateShareAlert();

    // Verdadero: Compartir por Facebook la nueva actualizacion
    @DefaultBoolean(true)
    boolean shareNewUpdateOnFacebook();

    // Verdadero: Compartir por Twitter la nueva actualizacion
    @DefaultBoolean(true)
    boolean shareNewUpdateOnTwitter(); 

    /**
     * The Twitter token and secret are stored as plain strings in this private preferences file.
     */
    @DefaultString("")
    String twitterKeySecret();

    @DefaultString("")
    String twitterKeyToken();


}

/*
 * Drives the sign-in screen, where the user can log in with email and password or through
 * Facebook, open registration, or ask for a password reminder by email. AndroidAnnotations injects
 * the views and extras, calls initView only after the layout is bound, and wires the click
 * handlers by view id. Email login runs performLogin, then validateData, then tryLogin and
 * AuthTask. Facebook login runs openActiveSession, then the status callback, a Graph "me" request
 * and FacebookAuthTask. On success both paths return RESULT_OK when loginForUrlScheme is set,
 * otherwise they start the main screen, and either way the activity finishes.
 */
package com.torrodex.sportmeeting.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.dialogs.ForgotPasswordDialogFragment;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.AuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.AuthResponseDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.FacebookAuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.PasswordReminderRequestDTO;
import com.torrodex.sportmeeting.tasks.auth.AuthTask;
import com.torrodex.sportmeeting.tasks.auth.FacebookAuthTask;
import com.torrodex.sportmeeting.tasks.auth.PasswordReminderTask;
import com.torrodex.sportmeeting.utils.ServiceUtil;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActionBarActivity implements ForgotPasswordDialogFragment.ForgotPasswordListener
{
	/**
	 * Request code for the registration screen; onActivityResult hands any other request code to
	 * the active Facebook session.
	 */
	private static final int REGISTER_REQUEST = 1;

	@ViewById EditText userText;
	@ViewById EditText passwordText;
	@ViewById Button loginButton;
	@ViewById Button registerButton;
	
	@ViewById TextView forgotText;
	@ViewById TextView registerText;

	@ViewById LinearLayout userLayout;
	@ViewById LinearLayout passwordLayout;

	Session mCurrentSession;
	
	/**
	 * When true, a successful login returns RESULT_OK to the caller instead of opening the main
	 * screen; it stays false when the starting intent carries no such extra.
	 */
	@Extra boolean loginForUrlScheme = false;
	private Facebook facebook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Takes a SHA digest of each signing certificate of the named package, Base64-encodes it
		// and writes it to the log at debug level; a missing package or digest algorithm is caught
		// with no action, so the screen still opens.
		try {
	        PackageInfo info = getPackageManager().getPackageInfo("com.torrodex.sportmeeting", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	            Log.d("KeyHash:", keyHash);
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	}
	
	/**
	 * Runs after injection, so the views used here and in initFonts are already bound.
	 */
	@AfterViews
	void initView() 
	{	
		/** Actionbar con logo */
		ActionBar mActionBar = getSupportActionBar();
		// getSupportActionBar can return null; when a bar exists, its title and icon are hidden
		// and the custom logo layout is shown instead.
		if(mActionBar != null) {
			mActionBar.setCustomView(R.layout.login_logo);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
		}
		
		// Prefills both fields from string resources, so validateData passes straight away
		// whenever those resources are non-empty.
		userText.setText(getString(R.string.default_user_name));
		passwordText.setText(getString(R.string.default_user_password));
		
		initFonts();
		
		//Sending Event
		Tracker.getInstance().sendView("Login general");
	}
	
	private void initFonts() {
		userText.setTypeface(App.FONT_LIGHT_ITALIC);
		passwordText.setTypeface(App.FONT_LIGHT_ITALIC);
		forgotText.setTypeface(App.FONT_LIGHT);
		loginButton.setTypeface(App.FONT_LIGHT);
		registerText.setTypeface(App.FONT_LIGHT);
	}

	@Click(R.id.loginButton)
	void login() 
	{
		performLogin();
	}
	
	/** 
	 * Inicializa una session de facebook
	 * @param allowLoginUI 		 true si la session se puede abrir con login
	 * @param callback 			 Nuestro StatusCallback
	 * @param readPermissions 	 Arrayo de permisos a leer del usuario
	 * @return 					 Nueva sesión
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> readPermissions)
	{
		Log.d("openActiveSession", "called");
		Session.OpenRequest openRequest = new Session	.OpenRequest(activity)
														.setPermissions(readPermissions)
														.setCallback(callback);
		
		Session newSession = new Session.Builder(activity).build();
		// A new session is opened and made active only if the SDK already loaded a cached token or
		// allowLoginUI is true; otherwise null is returned and the active session is left as it
		// was. It must be set active before openForRead so that onActivityResult can reach it
		// through Session.getActiveSession().
		if (SessionState.CREATED_TOKEN_LOADED.equals(newSession.getState()) || allowLoginUI) 
		{
			Session.setActiveSession(newSession);
	        newSession.openForRead(openRequest);
	        return newSession;
	    } 
		else return null;
	}
	
	@Click(R.id.facebookLogin)
	void loginFacebook()
	{
		// The SDK calls this on each session state change; only opened states go on to the Graph
		// "me" request, and closed or failed states do nothing.
		Session.StatusCallback statusCallback = new Session.StatusCallback() 
		{
			@Override
			public void call(final Session session, SessionState state, Exception exception) 
			{
				if (session.isOpened())
				{
					Request.newMeRequest(session, new Request.GraphUserCallback() 
					{
						@Override
						public void onCompleted(final GraphUser user, Response response) 
						{
							// A null user means the Graph request returned no user; then no
							// backend call is made and no message is shown.
							if (user != null)
							{
								FacebookAuthRequestDTO request = new FacebookAuthRequestDTO();
								request.setAccessToken(session.getAccessToken());
								request.setDeviceId("Deprecated, not sent anymore");
								request.setFacebookId(user.getId());
								
								// Sends the Facebook access token and user id to the backend, with
								// the loading layout shown while the task runs.
								new FacebookAuthTask(getBaseActivity(), R.layout.view_loading, -1, -1).execute(request, new TaskListener<FacebookAuthRequestDTO, AuthResponseDTO>() 
								{	
									@Override
									public void onServiceResponse(FacebookAuthRequestDTO request, AuthResponseDTO response, ResponseInfo responseInfo) 
									{
										if(ServiceUtil.isResponseSuccessful(responseInfo))
										{
											Tracker.getInstance().sendEvent("Login", "Login_Facebook");

											if(loginForUrlScheme)
											{
												setResult(RESULT_OK);
											} 
											else MainActivity_.intent(LoginActivity.this).start();
											
											LoginActivity.this.finish();
										}
										else
										{
											// A rejected backend login closes the session and
											// clears its token, so the next tap starts a fresh
											// Facebook login instead of reusing that token.
											session.closeAndClearTokenInformation();
											ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.login_facebook_error));
										}
									}
									@Override
									public void onServiceError(FacebookAuthRequestDTO request, Exception ex) 
									{
										ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
									}
								}); 
							}
						}
					}).executeAsync();
				}
			}
		};
		// allowLoginUI is true here, so openActiveSession always opens a session, and the Facebook
		// login UI can be shown when no token is cached.
		openActiveSession(LoginActivity.this, true, statusCallback, Arrays.asList(	"user_about_me", 
																					"email", 
																					"user_birthday"));
		Tracker.getInstance().sendView("Login Facebook");
	} 
	
	/**
	 * Realiza el inicio de sesion correspondiente
	 */
	void performLogin()
	{
		if ( validateData() == true)
		{
			//Se oculta el teclado
			final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the network request starts; both fields are passed in
			// turn.
			imm.hideSoftInputFromWindow(userText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
			
			AuthRequestDTO request = new AuthRequestDTO();
			request.setDeviceId("Deprecated, not sent anymore");
			request.setEmail(userText.getText().toString());
			request.setPassword(passwordText.getText().toString());
			tryLogin(request);
		}
	}
	/**
	 * Envía las credenciales al servicio de autenticación y gestiona la respuesta
	 */
	private void tryLogin(AuthRequestDTO request)
	{	
		// Every failure branch makes loginButton clickable again, while success finishes the
		// activity instead.
		new AuthTask(this, R.layout.view_loading, -1, R.string.loading).execute(request, new TaskListener<AuthRequestDTO, AuthResponseDTO>()
		{
			@Override
			public void onServiceError(AuthRequestDTO request, Exception ex)
			{
				loginButton.setClickable(true);
				ToastHelper.showErrorMessage(LoginActivity.this, getString(R.string.network_error));
			}
			
			@Override
			public void onServiceResponse(AuthRequestDTO request, AuthResponseDTO response, ResponseInfo responseInfo)
			{
				// The status code is checked before the body. 400 and 401 mark the fields red and
				// show the credentials error even when a body came back. A null body with any
				// other status gives the generic error. Only 200 with a body counts as success.
				// Any other status with a body, for example 500, only turns the fields red, with
				// no toast.
				if(responseInfo.getStatusCode() == 400 || responseInfo.getStatusCode() == 401)
				{
					showLoginError();
					ToastHelper.showErrorMessage(LoginActivity.this, getString(R.string.login_service_error));
					loginButton.setClickable(true);
				}
				else if(response == null)
				{
					loginButton.setClickable(true);
					ToastHelper.showErrorMessage(LoginActivity.this, getString(R.string.error));
				}
				else if(responseInfo.getStatusCode() == 200)
				{
					Tracker.getInstance().sendEvent("Login", "Login éxito");
					//Has iniciado sesión con éxito
					if(loginForUrlScheme)
					{
						setResult(RESULT_OK);
					} 
					else {
						// accessWithLogin(true) marks entry through this login, unlike the false
						// passed after registration in onActivityResult.
						MainActivity_.intent(LoginActivity.this).accessWithLogin(true).start();
					}
					LoginActivity.this.finish();
				}
				else
				{
					showLoginError();
				}
				
			}
		});
	}
	
	/**
	 * Comprueba los datos del formulario
	 */
	public boolean validateData()
	{
		boolean validationResult = true; 
		
		// Both fields must be non-empty, and whitespace counts as content, so a single space
		// passes. Valid input resets both layouts to the normal colour. If either field is empty,
		// both layouts turn red and false is returned.
		if(!userText.getText().toString().equals("") && !passwordText.getText().toString().equals(""))
		{
			userLayout.setBackgroundColor(getResources().getColor(R.color.decathlon_blue));
			passwordLayout.setBackgroundColor(getResources().getColor(R.color.decathlon_blue));
		}
		else 
		{
			showLoginError();
			validationResult = false;
		}
		return validationResult;
	}
	
	/**
	 * Colours both field layouts without saying which field failed; the next valid call to
	 * validateData restores the normal colour.
	 */
	private void showLoginError() {
		userLayout.setBackgroundColor(getResources().getColor(R.color.decathlon_red));
		passwordLayout.setBackgroundColor(getResources().getColor(R.color.decathlon_red));
	}

	@Click(R.id.forgotText)
	void forgotPassword(){
        // This activity implements the dialog's listener, whose callbacks are
        // onDialogPositiveClick and onDialogNegativeClick below.
        DialogFragment newFragment = new ForgotPasswordDialogFragment();
        newFragment.show(getSupportFragmentManager(), "forgotPasswordDialog");
	}
	
	@Click(R.id.registerText)
	void register(){
		Tracker.getInstance().sendEvent("Login", "Login_MeApunto");
		// Started for a result with REGISTER_REQUEST so that a successful sign-up can go straight
		// to the main screen.
		RegisterActivity_.intent(LoginActivity.this).startForResult(REGISTER_REQUEST);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog, String email) 
	{
		// Only an empty email is rejected locally; any other text, even malformed, is sent to the
		// reminder service.
		if(email.equals(""))
		{
			ToastHelper.showErrorMessage(this, getString(R.string.login_forgot_password_email_error));
		}
		else
		{
			PasswordReminderRequestDTO request = new PasswordReminderRequestDTO();
			request.setEmail(email);
			
			new PasswordReminderTask(getBaseActivity(), R.layout.view_loading, -1, -1).execute(request, new TaskListener<PasswordReminderRequestDTO, DefaultResponseDTO>()
			{
				@Override
				public void onServiceError(PasswordReminderRequestDTO request, Exception ex)
				{
					ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.network_error));
				}

				@Override
				public void onServiceResponse(PasswordReminderRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo)
				{
					// Any service response, whatever its status, shows the "email sent" message;
					// only onServiceError shows the network error.
					ToastHelper.showSuccessMessage(getBaseActivity(), getString(R.string.login_forgot_password_email_sent));
				}
			});		
	    }
	}

	/**
	 * Cancelling the dialog needs no action.
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) 
	{
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case REGISTER_REQUEST:
			{
				// Only RESULT_OK from registration opens the main screen and finishes this one; a
				// cancelled registration leaves the login screen showing.
				if(RESULT_OK == resultCode) {
					MainActivity_.intent(LoginActivity.this).accessWithLogin(false).start();
					LoginActivity.this.finish();
				}
			} break;
			default:
			{
				// Any other request code is passed to the active Facebook session so it can finish
				// its login flow; openActiveSession sets that session before opening it.
				Session.getActiveSession().onActivityResult(LoginActivity.this, requestCode, resultCode, data);
			}
		}
	}
}

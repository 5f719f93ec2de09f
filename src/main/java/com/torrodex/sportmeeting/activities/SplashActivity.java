/*
 * Chooses where the app starts. If a user is logged in, it calls the app-version service as a
 * check: status 200 opens the main screen, while any other status or an error falls back to login.
 * If no user is logged in, login opens after a three-second delay. The login path always clears
 * the stored user preferences first. Tracking is set up in onCreate and a session is measured on
 * each onResume.
 */
package com.torrodex.sportmeeting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.TapTapHelper;
import com.torrodex.sportmeeting.logic.UserLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetAppVersionResponseDTO;
import com.torrodex.sportmeeting.tasks.resources.GetAppVersionTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.WindowFeature;

@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_splash)
public class SplashActivity extends FragmentActivity {

	@AfterViews
	public void initViews() {
		if (UserLogic.getInstance().userLogged()) {
			checkAccessToken();
		} else {
			// The login screen opens only after the splash has been shown for 3000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadLogin();
				}
			}, 3000);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMobileAppTracker();
    }

	private void checkAccessToken() {
        // The version call serves as the session check, and its result decides between the main
        // screen and login.
        GetAppVersionTask getAppVersionTask = new com.torrodex.sportmeeting.tasks.resources.GetAppVersionTask(SplashActivity.this, -1, -1, -1);
        getAppVersionTask.execute(new DefaultRequestDTO(),new TaskListener<DefaultRequestDTO, GetAppVersionResponseDTO>() {
            @Override
            public void onServiceResponse(DefaultRequestDTO request,GetAppVersionResponseDTO response,ResponseInfo info) {
                if(info.getStatusCode() == 200){
                    MainActivity_.intent(SplashActivity.this).start();
                    // Finishing removes the splash from the back stack, so pressing back does not
                    // return to it.
                    finish();
                }else{
                    loadLogin();
                }
            }
            @Override
            public void onServiceError(DefaultRequestDTO request,Exception error) {
                loadLogin();
            }
        });
	}

	private void loadLogin() {
		// The stored preferences are wiped on every route into login, including when the check for
		// a logged-in user fails.
		App.getInstance().getUserPreferences().clear();
		Intent mainIntent = new Intent(this, LoginActivity_.class);
		startActivity(mainIntent);
		finish();
	}

    @Override
    public void onResume() {
        super.onResume();
        measureMobileAppTrackerSession();
    }


    private void initMobileAppTracker() {
        TapTapHelper.initTapTap(this);
    }

    private void measureMobileAppTrackerSession() {
        TapTapHelper.measureTapTap(this);
    }
}

/*
 * Wraps the inherited authentication calls so that, after a successful login or registration, the
 * returned API id and secret are saved to user preferences before any follow-up request is made.
 * Facebook and plain login both go through retrieveData. It also stores the Facebook token and id,
 * fetches the current user's profile and saves it through DecathlonLogic, then requests the app
 * version. Registration only saves the credentials and requests the app version. The nested holder
 * class creates the single instance lazily, on the first getInstance call.
 */
package com.torrodex.sportmeeting.logic;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.logic.base.BaseAuthLogic;
import com.torrodex.sportmeeting.model.dto.AuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.AuthResponseDTO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.FacebookAuthRequestDTO;
import com.torrodex.sportmeeting.model.dto.RegisterRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.utils.ServiceUtil;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.ResponseInfo;

public class AuthLogic extends BaseAuthLogic {

    private AuthLogic() {

    }

    @Override
    public AuthResponseDTO facebookAuth(FacebookAuthRequestDTO json, ResponseInfo responseInfo) throws ServiceException {
        AuthResponseDTO response = super.facebookAuth(json, responseInfo);
        retrieveData(json.getAccessToken(), json.getFacebookId(), response, responseInfo);
        return response;
    }

    @Override
    public AuthResponseDTO auth(AuthRequestDTO loginJson, ResponseInfo responseInfo) throws ServiceException {
        AuthResponseDTO response = super.auth(loginJson, responseInfo);
        // Plain login passes nulls, so any Facebook token and id stored by an earlier Facebook
        // login are overwritten with null.
        retrieveData(null, null, response, responseInfo);
        return response;
    }

    @Override
    public AuthResponseDTO register(RegisterRequestDTO loginJson, ResponseInfo responseInfo) throws ServiceException {
        AuthResponseDTO response = super.register(loginJson, responseInfo);
        if (ServiceUtil.isResponseSuccessful(responseInfo)) {
            App.getInstance().getUserPreferences().apiId().put(response.getApiId());
            App.getInstance().getUserPreferences().apiSecret().put(response.getApiSecret());
            ResourcesLogic.getInstance().getAppVersion(new DefaultRequestDTO(), responseInfo);
        }
        return response;
    }

    /**
     * Does nothing unless responseInfo reports success. The credentials are stored first because
     * DecathlonHelper.preExecute reads apiId and apiSecret from preferences to build the
     * Authorization header for the getUserInfo and getAppVersion calls that follow.
     */
    private void retrieveData(String accessToken, String facebookId, AuthResponseDTO response, ResponseInfo responseInfo) throws ServiceException {
        if (ServiceUtil.isResponseSuccessful(responseInfo)) {
            App.getInstance().getUserPreferences().apiId().put(response.getApiId());
            App.getInstance().getUserPreferences().apiSecret().put(response.getApiSecret());
            App.getInstance().getUserPreferences().accessToken().put(accessToken);
            App.getInstance().getUserPreferences().facebookId().put(facebookId);
            RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
            requestByUserIdDTO.setUserId("me");
            UserDTO userDTO = UserLogic.getInstance().getUserInfo(requestByUserIdDTO, responseInfo);
            DecathlonLogic.getInstance().updateUserInfo(userDTO);
            ResourcesLogic.getInstance().getAppVersion(new DefaultRequestDTO(), responseInfo);
        }
    }


    public static AuthLogic getInstance() {
        return AuthHolder.instance;
    }

    private static class AuthHolder {
        public static final AuthLogic instance = new AuthLogic();
    }

}

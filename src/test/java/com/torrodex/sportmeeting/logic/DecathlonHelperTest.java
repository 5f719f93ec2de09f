/*
 * Tests the Decathlon request path that runs from UserLogic and DecathlonHelper against the test
 * backend. While a user is signed in, requests are accepted. A level request for several users
 * returns one entry per user, in the order the ids were given. After DecathlonLogic is cleared,
 * the same profile call gets 401. The response filter is also checked on its own.
 */
package com.torrodex.sportmeeting.logic;

import static org.junit.Assert.assertEquals;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;
import com.weltebex.utils.ResponseInfo;

import org.junit.Test;

import java.util.Arrays;

import backend.State;

public class DecathlonHelperTest extends AppTestCase {

	/**
	 * Asks for the caller's profile with the id "me", which the backend resolves to the signed-in
	 * user. Only the status code left in the ResponseInfo matters to the test.
	 */
	private static ResponseInfo getMe() throws Exception {
		RequestByUserIdDTO request = new RequestByUserIdDTO();
		request.setUserId("me");
		ResponseInfo info = new ResponseInfo();
		UserLogic.getInstance().getUserInfo(request, info);
		return info;
	}

	@Test
	public void requestsCarryTheStoredCredentialsAndTheLevelsUserIds() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		addSport(me, "running", 2, null, null);
		addSport(ana, "running", 4, null, null);

		// The stored credentials sign each request.
		assertEquals(200, getMe().getStatusCode());

		// The levels of several users: their ids go in the query string.
		GetUsersSportInfoRequestDTO request = new GetUsersSportInfoRequestDTO();
		request.setSportName("running");
		request.setUserIds(Arrays.asList(me.id, ana.id));
		ResponseInfo info = new ResponseInfo();
		UserSportInfoListDTO levels = UserLogic.getInstance().getUsersSportInfo(request, info);
		assertEquals(200, info.getStatusCode());
		// The backend walks the userId parameters in order and writes each level with
		// String.valueOf. So the first entry is "me" with "2" and the second is Ana with "4".
		assertEquals(2, levels.getResult().size());
		assertEquals(Integer.valueOf(me.id), levels.getResult().get(0).getUserId());
		assertEquals("2", levels.getResult().get(0).getLevel());
		assertEquals(Integer.valueOf(ana.id), levels.getResult().get(1).getUserId());
		assertEquals("4", levels.getResult().get(1).getLevel());

		// Once the credentials are gone (log out), requests go unsigned and are refused.
		DecathlonLogic.getInstance().clear();
		assertEquals(401, getMe().getStatusCode());
	}

	@Test
	public void aTopLevelArrayIsWrappedAsResult() {
		// No backend answer is a bare array, so the filter is asked directly.
		assertEquals("{result:[{\"id\":1}]}", DecathlonHelper.getInstance().preprocessResponse("Comment", "getComments", " [{\"id\":1}]\n"));
		// An answer that is already an object passes through as it was. By contrast, the bare
		// array above comes back trimmed of its surrounding whitespace and wrapped under an
		// unquoted result key.
		assertEquals("{\"result\":[]}", DecathlonHelper.getInstance().preprocessResponse("Comment", "getComments", "{\"result\":[]}"));
	}
}

/*
 * Exchanges an authorization code for a Feedly token, then loads the user's profile with that
 * token's access value. Both results are stored only after both calls succeed, so on any failure
 * getToken and getProfile return null and the event carries the error.
 */
package com.evdario.soline.feedly.work.event;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.method.MethodAuth;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.API;
import com.evdario.soline.feedly.work.WorkEvent;

public class WorkAuthToken extends WorkEvent {

	//========================================================================================
	// Event - Param
	//========================================================================================
	private final String  _code;
	private       Token   _token;
	private       Profile _profile;
	
	//========================================================================================
	// Event - Constructor
	//========================================================================================
	public WorkAuthToken(String code) {
		_code = code;
	}
	
	//========================================================================================
	// Event - Method
	//========================================================================================
	public Token getToken() {
		return _token;
	}
	
	public Profile getProfile() {
		return _profile;
	}
	
	//========================================================================================
	// Function - Event
	//========================================================================================
	@Override
	protected void onExec(Context context) {
		try {

			// トークンを取得する。
			Token token = MethodAuth.getToken(_code,
				API.CLIENT.ID,
				API.CLIENT.SECRET,
				"com.evdario.soline.feedly.scheme.authcallback://index",
				null);
			
			// The profile call depends on the token, so these steps must stay in this order.
			Profile profile = MethodProfile.getProfile(new Feedly(token.getAccess()));
			
			// Assigned together, so a caller never sees a token without its profile.
			_token   = token;
			_profile = profile;
			
		} catch (Exception ex) {
			// The message comes from the resource only; unlike WorkServer subclasses, this event
			// consults no server error text.
			setError(context, R.string.work_event_err_1);
		}
	}
}

/*
 * Declares the login screen's own operation; an implementation reports a failed login by throwing
 * LoginException.
 */
package com.common.uiservice;

import com.android.base.exception.LoginException;
import com.android.base.view.UIService;
import com.android.common.communication.http.Parameters;

/**
 * The login screen.
 */
public interface UserLoginService extends UIService {

	void Login(Parameters parameters) throws LoginException;
}

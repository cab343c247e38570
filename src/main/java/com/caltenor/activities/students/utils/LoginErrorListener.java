package com.caltenor.activities.students.utils;

/**
 * Lets the AppAuth authorization listener report a failed sign-in back to the login screen.
 */
public interface LoginErrorListener {
	void onLoginError();

	void onNetworkDisconnected();
}

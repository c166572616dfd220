package com.sydevia.utils;

/**
 * How the user logs in: the login type (1 account, 2 visitor, 3 device hotspot, 5 WeChat) and whether it
 * goes over the Internet.
 */
public class LoginAttribute {
	private int mLoginType;
	private boolean mLoginByInternet;

	public void setLoginType(int loginType) {
		mLoginType = loginType;
	}

	public void setLoginByInternet(boolean byInternet) {
		mLoginByInternet = byInternet;
	}
}

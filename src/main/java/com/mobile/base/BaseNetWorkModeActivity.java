package com.mobile.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of every screen: an androidx activity (fragments, dialog fragments and permission requests
 * are hosted through it) that tells whether the screen is shown in a login mode.
 */
public abstract class BaseNetWorkModeActivity extends AppCompatActivity {

	protected boolean initLoginMode(boolean isLoginMode) {
		return false;
	}
}

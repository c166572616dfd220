package com.sydevia.componentview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of screen with its own view and lifecycle, hosted by an activity and attached to any
 * parent the host chooses.
 */
public interface ComponentViewBase {
	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	View getView();

	void onAttachViewToParent(ViewGroup parent);

	void onDetachViewFromParent();

	void DestroyView();

	Activity getActivity();
}

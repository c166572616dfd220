package com.mobile.base;

import android.os.Bundle;

/**
 * The two hooks every screen implements: MyOnCreate builds it, OnClicked gets the id of each click
 * that BaseActivity.onClick receives.
 */
public interface IBaseActivity {
	void MyOnCreate(Bundle savedInstanceState);

	void OnClicked(int viewId);
}

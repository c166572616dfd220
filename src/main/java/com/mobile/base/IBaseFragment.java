package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseFragment.onCreateView hands its arguments to MyOnCreate, which returns the fragment's view.
 */
public interface IBaseFragment {
	View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}

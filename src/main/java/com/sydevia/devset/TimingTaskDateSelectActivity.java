/*
 * Only sets the remote playback layout as its content; onCreate configures nothing else, and
 * initLoginMode returns false.
 */
package com.sydevia.devset;

import android.os.Bundle;

import com.mobile.base.BaseNetWorkModeActivity;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.XDlg;
import com.xm.csee.R;

public class TimingTaskDateSelectActivity extends BaseNetWorkModeActivity {
	private XTitleBar mTitleBar;
	
	private XDlg dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remoteplayback);
	}

    @Override
    protected boolean initLoginMode(boolean isLandscape) {return false;}
}

/*
 * Shows the activity_visit_login layout and does nothing more.
 */
package com.sydevia.activity;

import android.os.Bundle;

import com.mobile.base.BaseNetWorkModeActivity;
import com.xm.csee.R;

public class VisitLoginActivity extends BaseNetWorkModeActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_login);
    }

    /**
     * Returns false without acting on isVisitLogin.
     */
    @Override
    protected boolean initLoginMode(boolean isVisitLogin) {
        return false;
    }
}

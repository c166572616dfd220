/*
 * Shows the test layout and starts the AnimationsRecordView in it as soon as the activity is
 * created.
 */
package com.sydevia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ui.controls.AnimationsRecordView;
import com.xm.csee.R;

public class TestViewActivity extends AppCompatActivity {

    private AnimationsRecordView view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testview);
        view = findViewById(R.id.test);
        view.start();
    }
}

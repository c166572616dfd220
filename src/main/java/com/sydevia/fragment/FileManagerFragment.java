/*
 * Lets the user pick a firmware file and passes its path on. onClick starts the picker with the
 * storage root as the start folder and ".bin" as the filter. onActivityResult then shows the
 * returned path and forwards it to the host, which onAttach captures when it implements the
 * callback.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.xm.csee.R;
import com.sydevia.activity.FileManagerActivity;

/**
 * A "local upgrade" row: tapping it opens FileManagerActivity to pick a firmware file (".bin")
 * from the phone's storage; the chosen path is shown and handed to the host through
 * ChoiceFileCallBack (DevAboutSettingActivity then offers the upgrade by file).
 */
public class FileManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult; because the picker is started from this fragment,
     * its result is delivered to this fragment's onActivityResult.
     */
    private static final int REQUEST_CHOOSE_FILE = 4;
    private ChoiceFileCallBack mCallBack;
    private TextView mPathView;

    public interface ChoiceFileCallBack {
        void result(String path);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host does not implement ChoiceFileCallBack, and the chosen path is
        // then only shown.
        if (context instanceof ChoiceFileCallBack) {
            mCallBack = (ChoiceFileCallBack) context;
        }
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_file_manager, container, false);
        mPathView = mLayout.findViewById(R.id.file_manager_path);
        mLayout.findViewById(R.id.file_manager_row).setOnClickListener(this);
        return mLayout;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), FileManagerActivity.class);
        // Browsing starts at the external storage root; concatenating with an empty string turns
        // the File into its path text.
        intent.putExtra("cur_path", "" + Environment.getExternalStorageDirectory());
        intent.putExtra("file_suffix", ".bin");
        startActivityForResult(intent, REQUEST_CHOOSE_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an intent leaves both the shown path and the host
        // untouched.
        if (requestCode == REQUEST_CHOOSE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            // FileManagerActivity puts the shown path as a CharSequence.
            CharSequence path = data.getCharSequenceExtra("save_path");
            if (path != null) {
                mPathView.setText(path);
                if (mCallBack != null) {
                    mCallBack.result(path.toString());
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Nothing here calls the SDK, so results are ignored.
        return 0;
    }
}

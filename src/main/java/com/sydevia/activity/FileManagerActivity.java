/*
 * Lets the user browse the file system from a start folder and return a chosen path to the caller.
 * The intent extras "cur_path" and "file_suffix" give the start folder, which falls back to the
 * external storage root, and an optional required suffix. FileAdapter moves through folders on
 * item taps and onBack, and each step returns the new path shown in the label. OK returns that
 * label's text as "save_path" and is enabled only when no suffix is set or the shown path is a
 * non-directory ending in it.
 */
package com.sydevia.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.sdk.bean.StringUtils;
import com.xm.csee.R;
import com.sydevia.adapter.FileAdapter;

import java.io.File;

public class FileManagerActivity extends ListActivity{
    private String mCurPath = null;
    private FileAdapter mFileAdapter = null;
    private TextView mFilePath = null;
    private Button mBtnOk = null;
    private String mFileSuffix = null;	// 文件后缀
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_ui_lib_filemanager);
        
        mFilePath = (TextView)findViewById(R.id.xm_ui_lib_path);
        mFilePath.setText(""+Environment.getExternalStorageDirectory());
        mBtnOk = (Button)findViewById(R.id.xm_ui_lib_ok);
        
        initData();
        
        setListAdapter(mFileAdapter);
    }
    
    private void initData() {
        Intent intent = getIntent();
        mCurPath = intent.getStringExtra("cur_path");
        mFileSuffix = intent.getStringExtra("file_suffix");
        
        if (mCurPath == null)
            mCurPath = ""+Environment.getExternalStorageDirectory();
        
        // With no suffix any folder can be confirmed at once; with one, OK waits until a matching
        // file is picked.
        mBtnOk.setEnabled(StringUtils.isStringNULL(mFileSuffix));
        mFilePath.setText(mCurPath);
        mFileAdapter = new FileAdapter(this, mCurPath);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // onNext gives the path for the tapped row; when StringUtils.isStringNULL reports it
        // empty, the label and button stay as they were.
        String path = mFileAdapter.onNext(position);
        if (StringUtils.isStringNULL(path))
            return;

        File file = new File(path);
        mFilePath.setText(path);
        if (StringUtils.isStringNULL(mFileSuffix)) {
            mBtnOk.setEnabled(true);
        } else {
            // With suffix ".bin", "/sdcard/fw.bin" enables OK, while a folder, even one named
            // "x.bin", disables it; onBack applies the same rule.
            if (path.endsWith(mFileSuffix) && !file.isDirectory())
                mBtnOk.setEnabled(true);
            else
                mBtnOk.setEnabled(false);
        }
    }
    
    public void onBack(View view) {
        // Moves up one level through the adapter and updates the label and OK button the same way
        // as a row tap.
        String path = mFileAdapter.onPre();
        if (StringUtils.isStringNULL(path))
            return;
        
        File file = new File(path);
        mFilePath.setText(path);
        
        if (StringUtils.isStringNULL(mFileSuffix)) {
            mBtnOk.setEnabled(true);
        } else {
            if (path.endsWith(mFileSuffix) && !file.isDirectory())
                mBtnOk.setEnabled(true);
            else
                mBtnOk.setEnabled(false);
        }
    }
    
    public void onOk(View view) {
        Intent intent = new Intent();
        intent.putExtra("save_path", mFilePath.getText());
        // -1 equals Activity.RESULT_OK; onCancel finishes without setting a result, so the caller
        // gets RESULT_CANCELED.
        setResult(-1, intent);
        finish();
    }
    
    public void onCancel(View view) {
        finish();
    }
}

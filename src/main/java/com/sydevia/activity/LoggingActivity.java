/*
 * Shows the log file at PATH_LOGO/log.txt as a list of entries, newest first. An entry starts at a
 * line beginning with ">>" and takes in the lines that follow. The file is read once in MyOnCreate
 * and nothing reloads it later. Buttons clear the file and list or jump to either end, and the
 * title's right icon opens LoggingSettingActivity.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends BaseActivity {
    private ListView mContent;
    private ImageView back;
    private RelativeLayout title;
    private BaseAdapter contentAdapter;
    private int titleClickCount;
    private long titleclick;
    /**
     * Backs mAA. mAA stays null when the log file did not exist at creation, so clearing must
     * check it.
     */
    List<String> mDatas = new ArrayList<>();
    ArrayAdapter mAA = null;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LoggingActivity MyOnCreate");
        setContentView(R.layout.activity_logging);
        mContent = findViewById(R.id.listLog);
        findViewById(R.id.tv_logging_clear).setOnClickListener(this);
        findViewById(R.id.tv_Head).setOnClickListener(this);
        findViewById(R.id.tv_End).setOnClickListener(this);
        File file = new File(MyApplication.PATH_LOGO + "/log.txt");
        if (file.exists()) {
            String result = "";
            try (FileInputStream is = new FileInputStream(file)) {
                // The file is decoded as GBK text.
                InputStreamReader inputReader = new InputStreamReader(is, "gbk");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                // Each ">>" line closes the previous entry. For example, lines ">>A", "x", ">>B"
                // give ">>A\nx\n" and then ">>B\n". Inserting at index 0 puts the newest entry
                // first, and lines before the first ">>" form an entry of their own.
                while ((line = bufReader.readLine()) != null) {
                    if (line.startsWith(">>")) {
                        if (result.length() > 0) {
                            mDatas.add(0, result);
                        }
                        result = line + "\n";
                    } else {
                        result += line + "\n";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The last entry is only added here, also after a read error that cut the file short.
            if (result.length() > 0) {
                mDatas.add(0, result);
            }

            mAA = new ArrayAdapter(this, android.R.layout.simple_list_item_1, mDatas);
            mContent.setAdapter(mAA);
            // Scrolls to the last item, which is the oldest entry.
            mContent.smoothScrollToPosition(mContent.getCount() - 1);// 末尾
        }
        XTitleBar xtb_logging = (XTitleBar) findViewById(R.id.log_title);
        //点击事件
        xtb_logging.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        xtb_logging.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(LoggingActivity.this, LoggingSettingActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected boolean initLoginMode(boolean init) {

        return false;
    }

    @Override
    public void OnClicked(int viewId) {
        switch (viewId) {
            case R.id.tv_logging_clear:
                // Clearing removes the file and empties the shown list.
                File file = new File(MyApplication.PATH_LOGO + "/log.txt");
                if (file.exists()) {
                    file.delete();
                }
                mDatas.clear();
                if (mAA != null) {
                    mAA.notifyDataSetChanged();
                }
                break;
            case R.id.tv_Head:
                // Position 0 holds the newest entry and the last position the oldest.
                mContent.setSelection(0);
                break;
            case R.id.tv_End:
                mContent.setSelection(mContent.getCount() - 1);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}

/*
 * Shows a rename dialog with a title and a text field filled with the given text, and when OK is
 * tapped it passes the cleaned name to OnSetDevNameListener and closes. The title defaults to the
 * "modify_dev_name" translation when none is given. A listener must be set before OK is tapped,
 * because onClick calls it without checking for null.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;

public class ModifyNameDlg extends BaseDlg {
    private Context mContext;
    private View view;
    private Dialog mDlg;
    private TextView mTvOk;
    private TextView tvTitle;
    private EditText mEtDevName;
    private String text;
    private OnSetDevNameListener mOnSetDevNameListener;
    private String name;
    private String title;

    public ModifyNameDlg(Context context, String text) {
        mContext = context;
        this.text = text;
        init();
    }

    /**
     * The two-argument constructor leaves title null, so init falls back to the default title.
     */
    public ModifyNameDlg(Context context, String text, String title) {
        mContext = context;
        this.text = text;
        this.title = title;
        init();
    }

    private void init() {
        mDlg = new Dialog(mContext, R.style.SimpleDialog);
        view = LayoutInflater.from(mContext).inflate(R.layout.dlg_modify_devname, null);

        BaseActivity.InitItemLaguage(GetRootLayout(view));

        mDlg.setContentView(view);

        tvTitle = view.findViewById(R.id.modify_title);
        tvTitle.setText(title == null ? FunSDK.TS("modify_dev_name") : title);

        mEtDevName = (EditText) view.findViewById(R.id.dev_name);
        mEtDevName.setText(text);

        mTvOk = (TextView) view.findViewById(R.id.modify_ok);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_ok:
                // An empty field falls back to the hint, which is used without cleaning. Typed
                // text loses every double quote and backslash; for example My "cam"\1 becomes My
                // cam1.
                if (mEtDevName.getText().toString().isEmpty()) {
                    name = mEtDevName.getHint().toString();
                } else {
                    name = mEtDevName.getText().toString();
                    name = name.replace("\"", "");
                    name = name.replace("\\", "");
                }
                // The listener runs before dismiss, while the dialog is still showing.
                mOnSetDevNameListener.onSetDevName(name);
                mDlg.dismiss();
                break;
        }
    }


    public void show() {
        mDlg.show();
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    //提供外部设置设备名称的接口
    public interface OnSetDevNameListener {
        void onSetDevName(String name);
    }

    public void setDevNameListener(OnSetDevNameListener l) {
        mOnSetDevNameListener = l;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 and handles no SDK result.
        return 0;
    }
}

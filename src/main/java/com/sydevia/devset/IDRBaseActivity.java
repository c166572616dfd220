/*
 * Base for device screens that drive an IDRModel for the current device. MyOnCreate first calls
 * the subclass's initActivity, then shows the loading dialog, builds the model and starts it with
 * onCreate. Success dismisses the dialog and passes the isHome flag to createWeakResult, where
 * subclasses begin their own requests. Error -11301 opens a password dialog whose retry calls
 * onCreate again, and other errors show a toast. Activity restart, resume, stop and destroy are
 * forwarded to the model, and restart results go to restartWeakResult.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;

public abstract class IDRBaseActivity extends BaseActivity {
    /**
     * Created in MyOnCreate only after initActivity returns, so it is still null inside
     * initActivity; setIsHomeSendSleep must not be called from there.
     */
    private IDRModel mIDRModel;

    /**
     * Runs first in MyOnCreate, before the loading dialog and the model exist; subclasses set
     * their layout and views here.
     */
    protected abstract void initActivity();

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        initActivity();

        getLoadingDlg().show();
        mIDRModel = new IDRModel(this, 0, GetCurDevId());
        mIDRModel.onCreate(mCreateCallBack);
    }

    /**
     * Returns 0 without handling anything; subclasses that send FunSDK requests override it.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int v_code) {

    }

    /**
     * Called when model creation succeeds, after the loading dialog is closed, with the isHome
     * flag that the model reports.
     */
    protected abstract void createWeakResult(boolean isHome);

    /**
     * Default restart handling only closes the loading dialog that onRestart may have shown.
     */
    protected void restartWeakResult(boolean isHome) {

        getLoadingDlg().dismiss();
    }

    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isHome) {
            getLoadingDlg().dismiss();

            createWeakResult(isHome);
        }

        @Override
        public void onFail(int code) {
            getLoadingDlg().dismiss();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDlg().dismiss();
            // -11301 leads to the password dialog; every other code gets a generic failure toast.
            if(msg.arg1 == -11301) {
                passError(msg);
            }else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private CallBack<Boolean> mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isHome) {
            restartWeakResult(isHome);
        }

        @Override
        public void onFail(int code) {
            getLoadingDlg().dismiss();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDlg().dismiss();
            if(msg.arg1 == -11301) {
                passError(msg);
            }else {
                Toast.makeText(getApplicationContext(), "获取配置失败，请重试...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void passError(Message msg) {
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
            @Override
            public void onSendMsg(int msgID) {
                // The dialog's retry restarts model creation with the same callback, and the
                // loading text is shown only when onCreate returns true.
                if (mIDRModel.onCreate(mCreateCallBack)) {
                    getLoadingDlg().show(FunSDK.TS("Searching"));
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The loading dialog is shown only when onRestart returns true; the result then arrives at
        // mRestartCallBack.
        if (mIDRModel.onRestart(mRestartCallBack)) {
            getLoadingDlg().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDRModel.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIDRModel.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIDRModel.clear();
    }

    /**
     * Forwards to the model, so it must not be called before MyOnCreate has built mIDRModel.
     */
    public void setIsHomeSendSleep(boolean isHome){
        mIDRModel.setHomeSendSleep(isHome);
    }
}

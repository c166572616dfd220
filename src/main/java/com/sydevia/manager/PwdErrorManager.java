package com.sydevia.manager;

/**
 * The wrong-device-password case (-11301): the password prompt (XMPromptDlg, or ErrorManager with
 * a listener) stores the typed password with FunSDK.DevSetLocalPwd and then asks the screen, through
 * OnRepeatSendMsgListener, to send the failed request msgId again.
 */
public class PwdErrorManager {

    public interface OnRepeatSendMsgListener {
        void onSendMsg(int msgId);
    }
}

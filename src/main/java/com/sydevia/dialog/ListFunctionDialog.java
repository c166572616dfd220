/*
 * A dialog fragment that lists actions for the device at position: arm or disarm the alarm,
 * delete, set as default, messages, settings, share and close. Callers set position, the alarm
 * state and whether the alarm row shows before the view is built, because onCreateView reads them
 * only once. When a listener is set, each click dismisses the dialog and reports position to the
 * ItemOnClickListener, and delete first asks for confirmation through XMPromptDlg. The share row
 * is hidden unless the app's manifest metadata has DEVICE_SHARE_ENABLE set to true, and the
 * message row is always hidden.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;

public class ListFunctionDialog extends DialogFragment implements View.OnClickListener {

    private Activity mActivity;

    private ItemOnClickListener clickListener;
    View mLayout;
    /**
     * Passed unchanged to every callback; it stays 0 unless setPosition is called.
     */
    private int position = 0;
    //false 警戒模式 true 撤防模式
    private boolean mAlarmState = false;
    //默认显示，设置为false则隐藏
    private boolean mIsShowAlarm = true;

    public ListFunctionDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView and GetRootLayout, which both need the host activity.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout parameters from the XML are
        // not applied.
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService("layout_inflater");
        mLayout = mInflater.inflate(R.layout.list_function_dialog, null);

        //删除
        View devDelete = mLayout.findViewById(R.id.dev_delete);
        devDelete.setOnClickListener(this);

        View devSetByDef = mLayout.findViewById(R.id.dev_set_default);
        devSetByDef.setOnClickListener(this);

        //警戒与撤销
        View devLookHome = mLayout.findViewById(R.id.dev_look_home);
        devLookHome.setOnClickListener(this);

        //消息
        TextView devMess = mLayout.findViewById(R.id.dev_mess);
        devMess.setOnClickListener(this);

        //设置
        View devSet = mLayout.findViewById(R.id.dev_set);
        devSet.setOnClickListener(this);

        final PackageManager pm = mActivity.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // getBoolean gives false when the key is missing, so the share row shows only when the
            // flag is present and true.
            if (!bundle.getBoolean("DEVICE_SHARE_ENABLE")) {
                mLayout.findViewById(R.id.dev_share).setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //消息暂时隐藏
        mLayout.findViewById(R.id.dev_mess).setVisibility(View.GONE);
        //分享
        View devShare = mLayout.findViewById(R.id.dev_share);
        devShare.setOnClickListener(this);
        mLayout.findViewById(R.id.close).setOnClickListener(this);

        BaseActivity.InitItemLaguage(GetRootLayout(mLayout));


        // Keeps the row's original colours so the arming text can use them, while the disarming
        // text uses the theme colour.
        ColorStateList oldColor = ((TextView) mLayout.findViewById(R.id.dev_look_home)).getTextColors();
        if (mAlarmState) {
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setText(FunSDK.TS("Alarm_Disarming"));
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.theme_color));
        } else {
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setText(FunSDK.TS("Alarm_Arming"));
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setTextColor(oldColor);
        }

        // The alarm row and the view beside it are shown or hidden together.
        if (mIsShowAlarm) {
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.hide).setVisibility(View.VISIBLE);
        } else {
            ((TextView) mLayout.findViewById(R.id.dev_look_home)).setVisibility(View.GONE);
            mLayout.findViewById(R.id.hide).setVisibility(View.GONE);
        }
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnItemOnClickListener(ItemOnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no click does anything, not even close.
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.dev_look_home:
                    // Each action dismisses the dialog before its callback, so the callback can
                    // open another dialog.
                    dismiss();
                    clickListener.lookHome(position);
                    break;

                case R.id.dev_delete:
                    dismiss();
                    // delete(position) runs only from the prompt's confirm handler; the second
                    // handler is null.
                    XMPromptDlg.onShow(mActivity, FunSDK.TS("Delete_dev_tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.delete(position);
                        }
                    }, null, false);
                    break;

                case R.id.dev_set_default:
                    dismiss();
                    clickListener.setDefault(position);
                    break;

                case R.id.dev_mess:
                    dismiss();
                    clickListener.notifactionMessage(position);
                    break;

                case R.id.dev_set:
                    dismiss();
                    clickListener.set(position);
                    break;

                case R.id.dev_share:
                    dismiss();
                    clickListener.shareWithFamily(position);
                    break;
                case R.id.close:
                    dismiss();
                    break;
            }
        }
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setShowAlarmState(boolean isShow) {
        mIsShowAlarm = isShow;
    }

    public void setAlarmState(boolean isAlarm) {
        mAlarmState = isAlarm;
    }

    /**
     * Finds the root that InitItemLaguage is run on; it returns null when there is no layoutRoot
     * view and no focused view.
     */
    protected ViewGroup GetRootLayout(View v) {
        // R.id.layoutRoot 是每个 layout文件 的根layout 的id 必须设置，
        // 这样Activity不需重写GetRootLayout函数
        ViewGroup ll = (ViewGroup) v.findViewById(R.id.layoutRoot);
        // 如果没有设置，取当前焦点的父对象，这里默认当前焦点是根layout对象的字对象
        // 但此种方式不能完全信任，所以最好设置 layoutRoot
        if (ll == null) {
            View obj = mActivity.getCurrentFocus();
            if (null != obj) {
                ViewParent parent = obj.getParent();
                if (null != parent) {
                    ll = (ViewGroup) parent;
                    // The loop keeps the last parent that is a view group, the top of the views.
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        ll = (ViewGroup) parent;
                    }
                } else {
                    ll = (ViewGroup) obj;
                }
            }
        }
        return ll;
    }

    /**
     * One callback for each action row, and each receives the stored position.
     */
    public interface ItemOnClickListener {
        void setDefault(int pos);

        void delete(int pos);

        void lookHome(int pos);

        void notifactionMessage(int pos);

        void set(int pos);

        void shareWithFamily(int pos);
    }
}

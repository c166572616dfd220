package com.sydevia.fragment;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.SPUtil;

/**
 * Picks the ring this phone plays when the door bell calls (IDRVisitorActivity): the phone's
 * ringtone, the app's alarm or buzz sound, or none. Kept per device on the phone, like the call
 * vibration; a choice is played once as a preview. Shown over IDRBasicSettingActivity.
 */
public class IDRSelectRingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final int[] RING_IDS = {R.id.idr_ring_default, R.id.idr_ring_alarm, R.id.idr_ring_buzz, R.id.idr_ring_silent};
    private Ringtone mPreview;

    /** The stored choice of the device: 0 ringtone (default), 1 alarm, 2 buzz, 3 silent. */
    public static int getRing(Context context, String sn) {
        return SPUtil.getInstance(context).getSettingParam(sn + "IDR_CALL_RING", 0);
    }

    /** The sound of the device's call, null when it calls silently. */
    public static Uri getRingUri(Context context, String sn) {
        switch (getRing(context, sn)) {
            case 1:
                return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.info);
            case 2:
                return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tejia);
            case 3:
                return null;
            default:
                return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_idr_select_ring, container, false);
        ((XTitleBar) mLayout.findViewById(R.id.idr_ring_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                getParentFragmentManager().popBackStack();
            }
        });
        RadioGroup group = mLayout.findViewById(R.id.idr_ring_group);
        group.check(RING_IDS[getRing(getActivity(), GetCurDevId())]);
        group.setOnCheckedChangeListener(this);
        return mLayout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < RING_IDS.length; i++) {
            if (RING_IDS[i] == checkedId) {
                SPUtil.getInstance(getActivity()).setSettingParam(GetCurDevId() + "IDR_CALL_RING", i);
            }
        }
        stopPreview();
        Uri uri = getRingUri(getActivity(), GetCurDevId());
        if (uri != null) {
            mPreview = RingtoneManager.getRingtone(getActivity(), uri);
            if (mPreview != null) {
                mPreview.play();
            }
        }
    }

    private void stopPreview() {
        if (mPreview != null && mPreview.isPlaying()) {
            mPreview.stop();
        }
        mPreview = null;
    }

    @Override
    public void onDestroyView() {
        stopPreview();
        super.onDestroyView();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}

package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartanalyze.DetectAnalyze;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.drawgeometry.view.DrawGeometry;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the line or area of one smart-analysis rule over the live video (AlertSetPreviewFragment)
 * and turns that rule on or off. Saving sends the first "Detect.Analyze" entry with the drawn
 * vertices (scaled to 8192*8192) to the device, then hands the edited list back to
 * SmartAnalyzeActivity under the extra "bundle". type (= request code): 0 alert line, 1 alert area,
 * 2 goods stolen, 3 goods left behind; 0/1 belong to the perimeter module, 2/3 to the goods module.
 */
public class AlertSetActivity extends BaseActivity {
    private static final String[] TITLES = {"Alert_Line", "Alert_Area", "Goods_Stolen", "Goods_Retention"};
    /** Where each type keeps its vertices in the rule config. */
    private static final String[] VERTEX_KEYS = {"tripwire", "perimeter", "stolenobject", "abandumobject"};
    private ArrayList<DetectAnalyze> mDetectAnalyze;
    private int mType;
    private AlertSetPreviewFragment mPreview;
    private CheckBox mEnable;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        mDetectAnalyze = (ArrayList<DetectAnalyze>) getIntent().getSerializableExtra("DetectAnalyze");
        mType = getIntent().getIntExtra("type", 0);
        // The list is null when the config has not been read yet: nothing to edit.
        if (mDetectAnalyze == null || mDetectAnalyze.isEmpty()) {
            APP.ShowToast(FunSDK.TS("Data_exception"));
            finish();
            return;
        }
        XTitleBar title = (XTitleBar) findViewById(R.id.alert_set_title);
        title.setTitleText(FunSDK.TS(TITLES[mType]));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        title.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        mEnable = (CheckBox) findViewById(R.id.alert_set_enable);
        DetectAnalyze analyze = mDetectAnalyze.get(0);
        mEnable.setChecked(analyze.getModuletype() == getModule() && getRuleEnable(analyze.getRuleconfig()) == 1);
        findViewById(R.id.alert_set_revoke).setOnClickListener(this);
        // Added without a container: its view is created in onStart and put into the frame there.
        mPreview = (AlertSetPreviewFragment) getSupportFragmentManager().findFragmentByTag("alert_preview");
        if (mPreview == null) {
            mPreview = new AlertSetPreviewFragment();
            getSupportFragmentManager().beginTransaction().add(mPreview, "alert_preview").commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPreview != null && mPreview.getView() != null && mPreview.getView().getParent() == null) {
            ((ViewGroup) findViewById(R.id.alert_set_preview)).addView(mPreview.getView());
            // Any type other than TYPE_LINE draws a closed area.
            mPreview.setDrawGeometryType(mType == 0 ? DrawGeometry.TYPE_LINE : 1);
        }
    }

    /** Called by the preview when the drawing gains or loses its last undoable vertex. */
    public void changeRevokeState(boolean state) {
        findViewById(R.id.alert_set_revoke).setEnabled(state);
    }

    private int getModule() {
        return mType < 2 ? 0 : 1;
    }

    private int getRuleEnable(DetectAnalyze.RuleConfig rule) {
        switch (mType) {
            case 0: return rule.getPearule().getTripwireenable();
            case 1: return rule.getPearule().getPerimeterenable();
            case 2: return rule.getOscrule().getStolenenable();
            default: return rule.getOscrule().getAbandumenable();
        }
    }

    private void setRuleEnable(DetectAnalyze.RuleConfig rule, int enable) {
        switch (mType) {
            case 0: rule.getPearule().setTripwireenable(enable); break;
            case 1: rule.getPearule().setPerimeterenable(enable); break;
            case 2: rule.getOscrule().setStolenenable(enable); break;
            default: rule.getOscrule().setAbandumenable(enable); break;
        }
    }

    private void save() {
        DetectAnalyze analyze = mDetectAnalyze.get(0);
        List<Points> points = mPreview.getConvertPoint();
        boolean on = mEnable.isChecked();
        // A line needs its two ends, an area at least three corners.
        if (on && points.size() < (mType == 0 ? 2 : 3)) {
            APP.ShowToast(FunSDK.TS("Alert_Draw_Tip"));
            return;
        }
        if (on) {
            analyze.setModuletype(getModule());
        }
        setRuleEnable(analyze.getRuleconfig(), on ? 1 : 0);
        JSONObject entry = (JSONObject) JSON.toJSON(analyze);
        if (on) {
            String rule = getModule() == 0 ? "pearule" : "oscrule";
            entry.getJSONObject("ruleconfig").getJSONObject(rule).put(VERTEX_KEYS[mType], JSON.toJSON(points));
            mDetectAnalyze.set(0, JSON.toJavaObject(entry, DetectAnalyze.class));
        }
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        FunSDK.DevSetConfigByJson(GetId(), DataCenter.Instance().strOptDevID, "Detect.Analyze",
                HandleConfigData.getSendData(getFullName("Detect.Analyze"), entry), -1, 5000, 0);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.alert_set_revoke) {
            mPreview.revokeStep();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0 && msg.arg1 != -11401) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        if (msg.what == 5129) {
            if (msg.arg1 == -11401) {
                APP.ShowToastShort(FunSDK.TS("EE_DVR_OPT_REBOOT"));
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("DetectAnalyze", mDetectAnalyze);
            Intent data = new Intent();
            data.putExtra("bundle", bundle);
            setResult(RESULT_OK, data);
            finish();
        }
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }
}

/*
 * Shows a pet feeder's automatic and manual feeding plans in two stacked fragments and lets the
 * user add automatic plans. On start it asks the device for its feeder protocol version and stores
 * it in DataCenter. Only then does it request the plan book, whose entries are parsed into the
 * version 1 or version 2 bean list, sorted by time of day and handed to the auto fragment. New
 * plans returned by PetAddFeedingActivity are appended to the same list, re-sorted and pushed
 * again. Commands passed to sendData go to the device, and every reply arrives in OnFunSDKResult.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedMcuVerBean;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.fragment.AutoFragment;
import com.sydevia.fragment.ManualFragment;
import com.sydevia.xinterface.OPFeedBookListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetFeedingSettingActivity extends BaseActivity implements View.OnClickListener, OPFeedBookListener {
    private XTitleBar mTitle;
    private TextView mAutoText;
    private TextView mManualText;
    private View mAutoView;
    private View mManualView;
    private ImageView mAddImageView;
    private AutoFragment autoFragment;
    private ManualFragment manualFragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Plans read under protocol version 1, while listNew holds the version 2 form. Only the list
     * that matches DataCenter's mProtocolVer is filled. Both lists are shared by reference with
     * DataCenter before the add screen opens.
     */
    private List<FeedingAutoBean> list = new ArrayList<FeedingAutoBean>();
    public static final int ACTIVITY_RESULT_AUTO = 1;
    public static final int ACTIVITY_RESULT_MANUAL = 2;
    /**
     * Scratch fields for the two sort methods; they hold the last compared pair and the swapped
     * element, not state for other code.
     */
    Date parsedTime;
    Date nextParsedTime;
    String time;
    String nextTime;
    FeedingAutoBean bean = new FeedingAutoBean();
    /**
     * Parses only hours, minutes and seconds, so every parsed Date falls on the same epoch day and
     * getTime() orders plans by time of day.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    private List<FeedingAutoNewBean> listNew = new ArrayList<FeedingAutoNewBean>();
    FeedingAutoNewBean beanNew = new FeedingAutoNewBean();

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feeding_setting);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The feeder's protocol version first (the plans are read in its form), then command 2302
        // from its reply. The 2302 reply comes back as message 5131 with arg3 == 2302.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2326, "OPFeedMcuVer", -1, 5000, OPFeedMcuVerBean.setObject().toString().getBytes(), -1, 0);
        getLoadingDlg().show();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.add_feeding_title);
        mAutoText = (TextView) findViewById(R.id.checkText_auto);
        mManualText = (TextView) findViewById(R.id.checkText_manual);
        mAutoText.setOnClickListener(this);
        mManualText.setOnClickListener(this);
        mAutoView = findViewById(R.id.auto_view);
        mManualView = findViewById(R.id.manual_view);
        mAddImageView = (ImageView) findViewById(R.id.add_image);
        mAddImageView.setOnClickListener(this);

        // Both fragments are added once and kept, and chooseAutoFeeding only toggles container
        // visibility, so each fragment keeps its contents while hidden. autoFragment must exist
        // before the plan reply arrives, which holds because MyOnCreate runs initView before
        // initData.
        autoFragment = new AutoFragment();
        manualFragment = new ManualFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_feeding_auto,autoFragment);
        transaction.add(R.id.fragment_feeding_manual,manualFragment);
        transaction.commit();
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                startActivity(new Intent(PetFeedingSettingActivity.this, FeedingRecordActivity.class));
            }
        });
    }

    /**
     * Switches tabs by showing one tab's indicator and fragment container and setting the other's
     * to GONE, so the hidden one takes no space.
     */
    private void chooseAutoFeeding(boolean isAuto){
        if (isAuto){
            mAutoView.setVisibility(View.VISIBLE);
            mManualView.setVisibility(View.GONE);
            findViewById(R.id.fragment_feeding_auto).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_feeding_manual).setVisibility(View.GONE);
        }else {
            mAutoView.setVisibility(View.GONE);
            mManualView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_feeding_auto).setVisibility(View.GONE);
            findViewById(R.id.fragment_feeding_manual).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.checkText_auto:
                chooseAutoFeeding(true);
                // The add button applies only to automatic plans, so it is shown on the auto tab
                // and hidden on the manual tab.
                mAddImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.add_image:
                // Adding is refused once the version 1 list holds more than 100 plans; listNew's
                // size is not checked here.
                if (list.size() > 100){
                    Toast.makeText(this, "最多一百份", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent1 = new Intent(this, PetAddFeedingActivity.class);
                intent1.putExtra("auto",true);
                intent1.putExtra("mMode", 0);
                // The add screen receives the current plans through the DataCenter singleton
                // rather than the intent, as the same list objects this activity keeps editing.
                DataCenter.Instance().setList(list);
                DataCenter.Instance().setNewList(listNew);
                // onActivityResult keys on the result code, not on this request code.
                startActivityForResult(intent1,ACTIVITY_RESULT_AUTO);
                break;
            case R.id.checkText_manual:
                chooseAutoFeeding(false);
                mAddImageView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result closes the loading dialog first, errors included; the version branch below
        // reopens it for the follow-up request.
        getLoadingDlg().dismiss();
        // A negative arg1 marks a failed command: the error is shown and the message goes no
        // further.
        if(msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            case 5131: {
                if (msgContent.arg3 == 2302) {
                    try {
                        JSONObject json = new JSONObject(G.ToString(msgContent.pData));
                        JSONArray jsonArray = json.getJSONObject("OPFeedBook").getJSONArray("FeedBook");
                        // Only protocol versions 1 and 2 are handled; with any other stored
                        // version, a plan reply leaves both lists as they were.
                        if(DataCenter.Instance().mProtocolVer == 1) {
                            // The reply replaces the whole list, so plans added locally give way
                            // to the device's book.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FeedingAutoBean mFeedingAutoBean = new FeedingAutoBean();
                                mFeedingAutoBean.autoFeedingTime = jsonArray.getJSONObject(i).getString("Time");
                                mFeedingAutoBean.autoFeedingNum = jsonArray.getJSONObject(i).getInt("Servings");
                                mFeedingAutoBean.autoFeedingOpen = jsonArray.getJSONObject(i).getInt("Enable");
                                mFeedingAutoBean.RecDate = jsonArray.getJSONObject(i).getString("RecDate");
                                mFeedingAutoBean.RecTime = jsonArray.getJSONObject(i).getString("RecTime");
                                list.add(mFeedingAutoBean);
                            }
                            autoArrayList(list);
                            autoFragment.setList(list);
                        }else if(DataCenter.Instance().mProtocolVer == 2) {
                            listNew.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FeedingAutoNewBean mFeedingAutoNewBean = new FeedingAutoNewBean();
                                mFeedingAutoNewBean.autoFeedingTime = jsonArray.getJSONObject(i).getString("Time");
                                mFeedingAutoNewBean.autoFeedingNum = jsonArray.getJSONObject(i).getInt("Servings");
                                mFeedingAutoNewBean.autoFeedingOpen = jsonArray.getJSONObject(i).getInt("Enable");
                                mFeedingAutoNewBean.RecDate = jsonArray.getJSONObject(i).getString("RecDate");
                                mFeedingAutoNewBean.RecTime = jsonArray.getJSONObject(i).getString("RecTime");
                                mFeedingAutoNewBean.OldTime = jsonArray.getJSONObject(i).getString("OriTime");
                                mFeedingAutoNewBean.RepeatCount = jsonArray.getJSONObject(i).getInt("Repeat");
                                listNew.add(mFeedingAutoNewBean);
                            }
                            autoArrayNewList(listNew);
                            autoFragment.setNewList(listNew);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("OPFeedMcuVer".equals(msgContent.str)) {
                    DataCenter.Instance().mProtocolVer = com.alibaba.fastjson.JSON.parseObject(G.ToString(msgContent.pData))
                            .getJSONObject("OPFeedMcuVer").getIntValue("ProtocolVer");
                    FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2302, "OPFeedBook", -1, 5000, null, -1, 0);
                    getLoadingDlg().show();
                }
            }
        }
        return 0;
    }

    // Bubble sort by feeding time (HH:mm:ss)
    private void autoArrayList(List<FeedingAutoBean> autoList) {
        // Each pass carries the latest time toward the end. The j + 1 guard stops at the last
        // pair, since j can reach size - 1 on the first pass. Example: 08:00:00, 07:30:00,
        // 12:00:00 gives 07:30:00, 08:00:00, 12:00:00 after the first pass's swap at j = 0.
        for (int i = 0; i < autoList.size(); i++) {
            for (int j = 0; j < autoList.size() - i; j++) {
                if(j + 1 >= autoList.size())
                    break;
                time = autoList.get(j).autoFeedingTime;
                nextTime = autoList.get(j + 1).autoFeedingTime;
                try {
                    parsedTime = formatter.parse(time);
                    nextParsedTime = formatter.parse(nextTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                // Only a strictly earlier next time causes a swap, so plans with equal times keep
                // their order.
                if (nextParsedTime.getTime() < parsedTime.getTime()) {
                    bean = autoList.get(j);
                    autoList.set(j, autoList.get(j + 1));
                    autoList.set(j + 1, bean);
                }
            }
        }
    }

    // Bubble sort by feeding time (HH:mm:ss)
    private void autoArrayNewList(List<FeedingAutoNewBean> autoList) {
        // Same passes and edge cases as autoArrayList, applied to version 2 beans, sharing its
        // scratch fields and formatter.
        for (int i = 0; i < autoList.size(); i++) {
            for (int j = 0; j < autoList.size() - i; j++) {
                if(j + 1 >= autoList.size())
                    break;
                time = autoList.get(j).autoFeedingTime;
                nextTime = autoList.get(j + 1).autoFeedingTime;
                try {
                    parsedTime = formatter.parse(time);
                    nextParsedTime = formatter.parse(nextTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                if (nextParsedTime.getTime() < parsedTime.getTime()) {
                    beanNew = autoList.get(j);
                    autoList.set(j, autoList.get(j + 1));
                    autoList.set(j + 1, beanNew);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code ACTIVITY_RESULT_AUTO is handled, whatever the request code. The new
        // plan comes in the "data" extra and must match the bean type of the stored protocol
        // version.
        if (resultCode == ACTIVITY_RESULT_AUTO) {
            if(DataCenter.Instance().mProtocolVer == 1) {
                FeedingAutoBean autobean1 = (FeedingAutoBean) data.getSerializableExtra("data");
                // The new plan is appended and the whole list re-sorted, so the fragment receives
                // the plans in time order.
                list.add(autobean1);
                autoArrayList(list);
                autoFragment.setList(list);
            } else if(DataCenter.Instance().mProtocolVer == 2) {
                FeedingAutoNewBean autobeanNew = (FeedingAutoNewBean) data.getSerializableExtra("data");
                listNew.add(autobeanNew);
                autoArrayNewList(listNew);
                autoFragment.setNewList(listNew);
            }
        }
    }

    @Override
    protected boolean initLoginMode(boolean autoLogin) {
        return false;
    }

    @Override
    public void sendData(JSONObject mJsonObject, int op, String field) {
        // Sends the given JSON as command op under the field name with a 5000 ms timeout, and
        // shows no loading dialog. If op is 2302, the reply is parsed like the initial plan book.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), op, field, -1, 5000, mJsonObject.toString().getBytes(), -1, 0);
    }
}

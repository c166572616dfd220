/*
 * Drives a pet feeder's monitor screen with two tabs, automatic schedules and manual feeding,
 * inside a host PetMonitorActivity that acts as its OPFeedBookListener. Schedule rows live in list
 * or listNew, and DataCenter.mProtocolVer chooses which of the two, with its matching adapter, is
 * in use. The host pushes rows in through setList/addBean/editBean/deleteBean and their "New"
 * twins. Device commands, such as the manual feed built from the wheel's portion count, go out
 * through listener.sendData. sendSuccess then starts a Handler loop that counts portions up on the
 * two progress labels while a frame animation plays.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.adapter.AutoFeedingAdapter;
import com.sydevia.adapter.AutoFeedingNewAdapter;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedBookManualBean;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.widget.WheelView;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the OPFeedBookListener handed to
 * both adapters, so row actions are routed back through sendData.
 */
public class PetFeedingMonitorFragment extends BaseFragment implements View.OnClickListener, OPFeedBookListener {

    private XTitleBar xTitleBar;
    private RelativeLayout mAutoSelectRl;
    private RelativeLayout mManualSelectRl;
    private RelativeLayout mManualRl;
    private ListView listView;
    private TextView mAutoTip;
    private ImageView mAutoIv, mManualIv;
    private TextView mAutoTv, mManualTv;
    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult when opening the add-schedule screen.
     */
    public final static int ACTIVITY_RESULT_AUTO = 1;
    private AutoFeedingAdapter adapter;
    private AutoFeedingNewAdapter adapterNew;

    private ImageView mAddAutoFeeding;
    private ImageView mImageVideo;
    /**
     * Rows for protocol version 1; the same object is given to AutoFeedingAdapter, so it is only
     * ever mutated in place.
     */
    private List<FeedingAutoBean> list = new ArrayList<>();
    /**
     * Rows for protocol version 2, paired with AutoFeedingNewAdapter in the same way.
     */
    private List<FeedingAutoNewBean> listNew = new ArrayList<>();

    private TextView mFeedingStart, mFeedingFinish;
    private TextView mConfirm;

    private WheelView wheelView;
    /**
     * Portion counts offered by the wheel; num is always one of these, which is what lets
     * Integer.valueOf(num) be parsed safely elsewhere.
     */
    private static final String[] PORTION_COUNTS = new String[]{"1", "2", "3", "4", "5", "6", "7"};
    private SystemInfoBean mSystemInfo;
    private HandleConfigData<Object> mConfigData;
    private RelativeLayout relativeLayout;
    private AnimationDrawable animationDrawable;
    /**
     * This always holds one PORTION_COUNTS entry and starts at "1".
     */
    private String num = "1";
    /**
     * Set only when the attached activity implements OPFeedBookListener; confirm and sendData call
     * it directly.
     */
    private OPFeedBookListener listener;
    private Button mFeedingRecord;

    @Override
    public void onAttach(Activity activity) {
        // Kept because later click handlers need the host for resources, intents and finish().
        mActivity = activity;
        super.onAttach(activity);

        if (mActivity instanceof OPFeedBookListener) {
            listener = (OPFeedBookListener) mActivity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_pet_feeding_monitor, container, false);
        xTitleBar = (XTitleBar) mRoot.findViewById(R.id.pet_feeding_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                mActivity.finish();
                MyApplication.isPetMonistor = false;
            }
        });

        Log.d("apple","PetFeedingMonitorFragment");
        xTitleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Edit mode is stored on the host activity, not here, and the right-hand title
                // text flips between the edit and complete labels to match it.
                if (((PetMonitorActivity) mActivity).isEdit) {
                    ((PetMonitorActivity) mActivity).isEdit = false;
                    xTitleBar.setRightTitleText(FunSDK.TS("set_edit"));
                } else {
                    ((PetMonitorActivity) mActivity).isEdit = true;
                    xTitleBar.setRightTitleText(FunSDK.TS("Complete"));
                }
                // Only the adapter for the active protocol is refreshed, so its rows redraw in the
                // new edit state.
                if (DataCenter.Instance().mProtocolVer == 1) {
                    adapter.notifyDataSetChanged();
                } else if (DataCenter.Instance().mProtocolVer == 2) {
                    adapterNew.notifyDataSetChanged();
                }
            }
        });
        mFeedingRecord = (Button) mRoot.findViewById(R.id.button_feeding_record);
        mAutoSelectRl = (RelativeLayout) mRoot.findViewById(R.id.auto_select_rl);
        mManualSelectRl = (RelativeLayout) mRoot.findViewById(R.id.manual_select_rl);
        mManualRl = (RelativeLayout) mRoot.findViewById(R.id.manual_rl);
        mAutoTip = (TextView) mRoot.findViewById(R.id.auto_tip);
        mAutoIv = (ImageView) mRoot.findViewById(R.id.auto_image);
        mManualIv = (ImageView) mRoot.findViewById(R.id.manual_image);
        mAutoTv = (TextView) mRoot.findViewById(R.id.auto_textview);
        mManualTv = (TextView) mRoot.findViewById(R.id.manual_textview);
        listView = (ListView) mRoot.findViewById(R.id.auto_listview);

        // Both adapters are built up front, but setAdapter decides which one the ListView shows.
        adapter = new AutoFeedingAdapter(getContext(), list, this);
        adapterNew = new AutoFeedingNewAdapter(getContext(),listNew,this);
        mAddAutoFeeding = (ImageView) mRoot.findViewById(R.id.image_add_auto_feeding);
        mAddAutoFeeding.setOnClickListener(this);

        wheelView = (WheelView) mRoot.findViewById(R.id.wheelview);
        // Together with the selection handler below, this offset puts the selected index one ahead
        // of the PORTION_COUNTS position.
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(PORTION_COUNTS));
        wheelView.setSeletion(7);

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The listener's index is one past the PORTION_COUNTS position: index 1 maps to "1", and
                // index 7 maps to "7".
                num = PORTION_COUNTS[selectedIndex - 1];
                Log.d("zzzqqq","num==========>" + num);
            }
        });

        mConfirm = (TextView) mRoot.findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

        mAutoSelectRl.setOnClickListener(this);
        mManualSelectRl.setOnClickListener(this);
        mAutoIv.setOnClickListener(this);
        mFeedingRecord.setOnClickListener(this);

        mManualIv.setOnClickListener(this);
        mAutoTv.setOnClickListener(this);
        mManualTv.setOnClickListener(this);

        BaseActivity.InitItemLaguage(GetRootLayout(mRoot));

        relativeLayout = (RelativeLayout) mRoot.findViewById(R.id.relativeLayout_anim);
        relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);

        mFeedingFinish = (TextView) mRoot.findViewById(R.id.feeding_finish);
        mFeedingStart = (TextView) mRoot.findViewById(R.id.feeding_start);

        mImageVideo = (ImageView) mRoot.findViewById(R.id.image_feeding_video);
        mImageVideo.setOnClickListener(this);

        mConfigData = new HandleConfigData<>();

        try {
            // A value of 1 for this device ability hides the live-video button.
            if (FunSDK.GetDevAbility(DataCenter.Instance().strOptDevID, "OtherFunction/NotSupportMonitor") == 1) {
                mImageVideo.setVisibility(View.GONE);
            }
            // When mLoginSType is 3, the rule is stricter: any non-zero ability value hides the
            // button.
            if (DataCenter.Instance().mLoginSType == 3) {
                if (FunSDK.GetDevAbility(DataCenter.Instance().strOptDevID, "OtherFunction/NotSupportMonitor") != 0) {
                    mImageVideo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                //自定义分段数量
                JSONObject object = OPFeedBookManualBean.setObject(Integer.valueOf(num));
                listener.sendData(object, 2304, "OPFeedManual");

                // Restarts the feeding animation and zeroes both counters while the device works;
                // sendManualNum or sendSuccess later updates them.
                relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);
                animationDrawable = (AnimationDrawable) relativeLayout.getBackground();
                animationDrawable.start();

                mFeedingFinish.setText(String.valueOf(0));
                mFeedingStart.setText(String.valueOf(0));
                break;
            case R.id.auto_image:
            case R.id.auto_textview:
            case R.id.auto_select_rl:
                xTitleBar.setTitleText(FunSDK.TS("feeding_auto"));
                mManualRl.setVisibility(View.GONE);
                mAutoSelectRl.setBackgroundResource(R.color.pet_monitor_sel_bg);
                mManualSelectRl.setBackgroundResource(R.color.light_gray);
                mAutoIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_auto_nor));
                mAutoTv.setTextColor(mActivity.getResources().getColor(R.color.white));
                mManualIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_manual));
                mManualTv.setTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.theme_color));

                // This branch only ever shows the empty-list tip; hiding it is left to
                // setList/setNewList and the visibility setters.
                if (DataCenter.Instance().mProtocolVer == 1) {
                    if (list.isEmpty()) {
                        mAutoTip.setVisibility(View.VISIBLE);
                    }
                } else if (DataCenter.Instance().mProtocolVer == 2) {
                    if (listNew.isEmpty()) {
                        mAutoTip.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.manual_image:
            case R.id.manual_textview:
            case R.id.manual_select_rl:
                xTitleBar.setTitleText(FunSDK.TS("feeding_manual"));
                mManualRl.setVisibility(View.VISIBLE);
                mAutoSelectRl.setBackgroundResource(R.color.light_gray);
                mManualSelectRl.setBackgroundResource(R.color.pet_monitor_sel_bg);
                mAutoIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_auto));
                mAutoTv.setTextColor(mActivity.getResources().getColor(com.ui.libs.R.color.theme_color));
                mManualIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_manual_nor));
                mManualTv.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            case R.id.image_add_auto_feeding:
                if (DataCenter.Instance().mProtocolVer == 1) {
                    // Because the test is strictly greater than 100, a list of 100 rows still
                    // opens the add screen and 101 does not; the break inside the if leaves the
                    // whole switch.
                    if (list.size() > 100) {
                        Toast.makeText(mActivity, FunSDK.TS("pet_feeding_max"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Publishes the current rows through DataCenter so the add screen can read
                    // them.
                    DataCenter.Instance().setList(list);
                } else if (DataCenter.Instance().mProtocolVer == 2) {
                    if (listNew.size() > 100) {
                        Toast.makeText(mActivity, FunSDK.TS("pet_feeding_max"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    DataCenter.Instance().setNewList(listNew);
                }
                // Both edit positions are reset to -1, so the add screen is not treated as editing
                // an existing row.
                MyApplication.mPos = -1;
                MyApplication.mPosNew = -1;
                Intent intent = new Intent(mActivity, PetAddFeedingActivity.class);
                intent.putExtra("mMode",0);
                intent.putExtra("mUnit",DataCenter.Instance().mUnit);
                startActivityForResult(intent, ACTIVITY_RESULT_AUTO);
                MyApplication.isPetMonistor = false;
                break;
            case R.id.button_feeding_record:
                MyApplication.isPetMonistor = false;
                startActivity(new Intent(mActivity, FeedingRecordActivity.class));
                break;
            case R.id.image_feeding_video:
                // Hands the host's device ids, types and review handles to MonitorActivity, then
                // finishes the host so the pet screen does not stay on the stack.
                Intent intent1 = new Intent(getContext(), MonitorActivity.class);
                intent1.putExtra("devIds",((PetMonitorActivity)getContext()).mDevIds);
                intent1.putExtra("devTypes",((PetMonitorActivity)getContext()).mDevTypes);
                intent1.putExtra("reviewHandles",((PetMonitorActivity)getContext()).mReviewHandle);
                startActivity(intent1);
                ((PetMonitorActivity)getContext()).finish();
                MyApplication.isPetMonistor = false;
                break;

            default:
                break;

        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 is reported through ErrorManager; the result is 0 on both paths.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }

        return 0;
    }

    /**
     * Shows the done count in mFeedingFinish and num in mFeedingStart, then swaps the animation
     * for the static status bar. animationDrawable must already have been set by confirm or
     * sendSuccess.
     */
    public void sendManualNum(int num, int total) {
        mFeedingFinish.setText(String.valueOf(total));
        mFeedingStart.setText(String.valueOf(num));
        animationDrawable.stop();
        relativeLayout.setBackgroundResource(R.drawable.status_bar);
    }

    /**
     * Starts a simulated progress run for the portion count in num, driven by handler.
     * mFeedingStart begins at num, the remaining count, and mFeedingFinish begins at 0, the done
     * count.
     */
    public void sendSuccess() {

        relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);
        animationDrawable = (AnimationDrawable) relativeLayout.getBackground();
        animationDrawable.start();

        mFeedingFinish.setText(String.valueOf(0));
        mFeedingStart.setText(num);
        // Dropping any pending tick first keeps a repeated success from running two loops at once,
        // and handlerNum restarts from 0.
        handler.removeMessages(1);
        handlerNum = 0;
        handler.sendEmptyMessage(1);

    }

    public void addBean(FeedingAutoBean autoBean) {
        list.add(autoBean);
        adapter.notifyDataSetChanged();
    }

    public void addNewBean(FeedingAutoNewBean autoBean) {
        listNew.add(autoBean);
        adapterNew.notifyDataSetChanged();
    }

    public void editNewBean(FeedingAutoNewBean autoNewBean) {
        // Overwrites the row at MyApplication.mPosNew, so that field must hold a real index here;
        // the add path in onClick leaves it at -1.
        listNew.set(MyApplication.mPosNew, autoNewBean);
        adapterNew.notifyDataSetChanged();

    }

    public void editBean(FeedingAutoBean autoBean) {
        // Same rule as editNewBean, but indexed by MyApplication.mPos.
        list.set(MyApplication.mPos, autoBean);
        adapter.notifyDataSetChanged();
    }

    public void deleteBean(int position) {
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void deleteNewBean(int position) {
        listNew.remove(position);
        adapterNew.notifyDataSetChanged();
    }

    /**
     * Copies the given rows into the existing list object rather than replacing the field, so the
     * list handed to the adapter at creation stays the one being filled. It also shows the tip
     * when the result is empty.
     */
    public void setList(List<FeedingAutoBean> list) {
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }

        if (list.isEmpty()) {
            mAutoTip.setVisibility(View.VISIBLE);
        } else {
            mAutoTip.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setNewList(List<FeedingAutoNewBean> list) {
        this.listNew.clear();
        for (int i = 0; i < list.size(); i++) {
            this.listNew.add(list.get(i));
        }
        if (list.isEmpty()) {
            mAutoTip.setVisibility(View.VISIBLE);
        } else {
            mAutoTip.setVisibility(View.INVISIBLE);
        }
        adapterNew.notifyDataSetChanged();
    }


    /**
     * Only updates the empty-list tip and leaves the stored rows unchanged.
     */
    public void setVisibility(List<FeedingAutoBean> list) {
        if (list.isEmpty()) {
            mAutoTip.setVisibility(View.VISIBLE);
        } else {
            mAutoTip.setVisibility(View.INVISIBLE);
        }
    }

    public void setNewVisibility(List<FeedingAutoNewBean> list) {
        if (list.isEmpty()) {
            mAutoTip.setVisibility(View.VISIBLE);
        } else {
            mAutoTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the live backing list, not a copy; changes to it reach the adapter after the next
     * notifyDataSetChanged.
     */
    public List<FeedingAutoBean> getList() {
        return list;
    }

    public List<FeedingAutoNewBean> getNewList() {
        return listNew;
    }

    /**
     * Any version other than 1 or 2 leaves the ListView's adapter unchanged.
     */
    public void setAdapter(int version) {
        if (version == 1) {
            listView.setAdapter(adapter);
        } else if (version == 2) {
            listView.setAdapter(adapterNew);
        }
    }

    @Override
    public void sendData(JSONObject object, int msg, String action) {
        //从fragment到activity发送数据
        listener.sendData(object, msg, action);
    }

    // Portions counted so far by the feeding progress animation
    int handlerNum = 0;

    /**
     * Runs on the looper of the thread that builds the fragment, and message 1 is its only tick.
     * Trace for num "3": tick 1 just advances handlerNum to 1, tick 2 shows 1 done and 2 left, and
     * tick 3 shows 2 done and 1 left. Tick 4 stops the animation and shows 3 done and 0 left,
     * about 2.5 s after the first tick.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // num always holds one of the PORTION_COUNTS digits, so the parse cannot fail. Reaching it
            // ends the loop because no further message is posted.
            if (handlerNum == Integer.valueOf(num)) {
                // The finishing screen is only drawn when an animation exists, but handlerNum
                // stays at its target and the loop still ends because nothing is reposted.
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    relativeLayout.setBackgroundResource(R.drawable.status_bar);
                    handlerNum = 0;
                    mFeedingFinish.setText(num);
                    mFeedingStart.setText(String.valueOf(0));
                }
                return;
            }

            // The first tick, with handlerNum at 0, leaves the labels as sendSuccess set them.
            if (handlerNum != 0) {
                mFeedingFinish.setText(String.valueOf(handlerNum));
                mFeedingStart.setText(String.valueOf(Integer.valueOf(num) - handlerNum));
            }

            handlerNum++;

            // Each portion step lasts 840 ms, and a run of num portions takes num such delays
            // before the final tick.
            handler.sendEmptyMessageDelayed(1, 840);
        }
    };
}

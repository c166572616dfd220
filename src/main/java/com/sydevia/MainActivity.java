/*
 * The app's main screen: a bottom menu of five ButtonCheck tabs switches among fragments that
 * share one content container, hiding every known fragment and then showing or lazily adding the
 * chosen one. On creation it takes back fragments that the FragmentManager restored, registers a
 * receiver for device update broadcasts and opens the device tab. With login type 3 it asks FunSDK
 * for the SystemInfo config, and OnFunSDKResult stores the parsed reply in DataCenter. Back needs
 * two presses within two seconds to exit, and is ignored for 500 ms after each resume.
 */
package com.sydevia;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.activity.SnAddDevActivity;
import com.sydevia.fragment.DeviceFragment;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.MessageFragment;
import com.sydevia.fragment.OtherFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.VideoSquareFragment;
import com.sydevia.service.AlarmPushService;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.Define;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.SPUtil;

import java.util.Locale;

public class MainActivity extends BaseActivity implements
        VideoSquareFragment.BottomView {
    /**
     * Holds whatever fragment sat in the content container at the last back press.
     */
    private Fragment fragment;
    /**
     * Time in ms of the back press that last showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private AlarmPushService.DeviceUpdateReceiver mReceiver;
    /**
     * Each tab fragment stays null until it is first added or found among restored fragments;
     * setSelection and hideFragments treat null as "not yet in the container".
     */
    private Fragment mFragmentDeviceList;
    private Fragment mFragmentMessage;
    private VideoSquareFragment mFragmentVideoSquare;
    private Fragment mFragmentOther;
    private Fragment mFragmentLocal;
    private FragmentManager mFragmentManager;
    private ConstraintLayout mBottomMenu;
    private ButtonCheck mBcDevice;
    private ButtonCheck mBcMedia;
    private ButtonCheck mBcSquare;
    private ButtonCheck mBcOther;
    private ButtonCheck mBcLocal;
    /**
     * Set false on each resume and back to true 500 ms later; while false, onBackPressed ignores
     * the press.
     */
    private boolean mIsCanBack = true;
    /**
     * Only the resume delay is posted here, so onDestroy can clear it with
     * removeCallbacksAndMessages.
     */
    private Handler mHandler = new Handler();
    /**
     * Created only in the login type 3 branch of MyOnCreate, and used by OnFunSDKResult to parse
     * the SystemInfo reply.
     */
    private HandleConfigData<Object> mConfigData;


    @Override
    protected boolean initLoginMode(boolean isLogin) {
        return false;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initView();
        initListener();
        mFragmentManager = getSupportFragmentManager();
        // After a restore the FragmentManager re-adds the old fragments itself; storing them in
        // the fields keeps setSelection from adding a second copy of a tab over the restored one.
        for (Fragment f : mFragmentManager.getFragments()) {
            if (f instanceof DeviceFragment) {
                mFragmentDeviceList = f;
            } else if (f instanceof MessageFragment) {
                mFragmentMessage = f;
            } else if (f instanceof VideoSquareFragment) {
                mFragmentVideoSquare = (VideoSquareFragment) f;
                // The restored instance needs this activity set again as its BottomView so it can
                // toggle the bottom menu.
                mFragmentVideoSquare.setBottomView(this);
            } else if (f instanceof OtherFragment) {
                mFragmentOther = f;
            } else if (f instanceof LocalSettingFragment) {
                mFragmentLocal = f;
            } else if (f instanceof SquareLiveFragment) {
                // A live player brought back has lost the video square page that it plays for.
                mFragmentManager.beginTransaction().remove(f).commitNow();
            }
        }

        // 推送服务注册动态接收器
        mReceiver = new AlarmPushService.DeviceUpdateReceiver();
        // Only the "com.sydevia.update_device" action reaches the receiver; onDestroy unregisters
        // it, pairing each create with one destroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sydevia.update_device");
        registerReceiver(mReceiver, filter);

        // The device tab is the first page shown; onNewIntent later relies on its fragment
        // existing.
        setSelection(0);
        Log.e("apple", "update_type:mLoginSType" + DataCenter.Instance().mLoginSType);
        // Posted on a separate Handler, so onDestroy's removeCallbacksAndMessages on mHandler does
        // not cancel this logging.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e("apple", "update_type:" +
                        SPUtil.getInstance(MainActivity.this).getSettingParam("app_update_type", 0) +
                        "enable:" +
                        SPUtil.getInstance(MainActivity.this).getSettingParam("app_update_enable", true) +
                        "update:" + SPUtil.getInstance(MainActivity.this).getSettingParam("get_app_update", false)
                );
            }
        }, 1000L);

        // A pending serial left in DataCenter opens the add-by-SN screen, but only when it is
        // non-null and XUtils.isSn accepts it.
        if (DataCenter.Instance().mTurnToAddDevSN != null && XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
            openActivity(SnAddDevActivity.class);
        }
        // The reply to this request arrives later in OnFunSDKResult, which needs mConfigData to
        // already exist.
        if (DataCenter.Instance().mLoginSType == 3) {
            mConfigData = new HandleConfigData<>();
            Log.e("apple", "update_type:mLoginSType" + DataCenter.Instance().mLoginSType);
            FunSDK.DevGetConfigByJson(GetId(), "192.168.10.1", "SystemInfo"
                    , 1024, -1, 5000, 0);
        }
        SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", true);
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().addActivity(this);
        // Back presses that arrive within 500 ms of each resume are dropped by onBackPressed.
        mIsCanBack = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsCanBack = true;
            }
        }, 500);
        super.onResume();
    }

    /**
     * Square tab visibility is decided twice and the locale check wins: only a zh language with CN
     * country and videoSquareDisplay true shows it, so with en-US the tab is hidden even when
     * IS_NEUTRAL and videoSquareDisplay would leave it visible.
     */
    private void initView() {
        mBottomMenu = findViewById(R.id.main_activity_bottom_menu_rl);
        mBcDevice = findViewById(R.id.devicelist);
        mBcMedia = findViewById(R.id.media);
        mBcSquare = findViewById(R.id.videosquare);
        mBcOther = findViewById(R.id.other);
        mBcLocal = findViewById(R.id.personal);
        // When IS_NEUTRAL is false the local settings tab is hidden; otherwise the other tab is
        // hidden instead.
        if (!Define.IS_NEUTRAL) {
            mBcLocal.setVisibility(View.GONE);
        } else {
            if (!MacroUtils.videoSquareDisplay(this)) {
                mBcSquare.setVisibility(View.GONE);
            }
            mBcOther.setVisibility(View.GONE);
        }
        //判断是否是中国
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {//判断是否是中国
                if (!MacroUtils.videoSquareDisplay(this)) {
                    mBcSquare.setVisibility(View.GONE);
                } else {
                    mBcSquare.setVisibility(View.VISIBLE);
                }
            } else {
                mBcSquare.setVisibility(View.GONE);
            }
        } else {
            mBcSquare.setVisibility(View.GONE);
        }
    }

    private void initListener() {

        // Tabs map to indexes 0 device, 1 media, 2 square, 3 other, 4 local in setSelection.
        mBcDevice.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                setSelection(0);
                return false;
            }
        });
        mBcMedia.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                setSelection(1);
                return false;
            }
        });
        mBcSquare.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                setSelection(2);
                return false;
            }
        });
        mBcOther.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                setSelection(3);
                return false;
            }
        });
        mBcLocal.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                setSelection(4);
                return false;
            }
        });
    }

    @Override
    public void OnClicked(int viewId) {
    }

    /**
     * Every button is cleared and every existing fragment hidden in the same transaction, then
     * only the chosen one is shown or created; an index outside 0 to 4 leaves all tabs hidden and
     * unchecked.
     */
    private void setSelection(int index) {
        clearSeletion();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                mBcDevice.setBtnValue(1);
                if (mFragmentDeviceList == null) {
                    mFragmentDeviceList = new DeviceFragment();
                    transaction.add(com.ui.libs.R.id.content, mFragmentDeviceList);
                } else {
                    transaction.show(mFragmentDeviceList);
                }
                break;
            case 1:
                mBcMedia.setBtnValue(1);
                if (mFragmentMessage == null) {
                    mFragmentMessage = new MessageFragment();
                    transaction.add(com.ui.libs.R.id.content, mFragmentMessage);
                } else {
                    ((MessageFragment) mFragmentMessage).initdata();
                    transaction.show(mFragmentMessage);
                }
                break;
            case 2:
                mBcSquare.setBtnValue(1);
                if (mFragmentVideoSquare == null) {
                    mFragmentVideoSquare = new VideoSquareFragment();
                    // The callback is set before the fragment is added so it can drive the bottom
                    // menu from its first use.
                    mFragmentVideoSquare.setBottomView(this);
                    transaction.add(com.ui.libs.R.id.content, mFragmentVideoSquare);
                } else {
                    transaction.show(mFragmentVideoSquare);
                }
                break;
            case 3:
                mBcOther.setBtnValue(1);
                if (mFragmentOther == null) {
                    mFragmentOther = new OtherFragment();
                    transaction.add(com.ui.libs.R.id.content, mFragmentOther);
                } else {
                    transaction.show(mFragmentOther);
                }
                break;
            case 4:
                mBcLocal.setBtnValue(1);
                if (mFragmentLocal == null) {
                    mFragmentLocal = new LocalSettingFragment();
                    transaction.add(com.ui.libs.R.id.content, mFragmentLocal);
                } else {
                    transaction.show(mFragmentLocal);
                }
                break;
        }
        // commit runs asynchronously, so fragments added here are not yet in the FragmentManager
        // right after this returns.
        transaction.commit();
    }

    /**
     * Unchecks all five buttons so only the one setSelection sets afterwards stays checked.
     */
    private void clearSeletion() {
        mBcDevice.setBtnValue(0);
        mBcMedia.setBtnValue(0);
        mBcSquare.setBtnValue(0);
        mBcOther.setBtnValue(0);
        mBcLocal.setBtnValue(0);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mFragmentDeviceList != null) {
            transaction.hide(mFragmentDeviceList);
        }
        if (mFragmentMessage != null) {
            transaction.hide(mFragmentMessage);
        }
        if (mFragmentVideoSquare != null) {
            transaction.hide(mFragmentVideoSquare);
        }
        if (mFragmentOther != null) {
            transaction.hide(mFragmentOther);
        }
        if (mFragmentLocal != null) {
            transaction.hide(mFragmentLocal);
        }
    }

    public void onShowBottom() {
        // The show animation plays on every call, even when the menu was already visible.
        if (mBottomMenu.getVisibility() != View.VISIBLE) {
            mBottomMenu.setVisibility(View.VISIBLE);
        }
        Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        mBottomMenu.startAnimation(mShowAction);
    }

    public void onHideBottom() {
        // Hiding is immediate, with no animation.
        if (mBottomMenu.getVisibility() != View.GONE) {
            mBottomMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending mIsCanBack reset so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        // A SquareLiveFragment in the content container takes the back press first, before the
        // resume guard and exit logic.
        fragment = getSupportFragmentManager().findFragmentById(com.ui.libs.R.id.content);
        if (fragment instanceof SquareLiveFragment) {
            ((SquareLiveFragment) fragment).backPressed();
            return;
        }
        if (!mIsCanBack) {
            return;
        }
        // A second back press within two seconds exits the app
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            // Example: mExitTime 0 and a press at 10000 ms gives 10000 > 2000, so the toast shows
            // and mExitTime becomes 10000; a press at 11500 gives 1500, which takes the exit
            // branch.
            mExitTime = System.currentTimeMillis();
        } else {
            // Exiting stops the download service and empties the shared download list before
            // finishing and shutting down the app.
            stopService(new Intent(this, VideoDownLoadService.class));
            if (DataCenter.Instance().mDownloadList != null) {
                DataCenter.Instance().mDownloadList.clear();
            }
            finish();
            MyApplication.getInstance().exit();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Log.d("-apple-arg1:", msg.arg1 + "--");
        switch (msg.what) {
            case 5128:
                if ("SystemInfo".equals(msgContent.str)) {
                    // The reply JSON in pData is parsed into a SystemInfoBean; if parsing fails,
                    // DataCenter is left unchanged.
                    if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean cfg = (SystemInfoBean) mConfigData.getObj();
                        Log.d("apple-Get", "1JSON-sw:" + cfg.getSoftWareVersion());
                        // The device serial from the reply is the key for both stored records and
                        // also becomes strOptDevID, with msg.arg2 passed through unchanged.
                        DataCenter.Instance().UpdateDeviceInfo(cfg.getSerialNo(), cfg, msg.arg2);
                        String sw = cfg.getSoftWareVersion();
                        DataCenter.Instance().setSystemInfo(cfg.getSerialNo(), cfg);
                        DataCenter.Instance().strOptDevID = cfg.getSerialNo();
                        Log.d("apple-Get", "2JSON-sw:" + sw);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onBottomView(int v) {
        // The value is applied as given, such as View.VISIBLE or View.GONE, with no animation, to
        // the same view that mBottomMenu holds.
        findViewById(R.id.main_activity_bottom_menu_rl).setVisibility(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-sorts the device list on each new intent; the cast needs mFragmentDeviceList set,
        // which setSelection(0) in MyOnCreate ensures.
        super.onNewIntent(intent);
        ((DeviceFragment) mFragmentDeviceList).sortDeviceList();
    }
}

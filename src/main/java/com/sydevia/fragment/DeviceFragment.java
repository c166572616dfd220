/*
 * Shows the user's devices in two interchangeable lists, a detailed one and a drag-sortable simple
 * one, both fed from DataCenter's device list through DeviceManager, and turns taps on them into
 * live view, playback, settings, sharing, alarm and feeding actions. Setup spans the lifecycle:
 * MyOnCreate looks up views, derives the pet photo paths and registers the device update receiver;
 * onActivityCreated loads the cached sort order and default pet device, runs init, and then sorts
 * the list; each onResume pushes DataCenter's list to both adapters. Type 21 devices are routed
 * through IDRDevListPresenter, which wakes a sleeping device before a tap may open it. Replies to
 * FunSDK requests arrive in OnFunSDKResult, where mSeqDevIds maps each request's sequence number
 * back to its device. The title image also acts as a pet photo picker: a gallery or camera result
 * goes through a crop screen and back into setPic.
 */
package com.sydevia.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.presenter.IDRDevListPresenter;
import com.sydevia.activity.AddDeviceActivity;
import com.sydevia.activity.MainCropActivity;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.PersonalCenterActivity;
import com.sydevia.activity.PetInformationActivity;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.activity.SnAddDevActivity;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.adapter.DeviceListAdapter;
import com.sydevia.adapter.DeviceListAdapterBase;
import com.sydevia.adapter.DeviceListAdapterSimple;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.dialog.DazzlingDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.DeviceManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.DeviceMainGuideHover;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;
import com.sydevia.xinterface.DeviceRefreshListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the DeviceManager UI callbacks, the adapters' function-click and refresh callbacks,
 * list item clicks and the function dialog's item callbacks, so most entry points end in the
 * shared helpers onFunClick, openChannel and openChannelNew.
 */
public class DeviceFragment extends BaseFragment implements DeviceManager.OnUpdateUIListener, DevFunClickListener, AdapterView.OnItemClickListener, DeviceRefreshListener, ListFunctionDialog.ItemOnClickListener {
    /**
     * Created in initData. Its mDeviceList is reassigned by onUpdateListView and sortDeviceList,
     * and the position-based handlers index that list, so their positions must match the rows the
     * adapters show.
     */
    private DeviceManager mDevManager;

    private DragSortController mController;

    private Activity mActivity;
    private XTitleBar mTitle; // 标题栏
    private DragListView mSimpleDeviceList; // 简洁模式设备列表视图
    private ListFunctionDialog mListFunctionDialog;

    private MyListView mLvDev; // 设备列表视图
    /**
     * Declared as the base type but built as DeviceListAdapter in initData, which is why the door
     * bell calls cast it.
     */
    private DeviceListAdapterBase mDevAdapter;
    private DeviceListAdapterSimple mSimpleDevAdapter;
    private LinearLayout mLayoutAdd;

    private ImageView addImage, titleImage;
    private AlertDialog mDialog;

    /**
     * Overwritten from SPUtil in onActivityCreated before initListener reads it; toggled by the
     * left title button only when Define.IS_NEUTRAL is set.
     */
    private boolean mSimpleViewMode = true; // true为简洁列表模式
    /**
     * Divider height in pixels for the detailed list, applied in initData.
     */
    private int mOrgDivHeight = 10;
    /**
     * True while the simple list is in drag-to-sort mode; onItemClick and feedPlanClick ignore
     * taps from the simple list while it is set.
     */
    private boolean mDragEnable = false;

    /**
     * 拖拽排序
     */
    private String mCacheSortFileName;
    /**
     * Device SNs in their saved order, read from the sort cache file in onActivityCreated and
     * rewritten by saveSortInfo; when nothing is cached it stays null and getSortOrderNum ranks
     * every device -1.
     */
    private List<String> mDevIdList;

    /**
     * SN of the default pet device, cached in the file named by petDevIdPath; init clears it when
     * that SN is no longer in the device list.
     */
    private String petDevice = "";
    private String petDevIdPath = "pet_devid";

    /**
     * Request codes for gallery pick, camera capture and crop; onActivityResult tells the three
     * results apart by them.
     */
    private static int RESULT_LOAD_IMAGE = 10;
    private static int RESULT_TAKE_IMAGE = 11;
    private static int RESULT_CROP_IMAGE = 12;
    /**
     * petPhotoPath holds the cropped photo that setPic shows, petPhotoPathTemp the uncropped copy
     * handed to the crop screen, and petPhotoPathUri the file the camera writes into.
     */
    private String petPhotoPath = "";
    private String petPhotoPathTemp = "";
    private String petPhotoPathUri = "";

    /**
     * Parses SystemFunction replies in OnFunSDKResult; the bean is read back with getObj right
     * after getDataObj succeeds.
     */
    private HandleConfigData<SystemFunctionBean> mConfigData = new HandleConfigData<SystemFunctionBean>();
    /**
     * Maps the sequence number sent with a FunSDK request to its device SN so a reply can be
     * matched to its device. nextSeq adds entries, and SystemFunction and OPFeedManual replies
     * remove theirs.
     */
    private Map<Integer, String> mSeqDevIds = new HashMap<Integer, String>();
    /**
     * Next sequence number handed out by nextSeq, starting at 1.
     */
    private int mNextSeq = 1;

    @Override
    public void onAttach(Activity activity) {
        // Used as the context for dialogs, toasts and intents throughout the fragment.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * A long press on the detailed list opens a dialog with two actions: one confirms and then
     * removes the device at that row, the other stores the row's SN as the default pet device in
     * the same cache file that setDefault writes.
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final DazzlingDlg dazDlg = new DazzlingDlg(mActivity);
            dazDlg.setText2Listener(new DazzlingDlg.OnSetText2Listener() {
                @Override
                public void onText2() {
                    dazDlg.dismiss();
                    XMPromptDlg.onShow(mActivity, FunSDK.TS("Delete_dev_tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDevManager.removeDev(position);
                        }
                    }, null, false);
                }
            });

            dazDlg.setText1Listener(new DazzlingDlg.OnSetText1Listener() {
                @Override
                public void onText1() {
                    CacheUtil.saveObjectToFile(getContext(), mDevManager.mDeviceList.get(position).getSN(), petDevIdPath);
                    dazDlg.dismiss();
                }
            });
            dazDlg.setSelectDlg(DazzlingDlg.DEVICE_SET);
            dazDlg.show();
            return true;
        }
    };
    /**
     * Pull-down on the detailed list asks DeviceManager to reload; the refresh indicator is
     * stopped in onUpdate act 2 or in onResetRefreshLayout.
     */
    private MyListView.IXListViewListener mPullDownRefresh = new MyListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            mDevManager.refreshList();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Row callbacks from both adapters; each position indexes mDevManager.mDeviceList.
     */
    private DeviceListAdapter.IDRListener mIDRListener = new DeviceListAdapter.IDRListener() {
        @Override
        public int getState(String sn) {
            // Until idrInit creates the presenter, every device reports state 0.
            if (mIDRDevListPresenter == null) {
                return 0;
            }
            return mIDRDevListPresenter.getIDRState(sn);
        }

        @Override
        public void feedPlan(int position, ViewGroup parent) {
            Log.d("apple-device", "feedplan-click :" + position);
            // A null view is passed, so once feedPlanClick reaches its view check it takes the
            // simple-page play branch for devices that are not type 21.
            feedPlanClick(( AdapterView ) parent, null, position, 0);
        }

        @Override
        public void devSetting(int type, int position) {
            onFunClick(type,position);
        }

        @Override
        public void devPlayBack(int position) {
            // Records the chosen device in DataCenter's current-device fields and passes its id
            // and type as extras; idrStartPlay is 0 here, while the door bell settings path in
            // onFunClick passes 1.
            DataCenter.Instance().mDevType = mDevManager.mDeviceList.get(position).st_7_nType;
            DataCenter.Instance().strOptDevID = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
            DataCenter.Instance().setCurrentSDBDeviceInfo(mDevManager.mDeviceList.get(position));
            Intent intent = new Intent(mActivity, PlayBackActivity.class);
            intent.putExtra("devId", DataCenter.Instance().strOptDevID);
            intent.putExtra("devType", DataCenter.Instance().mDevType);
            intent.putExtra("idrStartPlay", 0);
            startActivity(intent);
        }

        @Override
        public void devDelete(int position) {
            XMPromptDlg.onShow(mActivity, FunSDK.TS("Delete_dev_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDevManager.removeDev(position);
                }
            }, null, false);
        }

        @Override
        public void devFeed(int position) {
            // Builds the manual feed request for one serving as a JSON body named OPFeedManual,
            // which is sent as raw bytes.
            JSONObject mOPFeedManual = new JSONObject();
            mOPFeedManual.put("Name", "OPFeedManual");
            mOPFeedManual.put("SessionID", "0x0000000002");
            JSONObject obj = new JSONObject();
            obj.put("Servings", 1);
            mOPFeedManual.put("OPFeedManual", obj);
            Log.d("apple- device", "---feed" + G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac));
            // Any 5131 reply dismisses this loading dialog in OnFunSDKResult.
            LoadingDialog.getInstance(getContext()).show();
            // The sequence number from nextSeq lets OnFunSDKResult tie a password error in this
            // reply to the fed device rather than to strOptDevID.
            FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac),
                    2304, "OPFeedManual", -1, 5000, mOPFeedManual.toString().getBytes(), -1,
                    nextSeq(G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac)));
        }

        @Override
        public void dealClick(int position) {
            Log.d("apple- device", "---dealClick" + G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac));
            // Requests SystemInfo with sequence 0, so no mSeqDevIds entry is made;
            // OnFunSDKResult's 5128 case parses only replies named SystemFunction.
            FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac),
                    "SystemInfo", 1024, -1, 5000, 0);
        }
    };


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init, run from onActivityCreated, dereferences every view field set here, so this lookup
        // must have happened before it.
        View v = inflater.inflate(R.layout.fragment_device, container, false);
        mSimpleDeviceList = (DragListView) v.findViewById(R.id.main_lv_simple);
        mLvDev = (MyListView) v.findViewById(R.id.main_lv);
        mTitle = (XTitleBar) v.findViewById(R.id.device_title);
        addImage = (ImageView) v.findViewById(R.id.add_iv);
        mLayoutAdd = (LinearLayout) v.findViewById(R.id.add_ll);
        titleImage = (ImageView) v.findViewById(R.id.title_iv);
        // Photo paths are per user: for username u1 they end in u1/petPhoto.jpg and
        // u1temp/petPhoto.jpg under the app's files directory, so the cropped and uncropped copies
        // sit in separate folders.
        String username = SPUtil.getInstance(getContext()).getSettingParam("user_username", "");
        petPhotoPath = getActivity().getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + username + File.separator + "petPhoto.jpg";
        petPhotoPathTemp = getActivity().getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + username + "temp" + File.separator + "petPhoto.jpg";
        idrInit();
        // Under login type 3 the add-device row is hidden.
        if (DataCenter.Instance().mLoginSType == 3) {
            mLayoutAdd.setVisibility(View.GONE);
        }
        return v;
    }

    public void idrInit() {
        List<SDBDeviceInfo> deviceInfoList = DataCenter.Instance().GetDevList();
        // The array is sized for the whole list and then trimmed: with types 21, 5, 21 the loop
        // fills two slots, and temp gets length 2.
        String macIdrs[] = new String[deviceInfoList.size()];
        int count = 0;
        for (int i = 0; i < deviceInfoList.size(); ++i) {
            if (deviceInfoList.get(i).st_7_nType == 21) { // 门铃设备
                macIdrs[count++] = G.ToString(deviceInfoList.get(i).st_0_Devmac);
            }
        }
        String temp[] = new String[count];
        System.arraycopy(macIdrs, 0, temp, 0, count);
        mIDRDevListPresenter = new IDRDevListPresenter(getActivity(), temp);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the flag set below lets
        // onDestroyView unregister only after this succeeded.
        IntentFilter intentFilter = new IntentFilter("com.sydevia.update_device");
        getActivity().registerReceiver(mDeviceUpdateReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        mIsRegisterDevReceiver = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hands DataCenter's current list to both adapters and then checks for a
        // pending SN in dealWithWebOpen.
        onUpdateListView(DataCenter.Instance().GetDevList());
        dealWithWebOpen();
    }

    /**
     * Order matters: initData creates mDevManager and the adapters that initView and initListener
     * configure, and the pet device check below reads mDevManager's list.
     */
    private void init() {
        initData();
        initView();
        initListener();
        // A cached default pet SN that matches no current device is cleared.
        if (!TextUtils.isEmpty(petDevice)) {
            boolean flag = false;
            for (int i = 0; i < mDevManager.mDeviceList.size(); i++) {
                if (petDevice.equals(mDevManager.mDeviceList.get(i).getSN())) {
                    flag = true;
                }
            }
            if (!flag) {
                petDevice = "";
            }
        }
        // Device status is fetched only when there is at least one device.
        if (mDevManager.mDeviceList != null &&mDevManager.mDeviceList.size() != 0) {
            LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Get_Device_Status"));
            mDevManager.initDevState();
        }
    }

    private void initData() {
        // The fragment registers itself for both DeviceManager callbacks. The list starts as
        // DataCenter's list and is later replaced by onUpdateListView and sortDeviceList.
        mDevManager = new DeviceManager(mActivity);
        mDevManager.setDeviceListRefreshListener(this);
        mDevManager.mDeviceList = DataCenter.Instance().GetDevList();

        // 详细视图的适配器
        mDevAdapter = new DeviceListAdapter(mActivity, mLvDev, mDevManager.mDeviceList);
        (( DeviceListAdapter ) mDevAdapter).setIDRListener(mIDRListener);
        mLvDev.setAdapter(mDevAdapter);
        mLvDev.setDivider(null);
        mLvDev.setDividerHeight(mOrgDivHeight);
        mLvDev.setXListViewListener(mPullDownRefresh);
        mLvDev.setOnItemClickListener(this);
        mDevAdapter.mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mDevManager.setOnUpdateUIListener(this);
        mDevAdapter.setDevFunClickListener(this);

        // 简洁视图的适配器
        mController = buildController(mSimpleDeviceList);
        mSimpleDeviceList.setFloatViewManager(mController);
        mSimpleDeviceList.setOnTouchListener(mController);
        mSimpleDeviceList.setDragEnabled(true);

        mSimpleDevAdapter = new DeviceListAdapterSimple(mActivity,
                mSimpleDeviceList,
                mDevManager.mDeviceList);
        mSimpleDevAdapter.setIDRListener(mIDRListener);
        mSimpleDeviceList.setAdapter(mSimpleDevAdapter);
        mSimpleDeviceList.setDivider(new ColorDrawable(0xffb0b0b0));
        mSimpleDeviceList.setDividerHeight(1);
        mSimpleDeviceList.setOnItemClickListener(this);

        mListFunctionDialog = new ListFunctionDialog();
        mListFunctionDialog.setOnItemOnClickListener(this);

        // Returning true consumes the long press on the simple list, so it starts no other action.
        mSimpleDeviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 拖拽打开的时候不弹出型功能按钮列表
                return true;
            }
        });

        mSimpleDeviceList.setXListViewListener(new DragListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mDevManager.refreshList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Moves the dropped row within the simple adapter and redraws the detailed list; the new
        // order reaches the cache only when drag mode is turned off through initView's toggle,
        // which calls saveSortInfo.
        mSimpleDeviceList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    SDBDeviceInfo item = (SDBDeviceInfo) mSimpleDevAdapter.getItem(from);
                    mSimpleDevAdapter.remove(from);
                    mSimpleDevAdapter.insert(to, item);
                    mDevAdapter.notifyDataSetChanged();
                }
            }
        });
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pet photo chooser: the first text picks from the gallery, the second takes a
                // picture. The dialog is dismissed in both branches, including when a permission
                // request is shown instead.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(com.ui.libs.R.layout.record_dialog, null);
                builder.setView(view);
                TextView textView1 = (TextView) view.findViewById(com.ui.libs.R.id.text1);
                TextView textView2 = (TextView) view.findViewById(com.ui.libs.R.id.text2);
                textView1.setText(FunSDK.TS("pet_upload_photo"));
                textView2.setText(FunSDK.TS("pet_take_photo"));
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去本地相册选择图片上传中
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            choosePhoto();
                        }
                        mDialog.dismiss();
                    }
                });
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去拍摄中
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            openCamera();
                        }
                        mDialog.dismiss();
                    }
                });
                mDialog = builder.create();
                mDialog.show();
            }
        });
        // setPic runs on every global layout pass because it needs titleImage's measured size; a
        // pass while the width or height is still 0 ends in the exception that setPic catches.
        titleImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setPic();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the camera request from the photo dialog, is handled here.
        if (requestCode == 1) {
            // 1代表是CAMERA这个权限的返回值
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }


    /**
     * The camera writes its full-size image into a fixed file under MyApplication.DEFAULT_PATH,
     * created first if missing; onActivityResult reads it back through petPhotoPathUri.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        petPhotoPathUri = MyApplication.DEFAULT_PATH + "petPhoto.jpg";
        File file = new File(petPhotoPathUri);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getContext(),
                    getActivity().getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RESULT_TAKE_IMAGE);
    }

    private void choosePhoto() {
        // 去本地相册选择图片上传
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the content URI is resolved to a file path through the MediaStore DATA
        // column and decoded. The image is saved uncropped to petPhotoPathTemp, and the crop
        // screen then receives both paths.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            // 上传的图片表示
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap bm = BitmapFactory.decodeFile(picturePath);
            // A path that fails to decode ends the flow without starting the crop screen.
            if (bm == null) {
                return;
            }
            saveMyBitmap(bm,  petPhotoPathTemp);
            Intent cropIntent = new Intent(getContext(), MainCropActivity.class);
            cropIntent.putExtra("isCrop", petPhotoPath);
            cropIntent.putExtra("isCropTemp", petPhotoPathTemp);
            startActivityForResult(cropIntent, RESULT_CROP_IMAGE);
        } else if (requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
            // 拍摄的图片表示
            FileInputStream fis = null;
            // Camera result: the captured file is decoded and copied to petPhotoPathTemp. The
            // stream is closed in finally, even when a null bitmap returns early.
            try {
                fis = new FileInputStream(new File(petPhotoPathUri));
                Bitmap bm = BitmapFactory.decodeStream(fis);
                if (bm == null) {
                    return;
                }
                saveMyBitmap(bm,  petPhotoPathTemp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // isCrop carries petPhotoPath, which setPic later reads, and isCropTemp carries the
            // uncropped copy.
            Intent cropIntent = new Intent(getContext(), MainCropActivity.class);
            cropIntent.putExtra("isCrop", petPhotoPath);
            cropIntent.putExtra("isCropTemp", petPhotoPathTemp);
            startActivityForResult(cropIntent, RESULT_CROP_IMAGE);
        } else if (requestCode == RESULT_CROP_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            // 上传的图片裁剪之后的回款表示
            setPic();
        }
    }

    /**
     * Two-pass decode: the first pass reads only the bounds of petPhotoPath, and the second
     * decodes the pixels subsampled so the bitmap roughly fits titleImage.
     */
    private void setPic() {
        int targetW = titleImage.getWidth();
        int targetH = titleImage.getHeight();
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(petPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        try {
            // Integer division picks the larger shrink ratio: a 2000x1500 photo in a 200x200 view
            // gives max(10, 7) = 10, which BitmapFactory rounds down to 8, the nearest power of
            // two. A view of width or height 0 makes this division throw, and the catch below
            // absorbs it.
            int scaleFactor = Math.max(photoW / targetW, photoH / targetH);
            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;
            bmOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(petPhotoPath, bmOptions);
            // When no photo file exists, decodeFile returns null and the title image keeps its
            // current look.
            if (bitmap != null) {
                titleImage.setBackground(getResources().getDrawable(R.drawable.device_thumb_theme));
                titleImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent folders and the file as needed and writes the bitmap as JPEG at quality
     * 100, replacing any earlier content; if the stream cannot be opened, nothing is written.
     */
    public void saveMyBitmap(Bitmap mBitmap, String path) {
        File f = new File(path);
        File f2 = f.getParentFile();
        try {
            if (!f2.exists()) {
                f2.mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        // The second right title button toggles drag-to-sort on the simple list. Value 1 turns
        // drag on and pull-to-refresh off; any other value turns drag off, restores
        // pull-to-refresh and saves the current order.
        mTitle.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                if (1 == mTitle.getSecondRightValue()) {
                    mSimpleDeviceList.setDragEnabled(true);
                    mSimpleDevAdapter.setDragEnable(true);
                    mSimpleDeviceList.setPullRefreshEnable(false);
                    mDragEnable = true;
                } else {
                    mSimpleDeviceList.setDragEnabled(false);
                    mSimpleDevAdapter.setDragEnable(false);
                    mSimpleDeviceList.setPullRefreshEnable(true);
                    mDragEnable = false;
                    // 点击完成时保存排序
                    saveSortInfo();
                }
                mSimpleDevAdapter.notifyDataSetChanged();
            }
        });

        // Neither list loads more on scroll; both support only pull-to-refresh.
        mLvDev.setPullLoadEnable(false);
        mLvDev.setPullRefreshEnable(true);

        mSimpleDeviceList.setPullLoadEnable(false);
        mSimpleDeviceList.setPullRefreshEnable(true);
        initRotateAnimation();
    }

    /**
     * Drags start only from the row view with id show_drag_view, and the floating row gets a white
     * background.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv) {
            @Override
            public View onCreateFloatView(int position) {
                View view = super.onCreateFloatView(position);
                return view;
            }
        };
        controller.setDragHandleId(R.id.show_drag_view);
        controller.setDragInitMode(0);
        controller.setSortEnabled(true);
        controller.setBackgroundColor(0xFFFFFFFF);
        return controller;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The sort order and the default pet SN are read from the cache before init, because init
        // checks petDevice and sortDeviceList ranks devices by mDevIdList.
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();
        mSimpleViewMode = SPUtil.getInstance(getContext()).getDeviceListDisplayAsSimple();
        mDevIdList = (List<String>) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), mCacheSortFileName);
        petDevice = ( String ) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), petDevIdPath);
        // init must run first, since sortDeviceList assigns the sorted list to the mDevManager
        // that initData creates.
        init();

        sortDeviceList();
    }

    /**
     * Flip animators loaded in initRotateAnimation; switchViewMode sets their targets before each
     * start.
     */
    private ObjectAnimator mRightOutSet;
    private ObjectAnimator mRightInSet;
    private ObjectAnimator mLeftOutSet;
    private ObjectAnimator mLeftInSet;

    private void initRotateAnimation() {
        mRightOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_out_animation);
        mRightInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_in_animation);
        mLeftOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_out_animation);
        mLeftInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_in_animation);

        // A large camera distance limits perspective distortion while the lists rotate; with a
        // density of 3.0 it is 48000.
        float scale = getResources().getDisplayMetrics().density * 16000;
        mLvDev.setCameraDistance(scale);
        mSimpleDeviceList.setCameraDistance(scale);

        // Ending the out-flip swaps which list is visible and starts the in-flip, so each switch
        // is a chained pair: right-out then right-in toward the simple list, left-out then left-in
        // toward the detailed list.
        mRightOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLvDev.setVisibility(View.INVISIBLE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mRightInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mLeftOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.INVISIBLE);
                mLeftInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * The parameter shadows the field and carries the new mode: true flips from the detailed list
     * to the simple one, false the other way.
     */
    private void switchViewMode(boolean mSimpleViewMode) {
        if (mSimpleViewMode) {
            // 从详细视图切换到简单视图
            mTitle.setSecondRightIvVisible(View.VISIBLE);

            mLvDev.setVisibility(View.VISIBLE);
            mSimpleDeviceList.setVisibility(View.INVISIBLE);
            mRightOutSet.setTarget(mLvDev);
            mRightInSet.setTarget(mSimpleDeviceList);
            mRightOutSet.start();
        } else {
            // 从简单视图切换到详细视图
            mTitle.setSecondRightIvVisible(View.GONE);

            mTitle.setLeftBtnResource(R.drawable.device_list_viewmode, R.drawable.device_list_viewmode_pressed);
            mSimpleDeviceList.setVisibility(View.VISIBLE);
            mLvDev.setVisibility(View.INVISIBLE);
            mSimpleDeviceList.setVisibility(View.VISIBLE);
            mLeftOutSet.setTarget(mSimpleDeviceList);
            mLeftInSet.setTarget(mLvDev);
            mLeftOutSet.start();
        }
    }

    private void initListener() {

        // Only when Define.IS_NEUTRAL is set does the left title button switch list modes, with
        // the choice saved in SPUtil; otherwise it opens PersonalCenterActivity.
        if (Define.IS_NEUTRAL) { // 中立APP
            if (mSimpleViewMode) { // 简单列表模式
                mLvDev.setVisibility(View.GONE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mTitle.setSecondRightIvVisible(View.VISIBLE);
            } else { // 详细列表模式
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.GONE);
                mTitle.setLeftBtnResource(R.drawable.device_list_viewmode, R.drawable.device_list_viewmode_pressed);
                mTitle.setSecondRightIvVisible(View.GONE);
            }

            // 列表视图切换点击事件
            mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    // The field is flipped before switchViewMode so that the animation and the
                    // saved preference both use the new mode.
                    mSimpleViewMode = !mSimpleViewMode;
                    switchViewMode(mSimpleViewMode);
                    SPUtil.getInstance(getContext()).setDeviceListDisplayAsSimple(mSimpleViewMode);
                }
            });
        } else {
            mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    startActivity(new Intent(mActivity, PersonalCenterActivity.class));
                    mTitle.setLeftBtnValue(0);
                }
            });
        }

        // 添加添加按钮点击事件
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // 添加设备
                startActivity(new Intent(mActivity, AddDeviceActivity.class));
                mTitle.setRightBtnValue(0);
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AddDeviceActivity.class));
            }
        });
    }

    /**
     * Handles an SN left in DataCenter.mTurnToAddDevSN. An unknown device opens SnAddDevActivity;
     * a known one opens its live view directly, and the field is then cleared so later resumes do
     * not open it again.
     */
    private void dealWithWebOpen() {
        if (XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
            boolean isHaveDev = false;
            SDBDeviceInfo info = null;
            List<SDBDeviceInfo> listSDB = DataCenter.Instance().GetDevList();
            for (SDBDeviceInfo devInfo : listSDB) {
                if (StringUtils.contrast(G.ToString(devInfo.st_0_Devmac),
                        DataCenter.Instance().mTurnToAddDevSN)) {
                    isHaveDev = true;
                    info = devInfo;
                    break;
                }
            }
            if (!isHaveDev) {
                mActivity.startActivity(new Intent(mActivity, SnAddDevActivity.class));
            } else {
                if (null != info) {
                    // Only slot 0 is filled, so the live view gets a single device; the other
                    // three entries stay null with type 0.
                    String[] devId = new String[4];
                    int[] devType = new int[4];
                    devId[0] = DataCenter.Instance().mTurnToAddDevSN;
                    devType[0] = info.st_7_nType;
                    openChannel(devId, devType, info, null);
                    DataCenter.Instance().mTurnToAddDevSN = null;
                }
            }
        }
    }

    /**
     * Replaces the manager's list and gives the same list to both adapters, so the positions the
     * row handlers use match what is shown.
     */
    public void onUpdateListView(List<SDBDeviceInfo> list) {
        mDevManager.mDeviceList = list;
        mDevAdapter.updateData(list);
        mSimpleDevAdapter.updateData(list);
    }

    /**
     * Shows the first-use hover over the right title button and the detailed list while SPUtil
     * reports first use.
     */
    private void showFirstUseGuidePage() {
        if (SPUtil.getInstance(mActivity).isFirstTimeUseXWorld()) {
            new DeviceMainGuideHover(mActivity, mTitle.getRightBtn(), mLvDev).showHover();
        }
    }

    @Override
    public void onUpdate(int act, int nVal, Object msg) {
        // Acts 0, 1 and 3 reload the lists from DataCenter; act 1 updates only the adapters and
        // leaves mDevManager.mDeviceList as it was.
        switch (act) {
            case 0:
                onUpdateListView(DataCenter.Instance().GetDevList());
                break;
            // Act 2 ends both pull-to-refresh animations and, when no default pet device is
            // cached, stores the first device's SN; with an empty list, get(0) throws and the
            // catch skips setting a default.
            case 2:
                mLvDev.stopRefresh();
                mSimpleDeviceList.stopRefresh();
                petDevice = ( String ) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), petDevIdPath);
                try {
                    if (petDevice == null || petDevice == "") {
                        CacheUtil.saveObjectToFile(getContext(),DataCenter.Instance().GetDevList().get(0).getSN(), petDevIdPath);
                        String sn = G.ToString(mDevManager.mDeviceList.get(0).st_0_Devmac);
                        int type = mDevManager.mDeviceList.get(0).st_7_nType;
                        SDBDeviceInfo info = mDevManager.mDeviceList.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                mDevAdapter.updateData(DataCenter.Instance().GetDevList());
                mSimpleDevAdapter.updateData(DataCenter.Instance().GetDevList());
                break;
            case 3:
                onUpdateListView(DataCenter.Instance().GetDevList());
                break;
            default:
                break;
        }

    }

    @Override
    public void onResetRefreshLayout(boolean isNodevice) {
        if (isNodevice) {
            mLvDev.stopRefresh();
            mSimpleDeviceList.stopRefresh();
        }
    }

    /**
     * Each path first records the row's device as DataCenter's current device (SN, type and info),
     * which the share key below also reads. Type 0 shares, 1 opens DevDyncAlarmActivity, 2
     * AlarmMessActivity, 3 the settings screen and 4 PetInformationActivity.
     */
    @Override
    public void onFunClick(int type, int position) {
        Intent intent = null;
        String sn = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
        DataCenter
                .Instance()
                .mDevType = mDevManager.mDeviceList.get(position).st_7_nType;
        DataCenter.Instance().strOptDevID = sn;
        DataCenter.Instance().setCurrentSDBDeviceInfo(
                mDevManager.mDeviceList.get(position));
        switch (type) {
            case 0: // 共享给家人
                // Sharing is refused under login type 3. Otherwise the link is built from the
                // device's local password encoded by EncDevInfo, the DEVICE_SHARE_URL meta-data,
                // an icon address and the URL-encoded app name.
                if (DataCenter.Instance().mLoginSType == 3) {
                    Toast.makeText(getActivity().getApplicationContext(), "直连模式不支持该操作哦!!", Toast.LENGTH_SHORT).show();
                } else {
                    String pwd = FunSDK.DevGetLocalPwd(sn);
                    String key = FunSDK.EncDevInfo(DataCenter.Instance().strOptDevID, "admin", pwd, DataCenter.Instance().mDevType);
                    Map<String, String> values = new HashMap<>();
                    values.put("key", key);
                    try {
                        ApplicationInfo appInfo = mActivity.getPackageManager()
                                .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                        String shareUrl = appInfo.metaData.getString("DEVICE_SHARE_URL");
                        values.put("url", shareUrl);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    values.put("ico", "https://app.example/icon/" + mActivity.getPackageName());
                    try {
                        values.put("appName", URLEncoder.encode(mActivity.getString(R.string.app_name), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Parameters are joined as key=value& in HashMap order, which is unspecified,
                    // and the last & is then removed: key K and url U give ?key=K&url=U or
                    // ?url=U&key=K. Only appName is URL-encoded.
                    StringBuilder value = new StringBuilder("http://share.example/share/index.html");
                    value.append("?");
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        value.append(entry.getKey());
                        value.append('=');
                        value.append(entry.getValue());
                        value.append('&');
                    }
                    value.deleteCharAt(value.length() - 1);
                    ShareToPlatform.getInstance(mActivity).shareWeb(value.toString());
                }
                // Sharing returns here and does not reach startActivity below.
                return;
            case 1:
                // Login type 2 blocks this action; an offline device gets a toast and a fresh
                // state query instead of the screen.
                if (DataCenter.Instance().getLoginSType() == 2) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mDevManager.mDeviceList.get(position).isOnline) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip"),
                            Toast.LENGTH_SHORT).show();
                    mDevManager.initDevState(sn);
                    return;
                }
                intent = new Intent(mActivity, DevDyncAlarmActivity.class);
                break;
            case 2:
                if (DataCenter.Instance().mLoginSType == 3) {
                    Toast.makeText(getActivity().getApplicationContext(), "直连模式不支持该操作哦!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DataCenter.Instance().getLoginSType() == 2) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(mActivity, AlarmMessActivity.class);
                intent.putExtra("devType", DataCenter.Instance().mDevType);
                break;
            case 3:
                // Offline devices are refused as in case 1. Type 21 devices get
                // DoorBellSettingActivity with idrStartPlay 1 after their preload is stopped; the
                // others get DevSettingActivity, with the device name stored in DataCenter.snName.
                if (!mDevManager.mDeviceList.get(position).isOnline) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip"),
                            Toast.LENGTH_SHORT).show();
                    mDevManager.initDevState(sn);
                    return;
                }
                if (mDevManager.mDeviceList.get(position).st_7_nType == 21) { // 门铃设备
                    intent = new Intent(mActivity, DoorBellSettingActivity.class);
                    intent.putExtra("idrStartPlay", 1);
                    mIDRDevListPresenter.stopPreload(G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac));
                } else {
                    DataCenter.Instance().snName =
                            G.ToString(mDevManager.mDeviceList.get(position)
                                    .st_1_Devname);
                    intent = new Intent(mActivity, DevSettingActivity.class);
                }
                break;
            case 4:
                intent = new Intent(mActivity, PetInformationActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Shows the password dialog for the device and tries waking it again once the user resends.
     * weakUp calls this back on error -11301, so each resend leads to another wake-up attempt.
     */
    private void passError (String sn, Message msg){
        XMPromptDlg.showPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(sn),
                msg.what,  new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int result) {
                        Log.d("apple-device", "fragment:" );
                        weakUp(sn);
                    }
                });
    }

    /**
     * Wakes a door bell through the presenter. Both outcomes redraw that device's rows in the two
     * lists; an error also refreshes its state in DeviceManager, and a success starts a preload
     * unless the device is already among the playing devices.
     */
    private void weakUp(String sn) {
        mIDRDevListPresenter.weakUp(sn, new IDRDevListPresenter.WeakUpCallBack(getActivity().getApplicationContext()) {
            @Override
            public void onError(Message msg, MsgContent msgContent) {
                WeakUp weakUp = ( WeakUp ) msg.obj;
                if(msg.arg1 == -11301){
                    passError(weakUp.getSN(), msg);
                }
                (( DeviceListAdapter ) mDevAdapter).refreshIDRItem(mLvDev, weakUp.getSN(), weakUp.getState());
                mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
                mDevManager.refreshState(weakUp.getSN());
                super.onError(msg, msgContent);
            }

            @Override
            public void onFail(int state) {
                super.onFail(state);
            }

            @Override
            public void onSuccess(WeakUp weakUp) {
                (( DeviceListAdapter ) mDevAdapter).refreshIDRItem(mLvDev, weakUp.getSN(), weakUp.getState());
                mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
                if (!com.xm.device.idr.define.Define.playDevicesContains(weakUp.getSN())) {
                    mIDRDevListPresenter.preload(weakUp.getSN());
                }
                super.onSuccess(weakUp);
            }
        });
    }


    /**
     * Play action from a row's feed plan button. It follows onItemClick's live-view rules without
     * the SystemFunction request, and under login type 3 it opens PetMonitorActivity without the
     * NotSupportMonitor check.
     */
    private void feedPlanClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("apple-feedPlanClick", position + "---devicefragment");
        if (parent.getId() == mSimpleDeviceList.getId() && mDragEnable) { // 该模式是为了开启拖动手势识别
            return;
        }

        SDBDeviceInfo devInfo = mDevManager.mDeviceList.get(position);
        String sn = G.ToString(devInfo.st_0_Devmac);
        if (!devInfo.isOnline) { // 设备不在线
            Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            mDevManager.initDevState(sn);
            return;
        }

        // A door bell is checked only when the detailed list is showing and the login type is not
        // 3. While the device is waking the tap does nothing. State 10003 falls through to the
        // wake-up case only when IDRModel.isSleep reports the device asleep; otherwise it breaks
        // out and live view opens. Sleeping or failed-wake devices are woken with the row
        // animation, and the tap ends there.
        if (devInfo.st_7_nType == 21) { // 如果是门铃设备
            if (mSimpleDeviceList.getVisibility() != View.VISIBLE && DataCenter.Instance().getLoginSType() != 3) {
                int idrState = mIDRDevListPresenter.getIDRState(sn);
                switch (idrState) {
                    case IDRModel.STATE_WAKING:
                        return;
                    case 10003:
                        if (!IDRModel.isSleep(sn)) {
                            break;
                        }
                    case IDRModel.STATE_SLEEP:
                    case IDRModel.STATE_WAKE_FAILED:
                        weakUp(G.ToString(devInfo.st_0_Devmac));
                        (( DeviceListAdapter ) mDevAdapter).idrWeakAnim(position);
                        return;
                    default:
                        break;
                }
            }
        }

        DataCenter.Instance().mDevType = devInfo.st_7_nType;

        // 组装通道号和类型
        String[] devIds = new String[4];
        // Slot 0 holds the tapped device, and the loop fills the other three slots with the next
        // online devices that are not type 21. With rows A (tapped), B offline, C type 21, and D,
        // E, F online, the arrays become A, D, E, F; with fewer candidates the remaining slots
        // stay null with type 0.
        int[] devTypes = new int[4];

        devIds[0] = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
        devTypes[0] = mDevManager.mDeviceList.get(position).st_7_nType;
        int j = 1;
        for (int i = position + 1; i < mDevManager.mDeviceList.size() && j < 4; i++) {
            if (!mDevManager.mDeviceList.get(i).isOnline) { // 合并通道号，但该设备不在线
                continue;
            } else if (mDevManager.mDeviceList.get(i).st_7_nType == 21) { // 合并通道号，门铃
                continue;
            }
            devIds[j] = G.ToString(mDevManager.mDeviceList.get(i).st_0_Devmac);
            devTypes[j] = mDevManager.mDeviceList.get(i).st_7_nType;
            ++j;
        }

        if (DataCenter.Instance().mLoginSType == 3) {
            openChannelNew(devIds, devTypes, devInfo, null);
        } else if (devTypes[0] == 21) {
            // Door bells reuse their preloaded review handle in slot 0; the other three handles
            // are -1.
            int reviewHandles[] = {mIDRDevListPresenter.getPreloadReviewHandle(devIds[0]), -1, -1, -1};
            Log.d("apple-feedPlanClick", "openChannel1-close");
            openChannel(devIds, devTypes, devInfo, reviewHandles);
        } else if (view == null) { // 简单页面点击了播放，由不存在该属性自行判断
            Log.d("apple-feedPlanClick", "openChannelNew-close");
            openChannelNew(devIds, devTypes, devInfo, null);
        } else { // 详细页面点击按钮触发
            // Only a device whose NotSupportMonitor ability reads 0 opens MonitorActivity; any
            // other value, or an exception from the lookup, leaves the tap without effect.
            try {
                if (FunSDK.GetDevAbility(sn, "OtherFunction/NotSupportMonitor") == 0) {
                    Log.d("apple-feedPlanClick", "openChannel2-close");
                    openChannel(devIds, devTypes, devInfo, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Row tap in either list. Besides opening live view under the same rules as feedPlanClick, it
     * requests SystemFunction for any device that DataCenter has no entry for yet.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("apple-onItemClick", position + "---devicefragment");
        if (parent.getId() == mSimpleDeviceList.getId() && mDragEnable) { // 该模式是为了开启拖动手势识别
            return;
        }
        String sn;
        SDBDeviceInfo devInfo = mDevManager.mDeviceList.get(position);
        sn = G.ToString(devInfo.st_0_Devmac);
        try {
            // Asks the device for SystemFunction only when nothing is cached for this SN. A
            // sequence number mapped to the SN is sent so OnFunSDKResult can find the device again.
            // The request does not block the code below.
            if (DataCenter.Instance().getSystemFunction(G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac)) == null) {
                Log.d("apple-onItemClick", "SystemFunction---devicefragment");
                FunSDK.DevGetConfigByJson(GetId(), sn, "SystemFunction", 8192,
                        0, 5000, nextSeq(sn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ability request above has already gone out even when the device turns out to be
        // offline here.
        if (!devInfo.isOnline) { // 设备不在线
            Toast.makeText(mActivity, FunSDK.TS("func_tip"),
                    Toast.LENGTH_SHORT).show();
            mDevManager.initDevState(sn);
            return;
        }

        if (devInfo.st_7_nType == 21) { // 如果是门铃设备
            if (mSimpleDeviceList.getVisibility() != View.VISIBLE && DataCenter.Instance().getLoginSType() != 3) {
                int idrState = mIDRDevListPresenter.getIDRState(sn);
                switch (idrState) {
                    case IDRModel.STATE_WAKING:
                        return;
                    case 10003:
                        if (!IDRModel.isSleep(sn))
                            break;
                    case IDRModel.STATE_SLEEP:
                    case IDRModel.STATE_WAKE_FAILED:
                        weakUp(G.ToString(devInfo.st_0_Devmac));
                        (( DeviceListAdapter ) mDevAdapter).idrWeakAnim(position);
                        return;
                    default:
                        break;
                }
            }
        }

        DataCenter.Instance().mDevType = devInfo.st_7_nType;

        // 组装通道号和类型
        String[] devIds = new String[4];
        int[] devTypes = new int[4];

        devIds[0] = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
        devTypes[0] = mDevManager.mDeviceList.get(position).st_7_nType;
        int j = 1;
        for (int i = position + 1; i < mDevManager.mDeviceList.size() && j < 4; i++) {
            if (!mDevManager.mDeviceList.get(i).isOnline) { // 合并通道号，但该设备不在线
                continue;
            } else if (mDevManager.mDeviceList.get(i).st_7_nType == 21) { // 合并通道号，门铃
                continue;
            }
            devIds[j] = G.ToString(mDevManager.mDeviceList.get(i).st_0_Devmac);
            devTypes[j] = mDevManager.mDeviceList.get(i).st_7_nType;
            ++j;
        }
        Log.d("apple-PetMo", "4devicefragment-click" + FunSDK.GetDevAbility(DataCenter.Instance().strOptDevID,
                "OtherFunction/NotSupportMonitor"));
        // With login type 3, the NotSupportMonitor check here uses the tapped device's sn.
        if (DataCenter.Instance().mLoginSType == 3) {
            if (FunSDK.GetDevAbility(sn,
                    "OtherFunction/NotSupportMonitor") == 0) {
                Log.d("apple-PetMo", "openChannelNew-close");
                openChannel(devIds, devTypes, devInfo, null);
            }
        } else if (devTypes[0] == 21) {
            int reviewHandles[] = {mIDRDevListPresenter.getPreloadReviewHandle(devIds[0]), -1, -1, -1};
            Log.d("apple-PetMo", "openChannel1-close");
            openChannel(devIds, devTypes, devInfo, reviewHandles);
        } else if (view == null) { // 简单页面点击了播放，由不存在该属性自行判断
            Log.d("apple-PetMo", "openChannelNew-close");
            openChannelNew(devIds, devTypes, devInfo, null);
        } else { // 详细页面点击按钮触发
            try {
                if (FunSDK.GetDevAbility(sn, "OtherFunction/NotSupportMonitor") == 0) {
                    Log.d("apple-PetMo", "openChannel2-close");
                    Log.d("apple-PetMo", "openChannel2:" + FunSDK.GetDevAbility(sn,
                            "OtherFunction/NotSupportMonitor"));
                    openChannel(devIds, devTypes, devInfo, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as openChannel except that it opens PetMonitorActivity; both mark devIds[0] as
     * DataCenter's current device and call onTimeSyn for it before starting.
     */
    private void openChannelNew(String[] devIds, int[] devTypes, SDBDeviceInfo devInfo, int reviewHandles[]) {
        DataCenter.Instance().strOptDevID = devIds[0];
        DataCenter.Instance().setCurrentSDBDeviceInfo(devInfo);
        mDevManager.onTimeSyn(DataCenter.Instance().strOptDevID);
        Intent intent = new Intent(mActivity, PetMonitorActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);
        startActivity(intent);
    }

    private void openChannel(String[] devIds, int[] devTypes, SDBDeviceInfo devInfo, int reviewHandles[]) {
        DataCenter.Instance().strOptDevID = devIds[0];
        DataCenter.Instance().setCurrentSDBDeviceInfo(devInfo);
        mDevManager.onTimeSyn(DataCenter.Instance().strOptDevID);
        Intent intent = new Intent(mActivity, MonitorActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);
        startActivity(intent);
    }

    /**
     * Sorts a copy of DataCenter's list with DeviceComparator, stores it back in DataCenter and
     * points mDevManager at DataCenter's list; the adapters receive it on the next
     * onUpdateListView.
     */
    @Override
    public void sortDeviceList() {
        List<SDBDeviceInfo> sortedDeviceList = new ArrayList<>(); // 排序后的数据
        sortedDeviceList.addAll(DataCenter.Instance().GetDevList());
        Collections.sort(sortedDeviceList, new DeviceComparator());

        // 更新数据
        DataCenter.Instance().setDevList(sortedDeviceList);
        mDevManager.mDeviceList = DataCenter.Instance().GetDevList();
    }

    /**
     * Alarm state changes redraw only the detailed list.
     */
    @Override
    public void UpdateDeviceAlarmState() {
        // 更新报警状态
        mDevAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDefault(int position) {
        CacheUtil.saveObjectToFile(getContext(),mDevManager.mDeviceList.get(position).getSN(), petDevIdPath);
    }

    /**
     * The ListFunctionDialog callbacks map onto onFunClick types: share 0, lookHome 1,
     * notification messages 2, settings 3.
     */
    @Override
    public void shareWithFamily(int position) {
        onFunClick(0, position);
    }

    @Override
    public void notifactionMessage(int position) {
        onFunClick(2, position);
    }

    @Override
    public void set(int position) {
        onFunClick(3, position);
    }

    /**
     * Unlike the long-press path, this removes the device without a confirmation prompt.
     */
    @Override
    public void delete(int position) {
        mDevManager.removeDev(position);
    }

    @Override
    public void lookHome(int position) {
        onFunClick(1, position);
    }

    /**
     * Puts devices that have a saved position first, ordered by that position; the rest follow,
     * online before offline, then by SN string. With saved order B, A and devices A online, B
     * offline, C online, D offline, the result is B, A, C, D.
     */
    private class DeviceComparator implements Comparator<Object> {

        public DeviceComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            SDBDeviceInfo left = ( SDBDeviceInfo ) lhs;
            SDBDeviceInfo right = ( SDBDeviceInfo ) rhs;

            int leftNum = getSortOrderNum(left); // 获已排序设备列表内是否存在待排序设备，并返回索引
            int rightNum = getSortOrderNum(right);

            if (leftNum < 0 && rightNum < 0) {
                if (left.isOnline && !right.isOnline) {
                    return -1;
                } else if (!left.isOnline && right.isOnline) {
                    return 1;
                } else {
                    return G.ToString(left.st_0_Devmac).compareTo(G.ToString(right.st_0_Devmac));
                }
            } else if (leftNum >= 0 && rightNum < 0) {
                return -1;
            } else if (leftNum < 0 && rightNum >= 0) {
                return 1;
            } else {
                if (leftNum < rightNum) {
                    return -1;
                } else if (leftNum > rightNum) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Index of the device's SN in the saved order, or -1 when the SN is absent or no order is
     * cached.
     */
    private int getSortOrderNum(SDBDeviceInfo deviceInfo) {
        int num = -1;
        if (mDevIdList != null) {
            num = mDevIdList.indexOf(G.ToString(deviceInfo.st_0_Devmac));
        }
        return num;
    }

    /**
     * Records sn under the current number, returns that number and then advances it: the first
     * call maps 1 to sn and returns 1, the next call returns 2.
     */
    private int nextSeq(String sn) {
        mSeqDevIds.put(mNextSeq, sn);
        return mNextSeq++;
    }

    /**
     * A password error opens the password dialog; then 5128 SystemFunction replies are cached per
     * device, and 5131 replies close the loading dialog. The method returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Log.d("-apple-arg1", msg.arg1 + "--str" + msgContent.str + "--what-" + msg.what);
        // The password dialog is raised for the fed device on a feed reply, and otherwise for
        // whichever device strOptDevID holds; a row tap's SystemFunction reply raises none, as the live view or the
        // door bell's wake-up that the tap starts asks for the password of its own device.
        if (msg.arg1 == -11301 && !"SystemFunction".equals(msgContent.str)) {
            // 密码错误的处理
            String pwdDevId = "OPFeedManual".equals(msgContent.str) && mSeqDevIds.containsKey(msgContent.seq)
                    ? mSeqDevIds.get(msgContent.seq) : DataCenter.Instance().strOptDevID;
            XMPromptDlg.onShowPasswordDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(pwdDevId),
                    msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                        @Override
                        public void onSendMsg(int result) {
                            Log.d("apple-main", "pas:" + result);
                        }
                    });
        }
        switch (msg.what) {
            case 5128:
                // 获取设备能力集
                if ("SystemFunction".equals(msgContent.str)
                        && mConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean systemFunction = (SystemFunctionBean) mConfigData.getObj();
                    String funSn = mSeqDevIds.remove(msgContent.seq);
                    if (systemFunction != null && funSn != null) {
                        Log.d("apple", "deviceManager: " + funSn
                                + "--" + systemFunction.OtherFunction.NotSupportMonitor);
                        DataCenter.Instance().setSystemFunctionMap(
                                funSn, systemFunction);
                    }
                }
                break;
            case 5131:
                // Any 5131 reply closes the loading dialog, not only a feed reply; only
                // OPFeedManual replies release their sequence entry.
                LoadingDialog.getInstance(getContext()).dismiss();
                if ("OPFeedManual".equals(msgContent.str)) { // 喂食成功
                    mSeqDevIds.remove(msgContent.seq);
                    Log.d("appe-device", "---feed-success");
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Rebuilds the saved order from mDevManager.mDeviceList as it now stands, reusing the same
     * list object, and writes it under the cache file name CacheConfigUtil returns now.
     */
    public void saveSortInfo() {
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();
        if (mDevIdList == null) {
            mDevIdList = new ArrayList<String>();
        }
        mDevIdList.clear();
        for (SDBDeviceInfo deviceInfo : mDevManager.mDeviceList) {
            mDevIdList.add(G.ToString(deviceInfo.st_0_Devmac));
        }

        CacheUtil.saveObjectToFile(getContext(), ( Serializable ) mDevIdList, mCacheSortFileName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // receiverIDRSleep is the subscriber that this registration enables.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both registrations are undone here, pairing with idrInit and onViewCreated, and the
        // device manager made in MyOnCreate leaves the SDK.
        if (mIsRegisterDevReceiver) {
            getActivity().unregisterReceiver(mDeviceUpdateReceiver);
        }
        EventBus.getDefault().unregister(this);
        mIDRDevListPresenter.destroy();
        mDevManager.onDestroy();
    }

    /**
     * Device update broadcasts carry a flag and an SN: 0 adds the SN to the door bell presenter, 1
     * removes it, 2 refreshes its state. A missing flag reads -1, and any other value is ignored.
     */
    public BroadcastReceiver mDeviceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("device_update_flag", -1);
            String deviceSn = intent.getStringExtra("device_sn");
            switch (flag) {
                case 0: // 添加门铃
                    mIDRDevListPresenter.addIDR(deviceSn);
                    break;
                case 1: // 删除门铃
                    mIDRDevListPresenter.delIDR(deviceSn);
                    break;
                case 2: // 刷新状态
                    mDevManager.refreshState(deviceSn);
                    break;
            }
        }
    };

    /**
     * State pushed from the server for a door bell is handed on to the presenter.
     */
    @Override
    public void idrStateChange(String deviceSN, int state) {
        mIDRDevListPresenter.refreshFromServerState(deviceSN, state);
    }

    /**
     * Null until idrInit creates it; mIDRListener.getState returns 0 while it is null.
     */
    private IDRDevListPresenter mIDRDevListPresenter;
    /**
     * Set once the receiver is registered, so onDestroyView unregisters only a receiver that was
     * registered.
     */
    private boolean mIsRegisterDevReceiver = false;

    /**
     * EventBus delivers door bell state results here, and both lists redraw that device's row.
     */
    @Subscribe
    public void receiverIDRSleep(IDRStateResult result) {
        (( DeviceListAdapter ) mDevAdapter).refreshIDRItem(mLvDev, result.getSN(), result.getState());
        mSimpleDevAdapter.refreshIDRItem(result.getSN());
    }
}

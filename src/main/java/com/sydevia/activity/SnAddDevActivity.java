/*
 * Adds a device by serial number, either typed in or taken from a scanned QR code. A scanned code
 * is first decrypted with FunSDK.DecDevInfo into comma-separated fields. If that gives no valid
 * SN, the code is read as URL parameters that carry an encrypted shareInfo JSON for a shared
 * device. Time-stamped codes older than 30 minutes are refused. After a scan, the name dialog
 * calls onSetDevName, which runs addDevice, while the OK button builds the request itself; each
 * path fills mDevInfo and calls FunSDK.SysAddDevice. SDK replies come back as messages to
 * OnFunSDKResult, which on success adds the device to DataCenter's list and opens MainActivity,
 * and onDestroy then posts a MessageEvent for the added device.
 */
package com.sydevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.share.DevShareQrCodeInfo;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.widget.SnEditText;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnSetDevNameListener so the name dialog opened after a scan can hand its result back
 * through onSetDevName.
 */
public class SnAddDevActivity extends BaseActivity implements ModifyNameDlg.OnSetDevNameListener {
    /**
     * Holds the SN field plus the password, type and SN values set from a decoded QR code; those
     * stored values, not only the visible text, feed the add request.
     */
    private SnEditText mEtSn;
    private TextView mTvOk;
    private ImageView mIvScan;
    private View RootView;

    private ModifyNameDlg mModifyDlg;
    /**
     * Empty means no name was chosen, in which case the SN is copied as the device name.
     */
    private String mDevName = "";

    private XTitleBar mTitle;
    private AlertDialog dialog;

    /**
     * Recomputed by the TextWatcher on every edit via XUtils.isSn; the OK button refuses to
     * proceed while it is false.
     */
    private boolean isEnableOk;
    /**
     * Set only when the SDK reports a successful add (5004 with arg1 >= 0); it decides whether
     * onDestroy logs the device out and posts the result event.
     */
    private boolean mIsAddSuccess;
    private String devId;
    /**
     * True only after a shared-device code was accepted; onDestroy uses it to pick event code 10
     * instead of 5.
     */
    private boolean mIsSharedDev;

    /**
     * Rebuilt on each add attempt and read again by OnFunSDKResult, so a reply is applied to the
     * most recent request.
     */
    private SDBDeviceInfo mDevInfo;
    /**
     * Non-null once a share code was parsed; addDevice compares its device id with the stored SN
     * to choose the shared path.
     */
    private DevShareQrCodeInfo mDevShareQrCodeInfo;
    private View view;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_sn_add_device);

        // initView must run before initData, because initData writes into mEtSn, which initView
        // looks up.
        initView();
        initData();
        playSound(R.raw.input, FunSDK.TS("input_en"), "Please input device serial number or paste device information code");
    }

    private void initView() {
        RootView = findViewById(R.id.layoutRoot);
        mTitle = findViewById(R.id.sn_add_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mEtSn = (SnEditText) findViewById(R.id.edit_serial);
        mTvOk = (TextView) findViewById(R.id.connect_sn_ok);
        mIvScan = (ImageView) findViewById(R.id.scan_btn);

        mTvOk.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mEtSn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Validity is judged on the raw text each time, so deleting a character can
                // disable OK again.
                isEnableOk = XUtils.isSn(arg0.toString());
                // When isInvalid() is true, the typed text replaces the stored SN; otherwise the
                // flag is cleared and an invalid-code toast is shown.
                if(mEtSn.isInvalid()){
                    mEtSn.getType();
                    mEtSn.setDevSn(arg0.toString());
                }else {
                    mEtSn.setInvalid(false);
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        RootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only on the first layout pass, not on
                // every later layout.
                RootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mEtSn.getMeasuredWidth();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSn.getLayoutParams();
                // Pins the layout width to the measured pixel width instead of the value given in
                // the layout XML; the hint is set in the same pass.
                params.width = width;
                mEtSn.setHint(FunSDK.TS("input_add_device"));
            }
        });
    }

    private void initData() {
        // A serial handed over through DataCenter is used once. It is copied into the field, which
        // fires the TextWatcher and so sets isEnableOk, and then cleared so a later visit starts
        // empty.
        if (DataCenter.Instance().mTurnToAddDevSN != null && XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
            mEtSn.setText(DataCenter.Instance().mTurnToAddDevSN);
            DataCenter.Instance().mTurnToAddDevSN = null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every branch returns 0, and message ids not listed here are ignored.
        switch (msg.what) {
            case 5004: {
                // A non-negative arg1 counts as success: the SN is kept in devId for onDestroy and
                // the device state is queried. The loading dialog stays up; the 5009 branch
                // dismisses it.
                if (msg.arg1 >= 0) {
                    mIsAddSuccess = true;
                    devId = G.ToString(mDevInfo.st_0_Devmac);
                    FunSDK.SysGetDevState(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                } else {
                    // On failure the dialog closes and ErrorManager shows the error for this
                    // message id and code; mIsAddSuccess stays false.
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            }
            // The SystemFunction reply of addDevice's mDevType 1 path: the device is added now.
            case 5128:
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                break;
            case 5009:
                getLoadingDlg().dismiss();
                // An arg1 above zero is taken as online; zero or below marks the device offline,
                // but it is still added to the list.
                mDevInfo.isOnline = (msg.arg1 > 0);
                DataCenter.Instance().GetDevList().add(mDevInfo);

                // 保存添加设备的本地密码
                FunSDK.DevSetLocalPwd(G.ToString(mDevInfo.st_0_Devmac), "admin", mEtSn.getDevPsd());

                // Only this branch leaves the screen after a successful add, by opening
                // MainActivity.
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                openActivity(MainActivity.class);
                break;
        }
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.connect_sn_ok:
                if (!isEnableOk) {
                    Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                    return;
                }
                getLoadingDlg().show("");
                mDevInfo = new SDBDeviceInfo();
                // This button builds the request straight from the field text and calls
                // SysAddDevice, without the SystemFunction step that addDevice takes when mDevType
                // is 1.
                G.SetValue(mDevInfo.st_0_Devmac, GetStringValue(R.id.edit_serial));
                G.SetValue(mDevInfo.st_4_loginName, "admin");
                // mDevName is empty until a scan sets a default or the name dialog returns; in
                // that case the SN bytes are copied as the name.
                if (mDevName.equals("")) {
                    G.SetValue(mDevInfo.st_1_Devname, mDevInfo.st_0_Devmac);
                } else {
                    G.SetValue(mDevInfo.st_1_Devname, mDevName);
                }
                // Password and type come from the values stored on mEtSn by a scan; for a typed
                // serial they are whatever SnEditText currently holds.
                G.SetValue(mDevInfo.st_5_loginPsw, mEtSn.getDevPsd());
                mDevInfo.st_7_nType = mEtSn.getType();
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                break;
            case R.id.scan_btn: {
                // Before Android 6.0 camera permission is granted at install, so the scanner opens
                // directly. From 6.0 on it is checked at runtime and requested when missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(SnAddDevActivity.this, Manifest.permission.CAMERA);
                    if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(new Intent(SnAddDevActivity.this, ScanQRCodeActivity.class), 1);
                    } else {
                        // Request code 1 is shared with startActivityForResult;
                        // onRequestPermissionsResult opens the scanner once the grant comes back.
                        ActivityCompat.requestPermissions(SnAddDevActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    startActivityForResult(new Intent(SnAddDevActivity.this, ScanQRCodeActivity.class), 1);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result does nothing, leaving the user on this screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(SnAddDevActivity.this, ScanQRCodeActivity.class), 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result is treated as a scanner result carrying Scan_QrCode_Result.
        if (resultCode == RESULT_OK) {
            String qrCode = data.getStringExtra("Scan_QrCode_Result");//获取扫描结果
            dealWithQRCodeInfo(qrCode);

            FunSDK.DecDevInfo(qrCode);
        }
    }

    private void dealWithQRCodeInfo(String qrCode1) {
        // An empty scan result ends the screen with the invalid-SN toast.
        if (StringUtils.isStringNULL(qrCode1)) {
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String qrCode = null;
        try {
            // Decryption is the first step. Any exception below, such as a null result or a
            // non-numeric type field, lands in the catch, which also closes the screen.
            qrCode = FunSDK.DecDevInfo(qrCode1);
            String sn = "";
            String pwd = "";
            // 格式: SN,用户名,密码,设备类型,时间（秒）
            String[] dev_params = qrCode.split(",");

            //判断扫码时间
            if(dev_params.length >= 5 && XUtils.isInteger(dev_params[4])){
                // The age check works in seconds. With now = 10000 and a stamp of 8000, the age is
                // 2000 > 1800, so the code is refused. Codes with fewer than five fields or a
                // non-integer stamp skip this check.
                long TS_s = System.currentTimeMillis()/1000;
                long sub_ts = TS_s - Long.parseLong(dev_params[4]);
                if(sub_ts > 30 * 60){
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }

            // Field 0 is the SN, field 2 the password and field 3 the type. The user name in field
            // 1 is not read, and login always uses admin.
            sn = dev_params[0];
            Log.d("apple", "---snadd:"+sn);
            if(dev_params.length > 2)
                pwd = dev_params[2];
            int dev_type = 0;
            if(dev_params.length > 3)
                dev_type = Integer.parseInt(dev_params[3]);

            // When decryption yields nothing usable, the original text is tried as a share link;
            // only this branch sets mDevShareQrCodeInfo and mIsSharedDev.
            if (TextUtils.isEmpty(qrCode) || !XUtils.isSn(sn)) {
                HashMap<String, String> dataMap = ParseUrlUtils.parser(qrCode1);
                if (!dataMap.containsKey("shareInfo")) {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The shareInfo parameter is decrypted with DecGeneralDevInfo and parsed as JSON.
                // The devId, pwd and devType it gives replace the values from the plain decode.
                mDevShareQrCodeInfo = JSON.parseObject(FunSDK.DecGeneralDevInfo(dataMap.get("shareInfo")), DevShareQrCodeInfo.class);

                if (mDevShareQrCodeInfo == null) {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // Shared devices are only taken in an account login (type 1). Otherwise a prompt
                // is shown, its button posts MessageEvent(3), and the screen stays open.
                if (DataCenter.Instance().getLoginSType() != 1) {
                    XMPromptDlg.onShow(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(3));
                        }
                    }, null);
                    return;
                }

                // 当前时间（秒） - 设备分享时传入的二维码时间（秒） > 30分钟（秒）
                if (System.currentTimeMillis() / 1000 - mDevShareQrCodeInfo.getShareTimes() > 30 * 60) {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                sn = mDevShareQrCodeInfo.getDevId();
                pwd = mDevShareQrCodeInfo.getPwd();
                dev_type = mDevShareQrCodeInfo.getDevType();
                mIsSharedDev = true;

            }
            // The SN is stored on mEtSn before setText, whose TextWatcher may store it again from
            // the text.
            mEtSn.setDevSn(sn);//解密成功才设置SN
            mEtSn.setText(mEtSn.getDevSn());
            Log.d("apple", "---snadd:"+sn);
            mEtSn.setDevPsd(pwd);//解密成功才设置DEV_Pwd
            mEtSn.setType(dev_type);
            // The default name is kept in mDevName and offered in the dialog; addDevice only runs
            // when the dialog calls onSetDevName.
            String defaultName = getDeviceDefaultName(mEtSn.getDevSn(), mEtSn.getType());
            mDevName = defaultName;
            mModifyDlg = new ModifyNameDlg(this, defaultName, FunSDK.TS("TR_input_dev_name"));
            mModifyDlg.setDevNameListener(this);
            mModifyDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a successful add triggers this. The SDK login for devId is closed, and a
        // MessageEvent is posted with code 10 for a shared device or 5 otherwise, plus the SN and
        // type.
        if (mIsAddSuccess) {
            FunSDK.DevLogout(-1, devId, 0);
            EventBus.getDefault().post(new MessageEvent(mIsSharedDev ? 10 : 5, devId, mEtSn.getType()));
        }
    }



    @Override
    protected boolean initLoginMode(boolean isLogin) {
        return false;
    }

    private void addDevice() {
        // Works from the SN stored on mEtSn by the scan, not from the visible text.
        String qrCode = mEtSn.getDevSn();
        Log.d("apple", "addDevice");
        if (!XUtils.isSn(qrCode)) {
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The shared path applies only when the stored SN matches the share's device id according
        // to StringUtils.contrast.
        if (mDevShareQrCodeInfo != null && StringUtils.contrast(qrCode, mDevShareQrCodeInfo.getDevId())) {
            // Shared devices cannot be added outside an account login (type 1). Then the screen
            // closes with a tip.
            if (DataCenter.Instance().getLoginSType() != 1) {
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // This branch always calls SysAddDevice directly, and it takes the SN from the field
            // text rather than from getDevSn.
            mDevInfo = new SDBDeviceInfo();
            G.SetValue(mDevInfo.st_0_Devmac, GetStringValue(R.id.edit_serial));
            G.SetValue(mDevInfo.st_4_loginName, "admin");
            if (mDevName.equals("")) {
                G.SetValue(mDevInfo.st_1_Devname, mDevInfo.st_0_Devmac);
            } else {
                G.SetValue(mDevInfo.st_1_Devname, mDevName);
            }
            G.SetValue(mDevInfo.st_5_loginPsw, mEtSn.getDevPsd());
            mDevInfo.st_7_nType = mEtSn.getType();
            FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);

        } else {
            // Same fields as the OK button, except that the SN comes from getDevSn.
            mDevInfo = new SDBDeviceInfo();
            G.SetValue(mDevInfo.st_0_Devmac, qrCode);
            G.SetValue(mDevInfo.st_4_loginName, "admin");
            if (mDevName.equals("")) {
                G.SetValue(mDevInfo.st_1_Devname, mDevInfo.st_0_Devmac);
            } else {
                G.SetValue(mDevInfo.st_1_Devname, mDevName);
            }
            G.SetValue(mDevInfo.st_5_loginPsw, mEtSn.getDevPsd());
            mDevInfo.st_7_nType = mEtSn.getType();
            // When mDevType is 1, this path requests the SystemFunction config first; its reply
            // (5128) calls SysAddDevice.
            if (DataCenter.Instance().mDevType == 1) {
                FunSDK.DevGetConfigByJson(GetId(), qrCode, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
            }
        }
    }

    private String getDeviceDefaultName(String sn, int type) {
        String name = null;
        String default_always = null;
        try {
            // A DEFAULT_DEVICE_NAME meta-data entry overrides the type-based names. If metaData is
            // null, the exception is caught and the type table is used.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            default_always = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (default_always != null) {
                default_always = default_always.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank or missing override falls through to the lookup by device type; any type not
        // listed gets the generic device string.
        if (!StringUtils.isStringNULL(default_always)) {
            name = default_always;
        } else {
            if (type == 6 || type == 601) {
                name = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                name = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                name = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                name = FunSDK.TS("device_feye");
            } else if (type == 10) {
                name = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                name =  FunSDK.TS("device_beye");
            } else if (type == 23) {
                name =  FunSDK.TS("device_drum");
            } else if (type == 21) {
                name =  FunSDK.TS("Device_door_bell");
            } else if (type == 26) {
                name =  FunSDK.TS("PEEPHOLE");
            } else if (type == 286457857) {
                name =  FunSDK.TS("DEV_CZ_IDR");
            } else if (type == 22) {
                name =  FunSDK.TS("BULLET_ED");
            } else if (type == 288423984) {
                name =  FunSDK.TS("BULLET_EB");
            } else if (type == 288423977) {
                name =  FunSDK.TS("BULLET_EC");
            } else if (type == 288423976) {
                name =  FunSDK.TS("BULLET_EG");
            }
                else {
                name = FunSDK.TS("device");
            }
        }
        //获取设备列表
        List<SDBDeviceInfo> dev_list = DataCenter.Instance().GetDevList();
        // base_name is the unnumbered stem; the candidates are stem+1, stem+2, and so on.
        String base_name = name;
        boolean is_name_exist = true;
        int i = 1;
        // With n devices listed, at most n names can be taken, so n+1 candidates always include a
        // free one.
        int device_num = dev_list.size() + 1;
        // 依次尝试 名称+序号, 直到与列表中已有名称不重复; 设备已在列表中则沿用其名称
        while (is_name_exist && i <= device_num) {
            name = base_name + i;
            is_name_exist = false;
            for (int j = 0; j < dev_list.size(); j++) {
                // Entries are checked in order. An SN match ends the scan with is_name_exist
                // false, so the loop stops and that entry's stored name is returned unchanged.
                if (sn.equals(G.ToString(dev_list.get(j).st_0_Devmac))) {
                    name = G.ToString(dev_list.get(j).st_1_Devname);
                    break;
                }
                if (name.equals(G.ToString(dev_list.get(j).st_1_Devname))) {
                    is_name_exist = true;
                    break;
                }
            }
            i++;
        }
        // The chosen name is also published in DataCenter.snName.
        DataCenter.Instance().snName = name;
        return name;
    }


    @Override
    public void onSetDevName(String devName) {
        // Runs when the name dialog confirms; it replaces the default name, then starts the add.
        mDevName = devName;
        Log.d("apple", "onSetDevName"+mDevName);
        addDevice();
    }


}

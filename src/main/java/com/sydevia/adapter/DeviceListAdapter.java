/*
 * Binds a list of SDBDeviceInfo records to rows of a MyListView, showing each device's name,
 * online icon, snapshot, alarm toggle and action buttons. getView reuses each row's ViewHolder,
 * which is stored on the row under tag key Integer.MAX_VALUE, and sets the row's plain tag to its
 * position. idrWeakAnim and refreshIDRItem later use that position tag with findViewWithTag to
 * restyle a visible row in place. Button taps become numeric action codes that go to the base
 * class's DevFunClickListener. Snapshots load off the main thread through UpdateImageTask, and
 * rows of device type 21 also get a battery level and a sleep/wake display driven by the
 * IDRListener.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonTouch;
import com.ui.controls.XImages.XImagesListAdapter;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.entity.AlarmInfoMapEntity;
import com.sydevia.widget.CustomerRelativeLayout;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

// 设备列表模式
public class DeviceListAdapter extends DeviceListAdapterBase {

    private Activity mActivity;
    // 所有设备信息
    private List<SDBDeviceInfo> mDevInfoList;
    // 显示管理
    private DisplayMetrics dm;
    // 屏幕像素
    private int mScreenWidth;
    /**
     * 重用缓存
     */
    private List<ViewHolder> mViewBuf = new ArrayList<ViewHolder>();

    /**
     * Reads the screen width once, from the default display. The list is kept by reference, so
     * later changes to it appear after notifyDataSetChanged.
     */
    public DeviceListAdapter(Activity context, MyListView listView,
                             List<SDBDeviceInfo> mDevInfoList) {
        super();
        this.mActivity = context;
        this.mDevInfoList = mDevInfoList;
        this.mListView = listView;
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return (null == mDevInfoList) ? 0 : mDevInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared scratch value. Each tap handler writes its action code here just before forwarding
     * it, and getView overwrites it with the bound row's device type, so it only means something
     * right after it is set.
     */
    private int type = -1;
    /*
     *
     * 显示
     *
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only when there is no recycled row; recycled rows
        // reuse the holder stored on them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.adapter_device_list, parent, false);
            holder = new ViewHolder();
            holder.rl = (RelativeLayout) convertView
                    .findViewById(R.id.layoutRoot);
            BaseActivity.InitItemLaguage(holder.rl);
            holder.mIvBackground = (ImageView) convertView
                    .findViewById(R.id.imageview);
            // Keeps the layout's own scale type so a recycled row can restore it after a cropped
            // device type used CENTER_CROP.
            holder.mDefaultScaleType = holder.mIvBackground.getScaleType();
            holder.mTvName = (TextView) convertView.findViewById(R.id.name_tv);
            holder.mIvState = (ImageView) convertView
                    .findViewById(R.id.state_tv);
            holder.mIvPlay = (ImageView) convertView.findViewById(R.id.play);
            holder.mBtPet = (ButtonTouch) convertView.findViewById(R.id.dev_pet);
            holder.mBtShare = (ButtonTouch) convertView
                    .findViewById(R.id.dev_share);

            holder.mBtAlarm = (CheckBox) convertView
                    .findViewById(R.id.dev_mode);
            holder.mBtInfo = (ButtonTouch) convertView
                    .findViewById(R.id.dev_mess);
            holder.mBtSetting = (ButtonTouch) convertView
                    .findViewById(R.id.dev_set);
            holder.AlarmRl = (CustomerRelativeLayout) convertView.findViewById(R.id.dev_mode_rl);

            holder.mBatteryView = (BatteryView) convertView
                    .findViewById(R.id.batteryView);
            holder.mIDRWeakWaitNoTxtView = (IDRWeakWaitNoTxtView) convertView
                    .findViewById(R.id.idrAnimView);
            // fish
            holder.mCoverImageView = convertView.findViewById(R.id.fish_eye_cover);

            // The holder goes under the key Integer.MAX_VALUE so that the plain tag stays free for
            // the position. findViewWithTag matches only the plain tag.
            convertView.setTag(Integer.MAX_VALUE, holder);
            mViewBuf.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }

        // The boxed position is the lookup key for idrWeakAnim and refreshIDRItem; it is compared
        // with equals, so findViewWithTag(position) finds this row while it is visible.
        convertView.setTag(position);

        // Reads the manifest metadata on every bind. If DEVICE_SHARE_ENABLE is false or absent
        // (getBoolean defaults to false), the share button is hidden.
        try {
            PackageManager pm = mActivity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(!bundle.getBoolean("DEVICE_SHARE_ENABLE")) {
                holder.mBtShare.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The info button is always hidden here, although it still receives a position and a
        // handler below.
        holder.mBtInfo.setVisibility(View.GONE);
        // Each button stores its row index, and the handlers read it from the onTabClick argument
        // rather than from this call's position. This keeps a recycled row's taps pointing at its
        // current device.
        holder.mBtPet.setPosition(position);
        holder.mBtShare.setPosition(position);
        holder.AlarmRl.setPosition(position);
        holder.mBtInfo.setPosition(position);
        holder.mBtSetting.setPosition(position);
        // The action codes sent are: pet 4, share 0, alarm 1, info 2, setting 3. If no
        // DevFunClickListener is set, a tap does nothing.
        holder.mBtPet.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                type = 4;
                if (null != mDevFunClickListener) {
                    mDevFunClickListener.onFunClick(type, position);
                }
            }
        });
        holder.mBtShare.setOnClick(new ButtonTouch.OnTabClickListener() {

            @Override
            public void onTabClick(View view, int position) {
                type = 0;
                if (null != mDevFunClickListener) {
                    mDevFunClickListener.onFunClick(type, position);
                }
            }
        });
        holder.AlarmRl.setOnClick(new CustomerRelativeLayout.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                type = 1;
                if (null != mDevFunClickListener) {
                    mDevFunClickListener.onFunClick(type, position);
                }
            }
        });
        holder.mBtInfo.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                type = 2;
                if (null != mDevFunClickListener) {
                    mDevFunClickListener.onFunClick(type, position);
                }
            }
        });
        holder.mBtSetting.setOnClick(new ButtonTouch.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                type = 3;
                if (null != mDevFunClickListener) {
                    mDevFunClickListener.onFunClick(type, position);
                }
            }
        });
        // The MAC string is the row's key for the view tags, the snapshot file name, the alarm
        // lookup and the IDR state queries.
        String devMac = G.ToString(mDevInfoList.get(position).st_0_Devmac);

        // Prefixed tags make each control findable by MAC; for example, updateDevState looks up
        // "dev_state:" plus the serial.
        holder.mBtPet.setTag("pet:" + devMac);
        holder.mBtShare.setTag("share:" + devMac);
        holder.mBtAlarm.setTag("alarm:" + devMac);
        holder.mBtInfo.setTag("info:" + devMac);
        holder.mBtSetting.setTag("setting:" + devMac);
        // This tag is replaced by the snapshot path when UpdateImageTask is built below, and
        // onPostExecute compares against that path.
        holder.mIvBackground.setTag(position);
        holder.mIvState.setTag("dev_state:" + devMac);
        String name = "";
        // A null name falls back to the MAC. Otherwise the bytes are decoded as UTF-8 and HTML
        // entities are unescaped.
        if (null != mDevInfoList.get(position).st_1_Devname) {
            name = G.UnescapeHtml3(G.ToString(
                    mDevInfoList.get(position).st_1_Devname, "UTF-8"));
        } else {
            name = devMac;
        }
        holder.mTvName.setText(name);
        holder.mIvState
                .setBackgroundResource(mDevInfoList.get(position).isOnline ? R.drawable.icon_online
                        : R.drawable.icon_offline);

        // When XUtils.contrast matches devMac against the empty string, the snapshot is hidden and
        // no thumbnail task starts.
        if (!XUtils.contrast(devMac, "")) {
            type = mDevInfoList.get(position).st_7_nType;
            // Device types 10, 9 and 17 crop to fill the frame. Every other type restores the
            // layout's original scale type, which matters on recycled rows.
            if (mDevInfoList.get(position).st_7_nType == 10
                    || mDevInfoList.get(position).st_7_nType == 9
                    || mDevInfoList.get(position).st_7_nType == 17) {
                holder.mIvBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.mIvBackground.setScaleType(holder.mDefaultScaleType);
            }
            // The snapshot path is PATH_PHOTO_TEMP/<mac>_<channel>.jpg; for MAC "abc" on channel 0
            // it ends in "abc_0.jpg". The cover shows only when the EXIF read gives an
            // SDK_FishEyeFrameSW; a null result or any other frame type hides it.
            SDK_FishEyeFrame fishEye = FunSDK.JPGHead_Read_Exif(MyApplication.PATH_PHOTO_TEMP
                    + File.separator + devMac + "_" + DataCenter.Instance().nOptChannel + ".jpg");
            if (fishEye != null) {
                if (!(fishEye instanceof SDK_FishEyeFrameSW)) {
                    holder.mCoverImageView.setVisibility(View.GONE);
                } else {
                    holder.mCoverImageView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mCoverImageView.setVisibility(View.GONE);
            }

            // A new task starts on every bind. An older task still running for this recycled
            // ImageView sees the path tag replaced and discards its bitmap.
            UpdateImageTask uit = new UpdateImageTask(
                    mActivity, holder.mIvBackground,
                    MyApplication.PATH_PHOTO_TEMP + File.separator + devMac
                            + "_" + DataCenter.Instance().nOptChannel + ".jpg");
            uit.execute();

            holder.mIvBackground.setVisibility(View.VISIBLE);
        } else {
            holder.mIvBackground.setVisibility(View.GONE);
        }
        // 设置设备的布撤防状态
        if (null != DataCenter.Instance().getAlarmInfoMapEntityList() && mDevInfoList.get(position).isOnline) {
            holder.mBtAlarm.setText(FunSDK.TS("Alarm_Arming"));
            holder.mBtAlarm.setChecked(false);
            for (AlarmInfoMapEntity entity : DataCenter.Instance()
                    .getAlarmInfoMapEntityList()) {
                if (devMac.equals(entity.getDevId())) {
                    if (null != entity.getAlarmInfo()) {
                        holder.mBtAlarm.setChecked(entity.getAlarmInfo().Enable);
                        if (entity.getAlarmInfo().Enable) {
                            holder.mBtAlarm.setText(FunSDK.TS("Alarm_Disarming"));
                        } else {
                            holder.mBtAlarm.setText(FunSDK.TS("Alarm_Arming"));
                        }
                    } else {
                        holder.mBtAlarm.setChecked(false);
                        holder.mBtAlarm.setText(FunSDK.TS("Alarm_Arming"));
                    }
                    // Only the first entry whose device id equals the MAC is used; later
                    // duplicates are ignored.
                    break;
                }
            }
        } else {
            holder.mBtAlarm.setText(FunSDK.TS("Alarm_Arming"));
            holder.mBtAlarm.setChecked(false);
        }

        /*********************** 处理IDR事件 ***************************/
        int nDeviceType = mDevInfoList.get(position).st_7_nType;
        // Type 21 rows get battery and sleep/wake handling. Other rows undo those views, since a
        // recycled row may last have shown a type 21 device.
        if (nDeviceType == 21) {
            idrViewHandle(holder, position, devMac);
        } else {
            holder.mIvPlay.setVisibility(View.VISIBLE);
            holder.mBatteryView.setVisibility(View.GONE);
            holder.mBtAlarm.setVisibility(View.VISIBLE);
            if (null != holder.mIDRWeakWaitNoTxtView) {
                holder.mIDRWeakWaitNoTxtView.stopAll();
            }
        }
        return convertView;
    }

    /**
     * Does nothing unless an IDRListener is set and the row for this position is currently
     * visible. An out-of-range position makes get throw.
     */
    public void idrWeakAnim(int position) {
        if (mIDRListener == null)
            return;
        Object object = mDevInfoList.get(position);
        if (object == null)
            return;

        View view = mListView.findViewWithTag(position);
        if (view == null)
            return;

        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (holder == null) return;
        holder.mIDRWeakWaitNoTxtView.startWeak();
    }

    /**
     * Hides the alarm toggle, then shows the battery only when Define.getPower returns zero or
     * more and the device is online. The level is the low byte; for example, 0x164 gives 0x64,
     * which is 100.
     */
    private void idrViewHandle(ViewHolder holder, int position, String devId) {
        holder.mBtAlarm.setVisibility(View.GONE);
        //电量显示
        int power = Define.getPower(holder.mBatteryView.getContext(), devId);
        if (power >= 0) {
            holder.mBatteryView.setLevel(power & 0xFF);
            holder.mBatteryView.setCharging(false);
            if (mDevInfoList.get(position).isOnline)
                holder.mBatteryView.setVisibility(View.VISIBLE);
            else
                holder.mBatteryView.setVisibility(View.GONE);
        } else {
            holder.mBatteryView.setVisibility(View.GONE);
        }
        // Tags the animation view with the row position.
        holder.mIDRWeakWaitNoTxtView.setTag(position);
        if (mDevInfoList.get(position).isOnline) {
            // mIDRListener must be set before any online type 21 row is bound, because it is used
            // here without a check.
            int state = mIDRListener.getState(devId);
            // The waking, sleep and wake-failed states show the sleep icon and hide play; waking
            // runs the wake animation and the other two run the sleep animation. Awake shows the
            // online icon and play. For 10003, IDRModel.isSleep decides; any other value leaves
            // the views as they were last bound.
            switch (state) {
                case IDRModel.STATE_WAKING:
                    //休眠中,这个时候尝试唤醒设备
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    //在显示动画中,这个时候点击播放需尝试一次唤醒设备
                    holder.mIDRWeakWaitNoTxtView.startWeak();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case IDRModel.STATE_SLEEP:
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case 10003:
                    /**
                     * 判断在线是否是休眠状态
                     */
                    if (IDRModel.isSleep(devId)) {
                        holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                        holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                        holder.mIvPlay.setVisibility(View.GONE);
                    } else {
                        holder.mIvState.setBackgroundResource(R.drawable.icon_online);
                        holder.mIvPlay.setVisibility(View.VISIBLE);
                        holder.mIDRWeakWaitNoTxtView.stopAll();
                    }
                    break;
                case IDRModel.STATE_AWAKE:
                    //工作中,设备在线
                    holder.mIvState.setBackgroundResource(R.drawable.icon_online);
                    holder.mIvPlay.setVisibility(View.VISIBLE);
                    holder.mIDRWeakWaitNoTxtView.stopAll();
                    break;
                case IDRModel.STATE_WAKE_FAILED:
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Offline devices stop any animation and keep play visible; the offline icon was
            // already set in getView.
            holder.mIDRWeakWaitNoTxtView.stopAll();
            holder.mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    // 更改设备在线状态
    public void updateDevState(String sn, boolean isOnline) {
        ImageView imageView = (ImageView) mListView.findViewWithTag("dev_state:" + sn);
        // 修改状态
        if (null != imageView) {
            imageView.setBackgroundDrawable(isOnline ? mActivity.getResources()
                    .getDrawable(R.drawable.icon_online) : mActivity
                    .getResources().getDrawable(R.drawable.icon_offline));
        }
    }

    // 更新所有数据
    @Override
    public void updateData(List<SDBDeviceInfo> devInfoList) {
        // 设置设备列表
        if (null != devInfoList) {
            SoftReference<List<SDBDeviceInfo>> devListRf = new SoftReference<List<SDBDeviceInfo>>(
                    devInfoList);
            mDevInfoList = devListRf.get();
            if (null == mDevInfoList) {
                mDevInfoList.clear();
                mDevInfoList = devInfoList;
            }
        }
        // 通知更新ui线程
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of the child views, plus the layout's original scale type used to undo
     * CENTER_CROP.
     */
    class ViewHolder {
        RelativeLayout rl;
        CustomerRelativeLayout AlarmRl;
        ImageView mIvBackground, mIvState, mIvPlay;
        TextView mTvName;
        ButtonTouch mBtPet, mBtShare, mBtInfo, mBtSetting;
        CheckBox mBtAlarm;
        BatteryView mBatteryView;
        IDRWeakWaitNoTxtView mIDRWeakWaitNoTxtView;
        ImageView mCoverImageView;
        ImageView.ScaleType mDefaultScaleType;
    }

    /**
     * Builds a 288x288 thumbnail of one snapshot on a background thread, then applies it on the
     * main thread only if the ImageView still belongs to the same path.
     */
    class UpdateImageTask extends AsyncTask<Void, Integer, Integer> {

        ImageView mImage;
        String mPath;
        Bitmap mBitmap = null;
        String thumbnailPath;

        UpdateImageTask(Context activity, ImageView backgroundIV, String path) {
            mImage = backgroundIV;
            mPath = path;
            // Tagging the view with the path on the main thread, before execute, lets a newer task
            // for the same view supersede this one.
            mImage.setTag(path);
            thumbnailPath = MyApplication.PATH_DEVICE_TEMP;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mBitmap = XImagesListAdapter.getImageThumbnail(thumbnailPath,
                    mPath, 288, 288);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A result for an outdated path is recycled at once so it never reaches the view.
            String path = (String) mImage.getTag();
            if (path == null || !mPath.equals(path)) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            } else {
                // Reads the previous bitmap before the tag is overwritten, and recycles it only
                // after the ImageView has been given the new bitmap or the placeholder.
                Bitmap oldBitmap = (Bitmap) mImage.getTag(R.id.state_tv);
                if (mBitmap != null) {
                    mImage.setImageBitmap(mBitmap);
                    File f = new File(mPath);
                    // Stores the file's modification time under R.id.imageview and the shown
                    // bitmap under R.id.state_tv; the latter is what the next run recycles.
                    Long value = f.lastModified();
                    mImage.setTag(R.id.imageview, value);
                    mImage.setTag(R.id.state_tv, mBitmap);
                } else {
                    // No thumbnail: clears the stored bitmap and shows the monitor_bg placeholder.
                    mImage.setTag(R.id.state_tv, null);
                    mImage.setImageResource(R.drawable.monitor_bg);
                }
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }
        }

    }

    /**
     * 刷新IDR数据
     *
     * @param listView
     * @param devId
     * @param state
     */
    public void refreshIDRItem(ListView listView, String devId, int state) {
        if (TextUtils.isEmpty(devId))
            return;
        int position = -1;
        for (int i = 0; i < mDevInfoList.size(); i++){
            String sn=G.ToString(mDevInfoList.get(i).st_0_Devmac);
            if (sn.equals(devId)) {
                position = i;
                break;
            }
        }
        if (position < 0)
            return;
        View view = listView.findViewWithTag(position);
        if (view == null)
            return;
        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (holder == null)
            return;
        if (!mDevInfoList.get(position).isOnline) {
            holder.mIvState
                    .setBackgroundResource(R.drawable.icon_offline);
            holder.mIDRWeakWaitNoTxtView.stopAll();
            holder.mIvPlay.setVisibility(View.VISIBLE);
        } else {
            switch (state) {
                case IDRModel.STATE_WAKING:
                    //休眠中,这个时候尝试唤醒设备
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    //在显示动画中,这个时候点击播放需尝试一次唤醒设备
                    holder.mIDRWeakWaitNoTxtView.startWeak();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case IDRModel.STATE_SLEEP:
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                case 10003:
                    /**
                     * 判断在线是否是休眠状态
                     */
                    if (IDRModel.isSleep(devId)) {
                        holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                        holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                        holder.mIvPlay.setVisibility(View.GONE);
                    } else {
                        holder.mIvState.setBackgroundResource(R.drawable.icon_online);
                        holder.mIvPlay.setVisibility(View.VISIBLE);
                        holder.mIDRWeakWaitNoTxtView.stopAll();
                    }
                    break;
                case IDRModel.STATE_AWAKE:
                    //工作中,设备在线
                    holder.mIvState.setBackgroundResource(R.drawable.icon_online);
                    holder.mIvPlay.setVisibility(View.VISIBLE);
                    holder.mIDRWeakWaitNoTxtView.stopAll();
                    break;
                case IDRModel.STATE_WAKE_FAILED:
                    holder.mIvState.setBackgroundResource(R.drawable.ic_sleep);
                    holder.mIDRWeakWaitNoTxtView.startSleepAnim();
                    holder.mIvPlay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies IDR state through getState; in this adapter it is only read by idrViewHandle and
     * checked by idrWeakAnim.
     */
    public IDRListener mIDRListener;

    public void setIDRListener(IDRListener listener) {
        mIDRListener = listener;
    }

    // IDR设备接口函数
    public interface IDRListener {
        void dealClick(int position);

        int getState(String devId);

        void devPlayBack(int position);

        void devDelete(int position);

        void devFeed(int position);

        void feedPlan(int position, ViewGroup parent);

        void devSetting(int position, int devModel);
    }
}

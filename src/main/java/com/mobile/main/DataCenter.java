package com.mobile.main;

import android.net.wifi.ScanResult;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.entity.AlarmInfoMapEntity;
import com.sydevia.entity.PushDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The state the screens share: the login, the account's device list, the device being worked on, what is
 * known of each device, the device being added, Wi-Fi scans, downloads and the pet feeder's plans.
 */
public class DataCenter {
	public static DataCenter s_instance = new DataCenter();

	/** Serial number (or address) of the device being worked on. */
	public String strOptDevID = "";
	/** Its channel. */
	public int nOptChannel = 0;
	/** Type (SDBDeviceInfo.st_7_nType) of the device last opened. */
	public int mDevType;
	/** How the user logged in: 0 not yet, 1 account, 2 visitor, 3 device hotspot, 5 WeChat. */
	public int mLoginSType;
	/** A serial number handed to the app (e.g. by a link) for adding. */
	public String mTurnToAddDevSN;
	/** Default name of the device being added. */
	public String snName;
	/** The device being added, as network configuration or a QR pairing found it. */
	public SDK_CONFIG_NET_COMMON_V2 common = new SDK_CONFIG_NET_COMMON_V2();
	public List<ScanResult> mWifiList;
	public NetWorkWiFiBean mNetWorkWifiBean;
	public AlarmInfoBean mAlarmInfoBean;
	/** Recording files queued for download (and being downloaded). */
	public List<DownloadInfo> mDownloadList = new ArrayList<>();
	/** For the day played back: minute of the day -> whether a recording covers it. */
	public Map<Integer, Boolean> mFileMap = new HashMap<>();
	/** Pet feeder: protocol version of its feeding plans and the size of one portion. */
	public int mProtocolVer;
	public int mUnit;
	/** The log file a feedback mail may carry. */
	public String LogPath;

	private List<SDBDeviceInfo> mDevList = new ArrayList<>();
	private SDBDeviceInfo mCurDevInfo;
	private final Map<String, DeviceInfo> mDevInfos = new HashMap<>();
	private final Map<String, SystemFunctionBean> mSystemFunctions = new HashMap<>();
	private final Vector<PushDeviceInfo> mPushVector = new Vector<>();
	private List<AlarmInfoMapEntity> mAlarmInfoMapEntityList;
	private SDK_CONFIG_NET_COMMON_V2 mNetCommonV2;
	private String mTryLinkWifiSSID = "";
	private List<FeedingAutoBean> mList;
	private List<FeedingAutoNewBean> mNewList;
	private String mSWInfo = "";
	private String mCurrentLoginUser = "";
	private String mCurrentUserPassword = "";

	public static DataCenter Instance() {
		return s_instance;
	}

	public int getLoginSType() {
		return mLoginSType;
	}

	public void setLoginSType(int type) {
		mLoginSType = type;
	}

	public String getCurrentLoginUser() {
		return mCurrentLoginUser;
	}

	public void setCurrentLoginUser(String user) {
		mCurrentLoginUser = user == null ? "" : user;
	}

	public String getCurrentUserPassword() {
		return mCurrentUserPassword;
	}

	public void setCurrentUserPassword(String password) {
		mCurrentUserPassword = password == null ? "" : password;
	}

	// ---- the device list

	public List<SDBDeviceInfo> GetDevList() {
		return mDevList;
	}

	public void setDevList(List<SDBDeviceInfo> list) {
		mDevList = list == null ? new ArrayList<SDBDeviceInfo>() : list;
	}

	/**
	 * Replaces the list by the devices of a device-list reply (SDBDeviceInfo structs one after another). A device
	 * already listed keeps its online state and protocol version until they are asked again.
	 */
	public List<SDBDeviceInfo> UpdateData(byte[] data) {
		int size = G.Sizeof(new SDBDeviceInfo());
		int count = data == null ? 0 : data.length / size;
		SDBDeviceInfo[] devs = new SDBDeviceInfo[count];
		for (int i = 0; i < count; i++) {
			devs[i] = new SDBDeviceInfo();
		}
		if (count > 0) {
			G.BytesToObj(devs, data);
		}
		return UpdateData(devs, count);
	}

	/** Replaces the list by the first count devices. */
	public List<SDBDeviceInfo> UpdateData(SDBDeviceInfo[] devs, int count) {
		List<SDBDeviceInfo> list = new ArrayList<>();
		for (int i = 0; i < count && i < devs.length; i++) {
			SDBDeviceInfo old = GetDBDeviceInfo(devs[i].getSN());
			if (old != null && old != devs[i]) {
				devs[i].isOnline = old.isOnline;
				devs[i].mProtocolVer = old.mProtocolVer;
			}
			list.add(devs[i]);
		}
		mDevList.clear();
		mDevList.addAll(list);
		return mDevList;
	}

	/** The listed device of that serial number; null when it is not in the list. */
	public SDBDeviceInfo GetDBDeviceInfo(String sn) {
		if (sn == null) {
			return null;
		}
		for (SDBDeviceInfo info : mDevList) {
			if (sn.equals(info.getSN())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Like GetDBDeviceInfo, but also finds a device by the address it is listed under (a hotspot device is
	 * named by its IP) and falls back to the current device.
	 */
	public SDBDeviceInfo GetDBDeviceInfo2(String sn) {
		SDBDeviceInfo info = GetDBDeviceInfo(sn);
		if (info == null && sn != null) {
			for (SDBDeviceInfo d : mDevList) {
				if (sn.equals(G.ToString(d.st_1_Devname))) {
					return d;
				}
			}
		}
		return info != null ? info : mCurDevInfo;
	}

	public void setCurrentSDBDeviceInfo(SDBDeviceInfo info) {
		mCurDevInfo = info;
	}

	/** The device at that place of the list, or the current device when there is none there. */
	public SDBDeviceInfo getCurrentSDBDeviceInfo(int index) {
		return index >= 0 && index < mDevList.size() ? mDevList.get(index) : mCurDevInfo;
	}

	public void setCurDevSN(String sn) {
		strOptDevID = sn;
	}

	// ---- what is known of each device

	/** Keeps a device's SystemInfo and its connection type (arg2 of the SystemInfo reply). */
	public void UpdateDeviceInfo(String sn, SystemInfoBean info, int netConnectType) {
		if (sn == null) {
			return;
		}
		DeviceInfo dev = devInfo(sn);
		dev.systemInfo = info;
		dev.nNetConnnectType = netConnectType;
	}

	public void setSystemInfo(String sn, SystemInfoBean info) {
		if (sn != null) {
			devInfo(sn).systemInfo = info;
		}
	}

	/** The SystemInfo last read from that device; null before one was read. */
	public SystemInfoBean getSystemInfo(String sn) {
		DeviceInfo dev = sn == null ? null : mDevInfos.get(sn);
		return dev == null ? null : dev.systemInfo;
	}

	private DeviceInfo devInfo(String sn) {
		DeviceInfo dev = mDevInfos.get(sn);
		if (dev == null) {
			dev = new DeviceInfo(sn);
			mDevInfos.put(sn, dev);
		}
		return dev;
	}

	/** What is known of the current device (nothing yet before its SystemInfo is read); null when it is not in the list. */
	public DeviceInfo GetDevInfo() {
		DeviceInfo dev = mDevInfos.get(strOptDevID);
		return dev != null || GetDBDeviceInfo(strOptDevID) == null ? dev : devInfo(strOptDevID);
	}

	/** Logs the current device out (after an upgrade it restarts and must be logged in anew). */
	public void curDevLogout(int userId, int seq) {
		FunSDK.DevLogout(userId, strOptDevID, seq);
	}

	public void setSystemFunctionMap(String sn, SystemFunctionBean function) {
		mSystemFunctions.put(sn, function);
	}

	/** The SystemFunction last read from that device; null before one was read. */
	public SystemFunctionBean getSystemFunction(String sn) {
		return mSystemFunctions.get(sn);
	}

	public Vector<PushDeviceInfo> getPushVector() {
		return mPushVector;
	}

	/** Arming state per device, for the device list; null while none is known. */
	public List<AlarmInfoMapEntity> getAlarmInfoMapEntityList() {
		return mAlarmInfoMapEntityList;
	}

	// ---- adding a device

	public SDK_CONFIG_NET_COMMON_V2 getNetCommonV2() {
		return mNetCommonV2;
	}

	public void setNetCommonV2(SDK_CONFIG_NET_COMMON_V2 common) {
		mNetCommonV2 = common;
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	public void setWifiList(List<ScanResult> list) {
		mWifiList = list;
	}

	/** The device hotspot the phone was last asked to join; "" when none. */
	public String getTryLinkWifiSSID() {
		return mTryLinkWifiSSID;
	}

	public void setTryLinkWifiSSID(String ssid) {
		mTryLinkWifiSSID = ssid == null ? "" : ssid;
	}

	// ---- pet feeder

	public List<FeedingAutoBean> getList() {
		return mList;
	}

	public void setList(List<FeedingAutoBean> list) {
		mList = list;
	}

	public List<FeedingAutoNewBean> getNewList() {
		return mNewList;
	}

	public void setNewList(List<FeedingAutoNewBean> list) {
		mNewList = list;
	}

	/** The feeder's software code (characters 10-17 of its software version); "" before it was read. */
	public String getmSWInfo() {
		return mSWInfo;
	}

	public void setmSWInfo(String swInfo) {
		mSWInfo = swInfo == null ? "" : swInfo;
	}
}

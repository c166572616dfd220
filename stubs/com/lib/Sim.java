// Stand-in for the device/cloud SDK: the simulated cloud and devices behind FunSDK, MpsClient and CloudDirectory (no network).
package com.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of the stand-in: registered result listeners, the cloud accounts, the simulated devices
 * (one JSON copy per serial number, built from the templates in devices.json) and their generated
 * SD-card files and alarm records. All state is guarded by one lock, FunSDK.class: the package methods
 * are called with it held, the public ones take it. Replies go to the main looper.
 */
public final class Sim {
	/** Log tag under which verification codes are printed. */
	public static final String TAG = "FunSDK";
	static final int E_ACCOUNT_PWD = -604000, E_NO_ACCOUNT = -604003, E_CODE = -604010, E_WX_UNBOUND = -604034, E_AUTH = -213630,
			E_DEV_ADDED = -604101, E_BAD_SN = -604200, E_WX_ALARM_OFF = -604600, E_USER_EXISTS = -213706,
			E_DEV_PWD = -11301, E_CFG_UNSUPPORTED = -11406, E_CMD_UNSUPPORTED = -400009, E_NO_FILE = -400010,
			E_NO_SD = -70153, E_NO_DEVICE = -10005, E_REBOOT = -11401;
	static final String HOTSPOT_IP = "192.168.10.1";

	private static final Map<Integer, IFunSDKResult> users = new ConcurrentHashMap<>();
	private static final AtomicInteger nextUser = new AtomicInteger(1);
	static final Random rnd = new Random();

	private Sim() {
	}

	// ---------------------------------------------------------------- listeners and replies

	static int reg(IFunSDKResult l) {
		int id = nextUser.getAndIncrement();
		users.put(id, l);
		return id;
	}

	static int getId(int old, IFunSDKResult l) {
		return l != null && users.get(old) == l ? old : reg(l);
	}

	static void unreg(int id) {
		users.remove(id);
	}

	/** Runs r on the main looper after ms milliseconds. */
	public static void later(long ms, Runnable r) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}

	/** Delivers a result to the listener registered as id (dropped if none), on the main looper. */
	public static void reply(final int id, final int what, final int arg1, final int arg2, final String str, final byte[] data,
							 final int seq, final int sender, final int arg3, long delayMs) {
		if (id == -1 || id == 0) return;
		later(delayMs, new Runnable() {
			@Override
			public void run() {
				IFunSDKResult l = users.get(id);
				if (l == null) return;
				Message m = Message.obtain();
				m.what = what;
				m.arg1 = arg1;
				m.arg2 = arg2;
				MsgContent c = new MsgContent();
				c.str = str;
				c.pData = data;
				c.seq = seq;
				c.sender = sender;
				c.arg3 = arg3;
				l.OnFunSDKResult(m, c);
			}
		});
	}

	public static void reply(int id, int what, int arg1, String str, byte[] data, int seq) {
		reply(id, what, arg1, 0, str, data, seq, 0, 0, 0);
	}

	// ---------------------------------------------------------------- data file

	private static JSONObject data;

	/** devices.json: from the class path next to this class, else the file named by -Dsdk.devices (default stubs/com/lib/devices.json). */
	static JSONObject data() {
		if (data != null) return data;
		try {
			InputStream in = Sim.class.getResourceAsStream("devices.json");
			if (in == null) in = new FileInputStream(System.getProperty("sdk.devices", "stubs/com/lib/devices.json"));
			try {
				data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("device data of the SDK stand-in not found", e);
		}
		for (Object o : data.getJSONArray("accounts")) {
			JSONObject a = (JSONObject) o;
			Acct acct = new Acct(a.getString("user"), a.getString("password"));
			acct.phone = a.getString("phone");
			acct.email = a.getString("email");
			acct.nick = a.getString("nick");
			acct.wx = a.getBooleanValue("wechat");
			for (Object d : a.getJSONArray("devices")) {
				JSONObject r = (JSONObject) d;
				create(r.getString("sn"), r.getString("template"));
				acct.devs.add(record(r.getString("sn"), r.getString("name"), r.getIntValue("type"), "admin", ""));
			}
			accounts.put(acct.user, acct);
		}
		JSONObject h = data.getJSONObject("hotspot");
		create(h.getString("sn"), h.getString("template"));
		return data;
	}

	/** Forgets every change to the cloud and the devices (and the phone's sessions with them): back to devices.json. For tests. */
	public static void reset() {
		synchronized (FunSDK.class) {
			data = null;
			devs.clear();
			accounts.clear();
			codes.clear();
			FunSDK.forget();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	/** A deep copy of a template, its "_base" merged under it (null values remove keys). */
	static JSONObject template(String kind) {
		JSONObject t = data.getJSONObject("templates").getJSONObject(kind);
		JSONObject r = t.containsKey("_base") ? template(t.getString("_base")) : new JSONObject(true);
		merge(r, copy(t), true);
		r.remove("_base");
		return r;
	}

	static JSONObject copy(JSONObject o) {
		return JSON.parseObject(JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue), Feature.OrderedField);
	}

	/** Merges src into dst: objects recursively, keys matched ignoring case (dst keeps its spelling); with nullRemoves a null value deletes the key. */
	static void merge(JSONObject dst, JSONObject src, boolean nullRemoves) {
		for (Map.Entry<String, Object> e : src.entrySet()) {
			String k = key(dst, e.getKey());
			Object v = e.getValue(), old = dst.get(k);
			if (v == null && nullRemoves) dst.remove(k);
			else if (v instanceof JSONObject && old instanceof JSONObject) merge((JSONObject) old, (JSONObject) v, nullRemoves);
			else dst.put(k, v);
		}
	}

	/** The key of o equal to k ignoring case, else k. */
	static String key(JSONObject o, String k) {
		if (o.containsKey(k)) return k;
		for (String s : o.keySet()) if (s.equalsIgnoreCase(k)) return s;
		return k;
	}

	// ---------------------------------------------------------------- devices

	/** One simulated device: its configs (cfg) and state. */
	static final class Dev {
		final String sn, kind;
		JSONObject cfg;
		String pwdMd5 = md5("");
		long offsetMs, created = System.currentTimeMillis(), filesClearedBefore, alarmsClearedBefore, fedUntil;
		final Set<String> deletedAlarms = new HashSet<>();
		final Map<String, byte[]> voices = new HashMap<>();
		int voiceUser, voiceSeq, pairing;
		String voicePath;

		Dev(String sn, String kind) {
			this.sn = sn;
			this.kind = kind;
		}

		long now() {
			return System.currentTimeMillis() + offsetMs;
		}

		int type() {
			return cfg.getJSONObject("SystemInfo").getIntValue("DeviceType");
		}
	}

	private static final Map<String, Dev> devs = new HashMap<>();

	static Dev create(String sn, String kind) {
		Dev d = devs.get(sn);
		if (d != null) return d;
		d = new Dev(sn, kind);
		d.cfg = template(kind);
		fill(d);
		d.fedUntil = d.created - 3 * 86400000L;
		devs.put(sn, d);
		return d;
	}

	/** Puts the device's own values (serial number, MAC) into its configs. */
	static void fill(Dev d) {
		d.cfg.getJSONObject("SystemInfo").put("SerialNo", d.sn);
		JSONArray lens = d.cfg.getJSONArray("Camera.FishLensParam");
		if (lens != null) lens.getJSONObject(0).put("PCMac", mac(d.sn));
	}

	static String mac(String sn) {
		String h = md5(sn);
		return h.substring(0, 2) + ":" + h.substring(2, 4) + ":" + h.substring(4, 6) + ":" + h.substring(6, 8) + ":" + h.substring(8, 10) + ":" + h.substring(10, 12);
	}

	static boolean wellFormed(String sn) {
		return sn != null && sn.matches("[0-9A-Za-z]{8,32}");
	}

	/**
	 * Template rule for serials not in the data: add type 21 or prefix "db" = doorbell, prefix "fe" = feeder, add type 7 =
	 * PTZ camera, prefix "lb" = fisheye light bulb, else camera.
	 */
	static String kindFor(String sn, int type) {
		String s = sn.toLowerCase(Locale.US);
		return type == 21 || s.startsWith("db") ? "doorbell" : s.startsWith("fe") ? "feeder" : type == 7 ? "ptz" : s.startsWith("lb") ? "bulb" : "camera";
	}

	/** The serial number a device id names: the hotspot address and LAN addresses map to their device. */
	static String sn(String devId) {
		if (devId == null) return "";
		data();
		if (devId.startsWith(HOTSPOT_IP)) return data.getJSONObject("hotspot").getString("sn");
		String ip = devId.contains(":") ? devId.substring(0, devId.indexOf(':')) : devId;
		for (Map.Entry<String, Object> e : data.getJSONObject("lan").entrySet()) if (ip.equals(e.getValue())) return e.getKey();
		return devId;
	}

	/** The device behind devId, created from its template if the serial is well formed; null otherwise. */
	static Dev dev(String devId) {
		String sn = sn(devId);
		Dev d = devs.get(sn);
		return d != null || !wellFormed(sn) ? d : create(sn, kindFor(sn, -1));
	}

	/** The device if it exists, without creating it. */
	static Dev find(String devId) {
		return devs.get(sn(devId));
	}

	/** LAN address of a device, or null when it is not on the phone's network. */
	static String lanIp(String sn) {
		data();
		JSONObject h = data.getJSONObject("hotspot");
		String ip = data.getJSONObject("lan").getString(sn);
		return ip != null || !sn.equals(h.getString("sn")) ? ip : h.getString("ip");
	}

	static List<String> lanDevices() {
		data();
		Set<String> l = new java.util.LinkedHashSet<>();
		l.add(data.getJSONObject("hotspot").getString("sn"));
		l.addAll(data.getJSONObject("lan").keySet());
		return new ArrayList<>(l);
	}

	static byte[] netCommon(Dev d, String ip) {
		SDK_CONFIG_NET_COMMON_V2 c = new SDK_CONFIG_NET_COMMON_V2();
		G.SetValue(c.st_00_HostName, d.cfg.getJSONObject("SystemInfo").getString("DeviceModel"));
		String[] p = ip.split("\\.");
		for (int i = 0; i < 4; i++) c.st_01_HostIP.st_0_ip[i] = (byte) Integer.parseInt(p[i]);
		G.SetValue(c.st_14_sSn, d.sn);
		c.st_15_DeviceType = d.type();
		return G.ObjToBytes(c);
	}

	// ---------------------------------------------------------------- accounts

	static final class Acct {
		final String user, id;
		String pwd, phone = "", email = "", nick = "";
		boolean wx;
		final List<JSONObject> devs = new ArrayList<>();
		final Set<String> wxAlarm = new HashSet<>();

		Acct(String user, String pwd) {
			this.user = user;
			this.pwd = pwd;
			this.nick = user;
			this.id = md5(user).substring(0, 16);
		}
	}

	static final Map<String, Acct> accounts = new HashMap<>();

	static Acct account(String user) {
		data();
		return user == null ? null : accounts.get(user);
	}

	/** The account with this phone, e-mail or name; null for "" (accounts may have no phone or e-mail). */
	static Acct accountBy(String phoneOrMail) {
		data();
		if (phoneOrMail.isEmpty()) return null;
		for (Acct a : accounts.values())
			if (phoneOrMail.equalsIgnoreCase(a.phone) || phoneOrMail.equalsIgnoreCase(a.email) || phoneOrMail.equals(a.user)) return a;
		return null;
	}

	static JSONObject record(String sn, String name, int type, String user, String pwd) {
		JSONObject r = new JSONObject(true);
		r.put("sn", sn);
		r.put("name", name);
		r.put("type", type);
		r.put("user", user);
		r.put("pwd", pwd);
		return r;
	}

	static SDBDeviceInfo toInfo(JSONObject r) {
		SDBDeviceInfo i = new SDBDeviceInfo();
		G.SetValue(i.st_0_Devmac, r.getString("sn"));
		G.SetValue(i.st_1_Devname, r.getString("name"));
		G.SetValue(i.st_4_loginName, r.getString("user"));
		G.SetValue(i.st_5_loginPsw, r.getString("pwd"));
		i.st_6_nDMZTcpPort = 34567;
		i.st_7_nType = r.getIntValue("type");
		return i;
	}

	static byte[] toBytes(List<JSONObject> list) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (JSONObject r : list) {
			byte[] b = G.ObjToBytes(toInfo(r));
			o.write(b, 0, b.length);
		}
		return o.toByteArray();
	}

	// ---------------------------------------------------------------- verification codes

	private static final Map<String, String> codes = new HashMap<>();

	/** Makes a new 6-digit code for target and logs it (tag FunSDK) so the user can type it back. */
	static void newCode(String target) {
		String c = String.format(Locale.US, "%06d", rnd.nextInt(1000000));
		codes.put(target.toLowerCase(Locale.US), c);
		Log.i(TAG, "verification code for " + target + ": " + c);
	}

	static boolean checkCode(String target, String code) {
		return target != null && code != null && code.equals(codes.get(target.toLowerCase(Locale.US)));
	}

	// ---------------------------------------------------------------- generated records

	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	static String fmt(long ms) {
		synchronized (TIME) {
			return TIME.format(new java.util.Date(ms));
		}
	}

	static long dayStart(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c.getTimeInMillis();
	}

	/**
	 * SD-card recordings of a day as {startMs, endMs}, oldest first: from "_Files" Offset minutes on, every
	 * Every minutes a Length-minute file, up to the device's clock, within the last Days days (default 30)
	 * and after the last storage clear. Pictures are taken at each recording's start.
	 */
	public static List<long[]> files(String devId, int y, int m, int d) {
		synchronized (FunSDK.class) {
			return files0(devId, y, m, d);
		}
	}

	private static List<long[]> files0(String devId, int y, int m, int d) {
		List<long[]> l = new ArrayList<>();
		Dev dev = find(devId);
		JSONObject f = dev == null ? null : dev.cfg.getJSONObject("_Files");
		if (f == null) return l;
		long day = dayStart(y, m, d), now = dev.now();
		if (day < now - (f.containsKey("Days") ? f.getIntValue("Days") : 30) * 86400000L) return l;
		for (long t = day + f.getIntValue("Offset") * 60000L; t < day + 86400000L; t += f.getIntValue("Every") * 60000L) {
			long e = t + f.getIntValue("Length") * 60000L;
			if (e <= now && t >= dev.filesClearedBefore) l.add(new long[]{t, e});
		}
		return l;
	}

	/**
	 * Alarm records between from and to (ms), newest first: every "_Alarms" Every minutes from Offset, events
	 * taken in turn from Events, up to the device's clock, without deleted ones. Each is the JSON text
	 * {"ID","Event","StartTime","Channel","SerialNumber","Status","PicSize","Pic","ExtInfo"}; ID is the start in epoch seconds.
	 * An event listed in SensorEvents is raised by one of the device's alarm-center sensors (not its gateway, DevType 0x690000) in turn ("LinkCenterExt":
	 * {"SubSn":DevID}); an alarm inside a cloud-stored recording carries "VideoInfo":{"StartTime","EndTime"} of it.
	 */
	public static List<String> alarms(String devId, long from, long to) {
		synchronized (FunSDK.class) {
			return alarms0(devId, from, to);
		}
	}

	private static List<String> alarms0(String devId, long from, long to) {
		List<String> l = new ArrayList<>();
		Dev dev = find(devId);
		JSONObject a = dev == null ? null : dev.cfg.getJSONObject("_Alarms");
		if (a == null) return l;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.min(to, dev.now()));
		for (int n = 0; n < 31; n++) {
			long day = dayStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			if (day + 86400000L <= from) break;
			for (int k = (24 * 60 - a.getIntValue("Offset") - 1) / a.getIntValue("Every"); k >= 0; k--) {
				long t = day + (a.getIntValue("Offset") + (long) k * a.getIntValue("Every")) * 60000L;
				if (t >= from && t <= to && t <= dev.now() && t >= dev.alarmsClearedBefore && !dev.deletedAlarms.contains(String.valueOf(t / 1000)))
					l.add(alarm(dev, a, t, k));
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return l;
	}

	private static String alarm(Dev dev, JSONObject a, long t, int k) {
		JSONArray ev = a.getJSONArray("Events");
		String id = String.valueOf(t / 1000);
		JSONObject r = new JSONObject(true);
		r.put("ID", id);
		r.put("Event", ev.getString(k % ev.size()));
		r.put("StartTime", fmt(t));
		r.put("Channel", 0);
		r.put("SerialNumber", dev.sn);
		r.put("Status", "Start");
		r.put("PicSize", 20480);
		r.put("Pic", dev.sn + "_" + id + ".jpg");
		r.put("ExtInfo", "");
		JSONArray se = a.getJSONArray("SensorEvents");
		JSONObject pc = dev.cfg.getJSONObject("OPConsumerProCmd");
		JSONArray sensors = new JSONArray();
		if (pc != null && pc.getJSONArray("Devs") != null)
			for (Object s : pc.getJSONArray("Devs")) if (((JSONObject) s).getIntValue("DevType") != 0x690000) sensors.add(s); // a gateway raises none
		if (se != null && se.contains(r.getString("Event")) && !sensors.isEmpty()) {
			JSONObject link = new JSONObject(true);
			link.put("SubSn", sensors.getJSONObject(k / ev.size() % sensors.size()).getString("DevID"));
			r.put("LinkCenterExt", link);
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		if (FunSDK.GetDevAbility(dev.sn, "XXXAbillity/CloudStore") > 0)
			for (long[] f : files0(dev.sn, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)))
				if (f[0] <= t && t < f[1]) {
					JSONObject v = new JSONObject(true);
					v.put("StartTime", fmt(f[0]));
					v.put("EndTime", fmt(f[1]));
					r.put("VideoInfo", v);
				}
		return r.toJSONString();
	}

	/** The device's first alarm after the given time (or after its clock when after is 0) as {Long time, String json}; null if it has none. */
	public static Object[] nextAlarm(String devId, long after) {
		synchronized (FunSDK.class) {
			Dev dev = find(devId);
			JSONObject a = dev == null ? null : dev.cfg.getJSONObject("_Alarms");
			if (a == null) return null;
			if (after <= 0) after = dev.now();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(after);
			for (int n = 0; n < 2; n++, c.add(Calendar.DAY_OF_MONTH, 1)) {
				long day = dayStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				for (int k = 0; a.getIntValue("Offset") + k * a.getIntValue("Every") < 24 * 60; k++) {
					long t = day + (a.getIntValue("Offset") + (long) k * a.getIntValue("Every")) * 60000L;
					if (t > after) return new Object[]{t, alarm(dev, a, t, k)};
				}
			}
			return null;
		}
	}

	/** Deletes alarm records by ID (separated by ';' or ','), all of them for "". */
	public static void deleteAlarms(String devId, String ids) {
		synchronized (FunSDK.class) {
			deleteAlarms0(devId, ids);
		}
	}

	/** The device's clock (ms), or the phone's when there is no such device. */
	public static long deviceTime(String devId) {
		synchronized (FunSDK.class) {
			Dev d = find(devId);
			return d == null ? System.currentTimeMillis() : d.now();
		}
	}

	/** Whether pwd is the password of the device (false for no such device). */
	public static boolean checkDevicePwd(String devId, String pwd) {
		synchronized (FunSDK.class) {
			Dev d = dev(devId);
			return d != null && md5(pwd == null ? "" : pwd).equals(d.pwdMd5);
		}
	}

	private static void deleteAlarms0(String devId, String ids) {
		Dev d = find(devId);
		if (d == null) return;
		if (ids == null || ids.isEmpty()) d.alarmsClearedBefore = d.now();
		else for (String s : ids.split("[;,]")) d.deletedAlarms.add(s.trim());
	}

	// ---------------------------------------------------------------- placeholder files

	/** Writes a small solid picture (JPEG, or PNG for *.png) at path; the colour follows label. */
	public static boolean writePicture(String path, String label) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
			int h = label == null ? 0 : label.hashCode();
			b.eraseColor(Color.rgb(64 + (h & 0x7F), 64 + ((h >> 8) & 0x7F), 64 + ((h >> 16) & 0x7F)));
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			new Canvas(b).drawRect(60, 25, 100, 65, p);
			OutputStream o = new FileOutputStream(f);
			try {
				return b.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, o);
			} finally {
				o.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot write " + path, e);
			return false;
		}
	}

	/** Magic of the media files the stand-in writes (recordings, downloads). */
	static final String MEDIA_MAGIC = "SIMV";

	/** Writes a small stand-in media file: the magic, then "sn;startMs;lengthMs". */
	public static boolean writeMedia(String path, String sn, long start, long len) {
		return writeBytes(path, (MEDIA_MAGIC + sn + ";" + start + ";" + len + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static boolean writeBytes(String path, byte[] b) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			OutputStream o = new FileOutputStream(f);
			try {
				o.write(b);
			} finally {
				o.close();
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, "cannot write " + path, e);
			return false;
		}
	}

	static byte[] readFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

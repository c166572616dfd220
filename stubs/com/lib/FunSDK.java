// Stand-in for the device/cloud SDK: the FunSDK entry points, answered by the simulated cloud and devices of Sim (no network).
package com.lib;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every asynchronous call answers on the main looper through the listener registered under the id given
 * as first argument (see Sim.reply): msg.what = the message id, arg1 = result (negative = error code),
 * MsgContent.seq = the last int argument. All entry points are thread-safe (class lock).
 */
public class FunSDK {
	private static final int CLOUD = 0, LOCAL = 1, AP = 2;
	/** msg.arg2 of config replies: the connection type, 2 = direct IP. */
	private static final int NET_TYPE = 2;
	private static int sMode = CLOUD, sConfigToken, sNextHandle = 100, sNextDownload = 1;
	private static String sDb = "";
	private static boolean sWxPending;
	private static Sim.Acct sSession;
	private static final Map<String, List<JSONObject>> sLocal = new HashMap<>();
	private static final Map<String, String> sLocalPwd = new HashMap<>();
	private static final Map<Integer, Integer> sAttrs = new HashMap<>();
	private static final Set<String> sVerified = new HashSet<>(), sWxCodes = new HashSet<>();
	private static final Set<Integer> sCancelled = new HashSet<>(), sTalks = new HashSet<>();
	private static final Map<Integer, Media> sMedia = new HashMap<>();
	private static final Set<String> ACK = new HashSet<>(java.util.Arrays.asList("OPMachine", "OPNetModeSwitch", "TitleDot", "OPFeedPlay"));

	// ================================================================ registration, text, attributes

	/** The language table (lang.json beside this class, as the SDK's language file); a key not in it is its own text. */
	private static final JSONObject LANG = lang();

	public static String TS(String key) {
		String text = key == null ? "" : LANG.getString(key);
		return text == null ? key : text;
	}

	private static JSONObject lang() {
		try (InputStream in = FunSDK.class.getResourceAsStream("lang.json")) {
			return JSON.parseObject(new String(Sim.readAll(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("language table of the SDK stand-in not found", e);
		}
	}

	public static int RegUser(IFunSDKResult l) {
		return Sim.reg(l);
	}

	public static int GetId(int oldId, IFunSDKResult l) {
		return Sim.getId(oldId, l);
	}

	public static void UnRegUser(int id) {
		Sim.unreg(id);
	}

	/** The phone's side of Sim.reset: no session, no local lists or passwords. */
	static void forget() {
		sMode = CLOUD;
		sDb = "";
		sWxPending = false;
		sSession = null;
		sLocal.clear();
		sLocalPwd.clear();
		sVerified.clear();
	}

	/** Nothing to start: the cloud and devices are simulated in this process. */
	public static void MyInitNetSDK() {
	}

	/** Ends the cloud session. */
	public static synchronized void MyUnInitNetSDK() {
		sSession = null;
	}

	/** Cloud mode; the server names are not contacted. */
	public static synchronized void SysInitNet(String servers, int port) {
		sMode = CLOUD;
	}

	/** Visitor mode: the device list is the one kept under dbPath. */
	public static synchronized void SysInitLocal(String dbPath) {
		sMode = LOCAL;
		sDb = dbPath;
	}

	/** Direct (device hotspot) mode: the device list is the one kept under dbPath. */
	public static synchronized void SysInitAsAPModle(String dbPath) {
		sMode = AP;
		sDb = dbPath;
	}

	public static synchronized void SetIntAttr(int idOrHandle, int attr, int value) {
		sAttrs.put(attr, value);
	}

	public static synchronized void SetFunIntAttr(int attr, int value) {
		sAttrs.put(attr, value);
	}

	/** 12: identity of the logged-in account ("" when none). */
	public static synchronized String GetFunStrAttr(int attr) {
		return attr == 12 && sSession != null ? sSession.id : "";
	}

	/** "Section/Key" of the device's SystemFunction or Ability data: > 0 supported, 0 not (or unknown device). */
	public static synchronized int GetDevAbility(String devId, String path) {
		Sim.Dev d = Sim.find(devId);
		if (d == null || path == null || !path.contains("/")) return 0;
		String[] p = path.split("/", 2);
		for (String sec : new String[]{"SystemFunction", "Ability"}) {
			JSONObject s = d.cfg.getJSONObject(sec);
			Object v = s == null || s.getJSONObject(p[0]) == null ? null : s.getJSONObject(p[0]).get(p[1]);
			if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
			if (v instanceof Number) return ((Number) v).intValue();
		}
		return 0;
	}

	/** Bit mask of the stream types the device serves on chn. */
	public static synchronized int GetDSSAbility(String devId, int chn) {
		Sim.Dev d = Sim.find(devId);
		return d == null || d.cfg.getJSONObject("Ability") == null ? 0 : d.cfg.getJSONObject("Ability").getIntValue("DSS");
	}

	// ================================================================ cloud accounts

	public static synchronized void SysGetDevList(int id, String user, String pwd, int seq) {
		if (sMode != CLOUD || user == null || user.isEmpty()) {
			List<JSONObject> l = list();
			Sim.reply(id, 5000, l.size(), null, Sim.toBytes(l), seq);
			return;
		}
		Sim.Acct a = checked(user, pwd);
		if (a == null) {
			Sim.reply(id, 5000, Sim.E_ACCOUNT_PWD, user, null, seq);
			return;
		}
		login(a);
		Sim.reply(id, 5000, a.devs.size(), null, Sim.toBytes(a.devs), seq);
	}

	/**
	 * WeChat login with a one-time authorisation code of the phone's WeChat user (-213630 for an empty or used one):
	 * the account bound to that user, str = "nickname=..;username=..;password=..", else -604034 (then
	 * SysBindingAccount binds one).
	 */
	public static synchronized void SysGetDevListEx(int id, String code, String type, int p, int seq) {
		if (code == null || code.isEmpty() || !sWxCodes.add(code)) {
			Sim.reply(id, 5000, Sim.E_AUTH, null, null, seq);
			return;
		}
		Sim.Acct a = null;
		for (Sim.Acct x : accounts()) if (x.wx) a = x;
		if (a == null) {
			sWxPending = true;
			Sim.reply(id, 5000, Sim.E_WX_UNBOUND, null, null, seq);
			return;
		}
		sMode = CLOUD;
		login(a);
		Sim.reply(id, 5000, a.devs.size(), "nickname=" + a.nick + ";username=" + a.user + ";password=" + a.pwd, Sim.toBytes(a.devs), seq);
	}

	/** Binds the waiting WeChat user (one whose login answered -604034) to the account user/pwd, or to a new account when user is "". */
	public static synchronized void SysBindingAccount(int id, String user, String pwd, int seq) {
		Sim.Acct a;
		if (!sWxPending) {
			Sim.reply(id, 8504, Sim.E_AUTH, null, null, seq);
			return;
		} else if (user == null || user.isEmpty()) {
			a = new Sim.Acct("wx" + (100000 + Sim.rnd.nextInt(900000)), Sim.md5(String.valueOf(Sim.rnd.nextLong())).substring(0, 10));
			a.nick = "WeChat user";
			Sim.accounts.put(a.user, a);
		} else if ((a = checked(user, pwd)) == null) {
			Sim.reply(id, 8504, Sim.E_ACCOUNT_PWD, null, null, seq);
			return;
		}
		for (Sim.Acct x : accounts()) x.wx = false;
		a.wx = true;
		sWxPending = false;
		Sim.reply(id, 8504, 0, a.user, null, seq);
	}

	/** The video-square service is not simulated; its login is accepted without an answer (none is awaited). */
	public static void XMVideoLogin(int id, String user, String pwd, int seq) {
	}

	public static void XMVideoLogout(int id, int seq) {
	}

	public static synchronized void SysLogout(int id, int seq) {
		sSession = null;
	}

	/** 5049: str = {"data":{"username","nickname","mail","phone","authorizes":{"wxbind"}}}. */
	public static synchronized void SysGetUerInfo(int id, String user, String pwd, int seq) {
		Sim.Acct a = checked(user, pwd);
		if (a == null) {
			Sim.reply(id, 5049, Sim.E_ACCOUNT_PWD, null, null, seq);
			return;
		}
		JSONObject d = new JSONObject(true), auth = new JSONObject(true);
		d.put("username", a.user);
		d.put("nickname", a.nick);
		d.put("mail", a.email);
		d.put("phone", a.phone);
		auth.put("wxbind", a.wx);
		d.put("authorizes", auth);
		JSONObject r = new JSONObject(true);
		r.put("data", d);
		Sim.reply(id, 5049, 0, r.toJSONString(), null, seq);
	}

	public static synchronized void SysEditPwdXM(int id, String user, String oldPwd, String newPwd, int seq) {
		Sim.Acct a = checked(user, oldPwd);
		if (a != null) a.pwd = newPwd;
		Sim.reply(id, 5013, a == null ? Sim.E_ACCOUNT_PWD : 0, user, null, seq);
	}

	public static synchronized void SysSendPhoneMsg(int id, String unused, String phone, int seq) {
		Sim.newCode(phone);
		Sim.reply(id, 5010, 0, phone, null, seq);
	}

	public static synchronized void SysSendEmailCode(int id, String email, int seq) {
		Sim.newCode(email);
		Sim.reply(id, 5041, 0, email, null, seq);
	}

	public static synchronized void SysCheckUserRegiste(int id, String user, int seq) {
		boolean bad = user == null || user.isEmpty() || Sim.account(user) != null;
		Sim.reply(id, 5046, bad ? Sim.E_USER_EXISTS : 0, user, null, seq);
	}

	/** Registers with the code sent to phone; code and phone both "" register without one. */
	public static synchronized void SysRegUserToXM(int id, String user, String pwd, String code, String phone, int seq) {
		register(id, 5011, user, pwd, phone, "", code, seq);
	}

	public static synchronized void SysRegisteByEmail(int id, String user, String pwd, String email, String code, int seq) {
		register(id, 5042, user, pwd, "", email, code, seq);
	}

	public static synchronized void SysNoValidatedRegister(int id, String user, String pwd, int seq) {
		register(id, 5048, user, pwd, "", "", "", seq);
	}

	public static synchronized void SysForgetPwdXM(int id, String phone, int seq) {
		sendResetCode(id, 5014, phone, seq);
	}

	public static synchronized void SysSendCodeForEmail(int id, String email, int seq) {
		sendResetCode(id, 5043, email, seq);
	}

	public static synchronized void CheckResetCodeXM(int id, String target, String code, int seq) {
		checkResetCode(id, 5015, target, code, seq);
	}

	public static synchronized void SysCheckCodeForEmail(int id, String target, String code, int seq) {
		checkResetCode(id, 5044, target, code, seq);
	}

	public static synchronized void ResetPwdXM(int id, String target, String pwd, int seq) {
		resetPwd(id, 5016, target, pwd, seq);
	}

	public static synchronized void SysChangePwdByEmail(int id, String target, String pwd, int seq) {
		resetPwd(id, 5045, target, pwd, seq);
	}

	public static synchronized void SysSendBindingPhoneCode(int id, String phone, String user, String pwd, int seq) {
		if (checked(user, pwd) != null) Sim.newCode(phone);
		Sim.reply(id, 5050, checked(user, pwd) == null ? Sim.E_ACCOUNT_PWD : 0, phone, null, seq);
	}

	public static synchronized void SysSendBindingEmailCode(int id, String email, String user, String pwd, int seq) {
		if (checked(user, pwd) != null) Sim.newCode(email);
		Sim.reply(id, 5054, checked(user, pwd) == null ? Sim.E_ACCOUNT_PWD : 0, email, null, seq);
	}

	public static synchronized void SysBindingPhone(int id, String user, String pwd, String phone, String code, int seq) {
		Sim.Acct a = checked(user, pwd);
		int r = a == null ? Sim.E_ACCOUNT_PWD : Sim.checkCode(phone, code) ? 0 : Sim.E_CODE;
		if (r == 0) a.phone = phone;
		Sim.reply(id, 5051, r, phone, null, seq);
	}

	public static synchronized void SysBindingEmail(int id, String user, String pwd, String email, String code, int seq) {
		Sim.Acct a = checked(user, pwd);
		int r = a == null ? Sim.E_ACCOUNT_PWD : Sim.checkCode(email, code) ? 0 : Sim.E_CODE;
		if (r == 0) a.email = email;
		Sim.reply(id, 5055, r, email, null, seq);
	}

	public static synchronized void SysOpenWXAlarmListen(int id, String devId, int seq) {
		if (sSession != null) sSession.wxAlarm.add(Sim.sn(devId));
		Sim.reply(id, 5064, sSession == null ? Sim.E_NO_ACCOUNT : 0, devId, null, seq);
	}

	public static synchronized void SysCloseWXAlarmListen(int id, String devId, int seq) {
		if (sSession != null) sSession.wxAlarm.remove(Sim.sn(devId));
		Sim.reply(id, 5065, sSession == null ? Sim.E_NO_ACCOUNT : 0, devId, null, seq);
	}

	public static synchronized void SysWXAlarmStateCheck(int id, String devId, int seq) {
		boolean on = sSession != null && sSession.wxAlarm.contains(Sim.sn(devId));
		Sim.reply(id, 5066, on ? 0 : Sim.E_WX_ALARM_OFF, devId, null, seq);
	}

	private static List<Sim.Acct> accounts() {
		Sim.data();
		return new ArrayList<>(Sim.accounts.values());
	}

	/** The account named by user (its name, e-mail or phone) if pwd is its password. */
	private static Sim.Acct checked(String user, String pwd) {
		Sim.Acct a = user == null ? null : Sim.accountBy(user);
		return a != null && a.pwd.equals(pwd) ? a : null;
	}

	private static void login(Sim.Acct a) {
		sSession = a;
		for (JSONObject r : a.devs) if (!sLocalPwd.containsKey(Sim.sn(r.getString("sn")))) sLocalPwd.put(Sim.sn(r.getString("sn")), r.getString("pwd"));
	}

	private static void register(int id, int what, String user, String pwd, String phone, String email, String code, int seq) {
		String target = phone != null && !phone.isEmpty() ? phone : email;
		int r = user == null || user.isEmpty() || Sim.account(user) != null || target != null && !target.isEmpty() && Sim.accountBy(target) != null ? Sim.E_USER_EXISTS
				: target != null && !target.isEmpty() && !Sim.checkCode(target, code) ? Sim.E_CODE : 0;
		if (r == 0) {
			Sim.Acct a = new Sim.Acct(user, pwd);
			a.phone = phone == null ? "" : phone;
			a.email = email == null ? "" : email;
			Sim.accounts.put(user, a);
		}
		Sim.reply(id, what, r, user, null, seq);
	}

	private static void sendResetCode(int id, int what, String target, int seq) {
		Sim.Acct a = target == null ? null : Sim.accountBy(target);
		if (a != null) Sim.newCode(target);
		Sim.reply(id, what, a == null ? Sim.E_NO_ACCOUNT : 0, a == null ? target : a.user, null, seq);
	}

	private static void checkResetCode(int id, int what, String target, String code, int seq) {
		Sim.Acct a = target == null ? null : Sim.accountBy(target);
		boolean ok = a != null && Sim.checkCode(target, code);
		if (ok) sVerified.add(target);
		Sim.reply(id, what, ok ? 0 : Sim.E_CODE, a == null ? target : a.user, null, seq);
	}

	private static void resetPwd(int id, int what, String target, String pwd, int seq) {
		Sim.Acct a = target == null ? null : Sim.accountBy(target);
		boolean ok = a != null && sVerified.remove(target);
		if (ok) a.pwd = pwd;
		Sim.reply(id, what, ok ? 0 : Sim.E_CODE, target, null, seq);
	}

	// ================================================================ device list and local credentials

	/** The device list in use: the logged-in account's in cloud mode, else the local one of the current database. */
	private static List<JSONObject> list() {
		Sim.data();
		if (sMode == CLOUD && sSession != null) return sSession.devs;
		List<JSONObject> l = sLocal.get(sDb);
		if (l == null) sLocal.put(sDb, l = new ArrayList<>());
		return l;
	}

	private static JSONObject inList(String devId) {
		for (JSONObject r : list()) if (Sim.sn(r.getString("sn")).equals(Sim.sn(devId))) return r;
		return null;
	}

	/**
	 * Adds the SDBDeviceInfo (type 0 takes the device's own type); opts "delOth=true" removes the device from every
	 * other account. -604101 when already in the list, -604200 for a malformed serial number.
	 */
	public static synchronized void SysAddDevice(int id, byte[] info, String opts, String unused, int seq) {
		SDBDeviceInfo i = new SDBDeviceInfo();
		G.BytesToObj(i, info);
		String mac = G.ToString(i.st_0_Devmac), sn = Sim.sn(mac);
		if (!Sim.wellFormed(sn)) {
			Sim.reply(id, 5004, Sim.E_BAD_SN, mac, null, seq);
			return;
		}
		Sim.Dev d = Sim.create(sn, Sim.kindFor(sn, i.st_7_nType));
		sLocalPwd.put(sn, G.ToString(i.st_5_loginPsw));
		if (inList(mac) != null) {
			Sim.reply(id, 5004, Sim.E_DEV_ADDED, mac, null, seq);
			return;
		}
		if (opts != null && opts.contains("delOth=true") && sMode == CLOUD)
			for (Sim.Acct a : accounts())
				if (a != sSession) for (Iterator<JSONObject> it = a.devs.iterator(); it.hasNext(); ) if (Sim.sn(it.next().getString("sn")).equals(sn)) it.remove();
		list().add(Sim.record(mac, G.ToString(i.st_1_Devname), i.st_7_nType != 0 ? i.st_7_nType : d.type(), G.ToString(i.st_4_loginName), G.ToString(i.st_5_loginPsw)));
		Sim.reply(id, 5004, 0, mac, null, seq);
	}

	public static synchronized void SysChangeDevInfo(int id, byte[] info, String s1, String s2, int seq) {
		SDBDeviceInfo i = new SDBDeviceInfo();
		G.BytesToObj(i, info);
		String mac = G.ToString(i.st_0_Devmac);
		JSONObject r = inList(mac);
		if (r != null) {
			r.put("name", G.ToString(i.st_1_Devname));
			r.put("user", G.ToString(i.st_4_loginName));
			r.put("pwd", G.ToString(i.st_5_loginPsw));
			r.put("type", i.st_7_nType);
		}
		Sim.reply(id, 5005, r == null ? Sim.E_BAD_SN : 0, mac, null, seq);
	}

	/** Removes the device from the list in use; answers 5006. */
	public static synchronized void SysDeleteDev(int id, String devId, String user, String pwd, int seq) {
		JSONObject r = inList(devId);
		if (r != null) list().remove(r);
		Sim.reply(id, 5006, r == null ? Sim.E_BAD_SN : 0, devId, null, seq);
	}

	/** 5009: arg1 1 = online (every simulated device is), 0 = no such device. */
	public static synchronized void SysGetDevState(int id, String devId, int seq) {
		Sim.reply(id, 5009, Sim.dev(devId) != null ? 1 : 0, devId, null, seq);
	}

	public static synchronized void DevSetLocalPwd(String devId, String user, String pwd) {
		sLocalPwd.put(Sim.sn(devId), pwd == null ? "" : pwd);
	}

	public static synchronized String DevGetLocalPwd(String devId) {
		String p = sLocalPwd.get(Sim.sn(devId));
		return p == null ? "" : p;
	}

	public static String DevMD5Encrypt(String pwd) {
		return Sim.md5(pwd == null ? "" : pwd);
	}

	/** Share text: "SHARE:" + base64 of "sn,user,pwd,type,epochSeconds" (read back by DecDevInfo). */
	public static String EncDevInfo(String sn, String user, String pwd, int type) {
		String s = sn + "," + user + "," + pwd + "," + type + "," + System.currentTimeMillis() / 1000;
		return "SHARE:" + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** "sn,user,pwd,type,epochSeconds" from a share text; any other text is returned as it is (a plain serial). */
	public static String DecDevInfo(String qr) {
		if (qr == null) return "";
		try {
			if (qr.startsWith("SHARE:")) return new String(Base64.getDecoder().decode(qr.substring(6)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ignored) {
		}
		return qr.trim();
	}

	/** The JSON of a share link's shareInfo (base64, either alphabet, of {"devId","pwd","devType","shareTimes":epochSeconds}), or null. */
	public static String DecGeneralDevInfo(String info) {
		try {
			String b = info.trim().replace('-', '+').replace('_', '/').replace(' ', '+');
			String s = new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
			return JSON.parseObject(s) == null ? null : s;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Ends the session with the device; nothing is held open for it. */
	public static synchronized void DevLogout(int id, String devId, int seq) {
	}

	/** 1 when the device is on the phone's network; out gets its SDK_CONFIG_NET_COMMON_V2. */
	public static synchronized int DevIsSearched(String devId, byte[] out) {
		Sim.Dev d = Sim.find(devId);
		String ip = d == null ? null : Sim.lanIp(d.sn);
		if (ip == null) return 0;
		byte[] b = Sim.netCommon(d, ip);
		if (out != null) System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
		return 1;
	}

	// ================================================================ device configs and commands

	private static boolean pwdOk(Sim.Dev d) {
		return Sim.md5(DevGetLocalPwd(d.sn)).equals(d.pwdMd5);
	}

	/** The device of a request; null after answering -10005 (no such device) or -11301 (wrong device password). */
	private static Sim.Dev open(int id, int what, String devId, String str, int seq, int arg3) {
		Sim.Dev d = Sim.dev(devId);
		int e = d == null ? Sim.E_NO_DEVICE : pwdOk(d) ? 0 : Sim.E_DEV_PWD;
		if (e == 0) return d;
		Sim.reply(id, what, e, 0, str, null, seq, 0, arg3, 0);
		return null;
	}

	private static byte[] envelope(String name, Object payload) {
		JSONObject e = new JSONObject(true);
		e.put("Name", name);
		e.put("Ret", 100);
		e.put("SessionID", "0x00000001");
		if (payload != null) e.put(name, payload);
		return e.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/** A config by name; "A.B.C" not stored as such is looked up as field C of config "A.B" (and so on). */
	private static Object path(JSONObject cfg, String name) {
		if (name.startsWith("_")) return null;
		if (cfg.get(name) != null) return cfg.get(name);
		int dot = name.lastIndexOf('.');
		Object parent = dot > 0 ? path(cfg, name.substring(0, dot)) : null;
		return parent instanceof JSONObject ? ((JSONObject) parent).get(Sim.key((JSONObject) parent, name.substring(dot + 1))) : null;
	}

	private static void setPath(JSONObject cfg, String name, Object v) {
		int dot = name.lastIndexOf('.');
		Object parent = cfg.get(name) != null || dot < 0 ? null : path(cfg, name.substring(0, dot));
		if (parent instanceof JSONObject) ((JSONObject) parent).put(Sim.key((JSONObject) parent, name.substring(dot + 1)), v);
		else cfg.put(name, v);
	}

	/** The config value for a channel: an array of per-channel objects gives element ch when ch >= 0. */
	private static Object get(Sim.Dev d, String name, int ch) {
		if ("SystemInfo".equals(name))
			d.cfg.getJSONObject("SystemInfo").put("DeviceRunTime", String.format("0x%08X", (System.currentTimeMillis() - d.created) / 60000 + 1440));
		Object v = path(d.cfg, name);
		if (v instanceof JSONArray && ch >= 0 && !((JSONArray) v).isEmpty() && ((JSONArray) v).get(0) instanceof JSONObject)
			return ch < ((JSONArray) v).size() ? ((JSONArray) v).get(ch) : null;
		return v;
	}

	/** Stores a sent value: objects are merged into the stored ones (unknown fields kept), other values replace. */
	private static int put(Sim.Dev d, String name, int ch, Object p) {
		Object cur = path(d.cfg, name);
		if (cur == null || p == null) return Sim.E_CFG_UNSUPPORTED;
		if (cur instanceof JSONArray && p instanceof JSONObject) {
			JSONArray a = (JSONArray) cur;
			int i = Math.max(0, ch);
			if (i >= a.size()) return Sim.E_CFG_UNSUPPORTED;
			if (a.get(i) instanceof JSONObject) Sim.merge(a.getJSONObject(i), (JSONObject) p, false);
			else a.set(i, p);
		} else if (cur instanceof JSONArray && p instanceof JSONArray) {
			JSONArray a = (JSONArray) cur, b = (JSONArray) p;
			for (int i = 0; i < b.size(); i++)
				if (i < a.size() && a.get(i) instanceof JSONObject && b.get(i) instanceof JSONObject) Sim.merge(a.getJSONObject(i), b.getJSONObject(i), false);
				else if (i < a.size()) a.set(i, b.get(i));
				else a.add(b.get(i));
			while (a.size() > b.size()) a.remove(a.size() - 1);
		} else if (cur instanceof JSONObject && p instanceof JSONObject) Sim.merge((JSONObject) cur, (JSONObject) p, false);
		else setPath(d.cfg, name, p);
		return 0;
	}

	/** The payload of a sent envelope: under its "Name", else under name, else (no envelope) the object itself. */
	private static Object payload(JSONObject req, String name) {
		if (req == null) return null;
		Object p = req.containsKey("Name") ? req.get(req.getString("Name")) : null;
		if (p == null) p = req.get(name);
		return p != null || req.containsKey("Name") ? p : req;
	}

	private static JSONObject parse(String s) {
		try {
			return s == null ? null : JSON.parseObject(s, Feature.OrderedField);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JSONObject o, String k) {
		return o == null ? null : o.getString(Sim.key(o, k));
	}

	/** 5128: str = name, pData = {"Name":name or name.[ch],"Ret":100,..:value}, arg2 = connection type. Unknown names: -11406. */
	public static synchronized void DevGetConfigByJson(int id, String devId, String name, int bufSize, int ch, int timeout, int seq) {
		Sim.Dev d = open(id, 5128, devId, name, seq, 0);
		if (d == null) return;
		Object v = get(d, name, ch);
		String full = ch >= 0 ? name + ".[" + ch + "]" : name;
		Sim.reply(id, 5128, v == null ? Sim.E_CFG_UNSUPPORTED : 0, NET_TYPE, name, v == null ? null : envelope(full, v), seq, 0, 0, 0);
	}

	/**
	 * 5129: stores the config (ch from the argument or the sent name's ".[n]"); the special ones act on the device.
	 * A change to a config the device lists under "_Reboot" is stored and answered -11401 (saved, the device restarts).
	 */
	public static synchronized void DevSetConfigByJson(int id, String devId, String name, String json, int ch, int timeout, int seq) {
		Sim.Dev d = open(id, 5129, devId, name, seq, 0);
		if (d == null) return;
		JSONObject req = parse(json);
		Object p = payload(req, name);
		String sent = req == null ? null : req.getString("Name");
		if (ch < 0 && sent != null && sent.matches(".*\\.\\[\\d+]")) ch = Integer.parseInt(sent.substring(sent.lastIndexOf('[') + 1, sent.length() - 1));
		int r;
		if (req == null) r = Sim.E_CFG_UNSUPPORTED;
		else if ("OPTimeSetting".equals(name)) {
			long t = parseTime(String.valueOf(p));
			if (t > 0) d.offsetMs = t - System.currentTimeMillis();
			r = t > 0 ? 0 : Sim.E_CFG_UNSUPPORTED;
		} else if ("ModifyPassword".equals(name)) {
			JSONObject m = p instanceof JSONObject ? (JSONObject) p : req;
			r = d.pwdMd5.equalsIgnoreCase(str(m, "PassWord")) ? 0 : Sim.E_DEV_PWD;
			if (r == 0) d.pwdMd5 = str(m, "NewPassWord").toLowerCase(Locale.US);
		} else if ("OPDefaultConfig".equals(name)) {
			JSONObject keep = d.cfg.getJSONObject("SystemInfo");
			d.cfg = Sim.template(d.kind);
			Sim.fill(d);
			d.cfg.put("SystemInfo", keep);
			r = 0;
		} else if ("OPStorageManager".equals(name)) {
			if ("Clear".equalsIgnoreCase(str(p instanceof JSONObject ? (JSONObject) p : req, "Action"))) {
				d.filesClearedBefore = d.now();
				for (Object s : d.cfg.getJSONArray("StorageInfo"))
					for (Object part : ((JSONObject) s).getJSONArray("Partition")) ((JSONObject) part).put("RemainSpace", ((JSONObject) part).getString("TotalSpace"));
			}
			r = 0;
		} else {
			String before = String.valueOf(path(d.cfg, name));
			r = put(d, name, ch, p);
			JSONArray reboot = d.cfg.getJSONArray("_Reboot");
			if (r == 0 && reboot != null && reboot.contains(name) && !before.equals(String.valueOf(path(d.cfg, name)))) r = Sim.E_REBOOT;
		}
		Sim.reply(id, 5129, r, 0, name, r < 0 ? null : envelope(name, null), seq, 0, 0, 0);
	}

	private static long parseTime(String s) {
		try {
			synchronized (Sim.TIME) {
				return Sim.TIME.parse(s).getTime();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** Binary configs: CFG_TIME_ZONE (SDK_TimeZone) sets System.TimeZone, SYS_TIME (SDK_SYSTEM_TIME) the clock. No reply. */
	public static synchronized void DevSetConfig(int id, String devId, int cfgId, byte[] data, int ch, int timeout, int seq) {
		Sim.Dev d = Sim.dev(devId);
		if (d == null || data == null || !pwdOk(d)) return;
		if (cfgId == ECONFIG.CFG_TIME_ZONE) {
			SDK_TimeZone z = new SDK_TimeZone();
			G.BytesToObj(z, data);
			d.cfg.getJSONObject("System.TimeZone").put("timeMin", z.st_0_minuteswest);
		} else if (cfgId == ECONFIG.SYS_TIME) {
			SDK_SYSTEM_TIME t = new SDK_SYSTEM_TIME();
			G.BytesToObj(t, data);
			d.offsetMs = t.getTime(0).getTime() - System.currentTimeMillis();
		}
	}

	/**
	 * The simulated cameras have no motor: PTZ commands are accepted, move nothing and give no answer (presets: 10 set,
	 * 11 go to, 12 clear, speed = preset number); a go-to is logged (tag FunSDK) in place of the picture turning. A cleared
	 * preset loses the alarm-center sensor linked to it.
	 */
	public static synchronized void DevPTZControl(int id, String devId, int chn, int cmd, int stop, int speed, int seq) {
		Sim.Dev d = Sim.find(devId);
		JSONObject c = d == null ? null : d.cfg.getJSONObject("OPConsumerProCmd");
		if (cmd == 11) android.util.Log.i(Sim.TAG, devId + " turns to preset " + speed);
		if (cmd == 12 && c != null) unlink(c.getJSONArray("Devs"), JSON.parseArray("[\"Preset\"," + speed + "]"));
	}

	/** 5131 (arg3 = cmdId): the OP commands act on the device; other names read (no data) or store a config. Unknown: -400009. */
	public static synchronized void DevCmdGeneral(int id, String devId, int cmdId, String name, int p5, int timeout, byte[] data, int p8, int seq) {
		Sim.Dev d = open(id, 5131, devId, name, seq, cmdId);
		if (d == null) return;
		JSONObject req = data == null || cmdId == 1050 ? null : parse(new String(data, StandardCharsets.UTF_8));
		Object p = payload(req, name), out = null;
		int r = 0;
		JSONObject c = d.cfg;
		if (cmdId == 2046) {
			out = consumer(d, name, req == null ? null : payload(req, "OPConsumerProCmd"));
			if (out instanceof Integer) r = (Integer) out;
			if (out == Boolean.TRUE || r < 0) out = null;
		} else if ("OPTimeQuery".equals(name)) out = Sim.fmt(d.now());
		else if ("OPSCalendar".equals(name)) out = calendar(d, p instanceof JSONObject ? (JSONObject) p : new JSONObject());
		else if (name.startsWith("OPFeed") && !c.containsKey("OPFeedBook")) r = Sim.E_CMD_UNSUPPORTED;
		else if (ACK.contains(name)) out = null; // reboot, network mode, OSD dots, voice play: accepted, nothing shown changes
		else if ("OPFeedMcuVer".equals(name)) out = c.get(name);
		else if ("OPFeedBook".equals(name) && cmdId == 2300) feedBook(d, p instanceof JSONObject ? (JSONObject) p : new JSONObject(), req);
		else if ("OPFeedManual".equals(name)) out = feedManual(d, p instanceof JSONObject ? (JSONObject) p : new JSONObject());
		else if ("OPFeedHistory".equals(name)) {
			fed(d);
			if (cmdId == 2308) feedHistoryDelete(d, p instanceof JSONObject ? (JSONObject) p : new JSONObject(), req);
			else out = c.get("OPFeedHistory");
		} else if ("OPFeedVoiceList".equals(name) && cmdId == 2312) fetchVoice(d, p instanceof JSONObject ? (JSONObject) p : new JSONObject());
		else if ("OPFeedDefault".equals(name)) {
			JSONObject t = Sim.template(d.kind);
			for (String k : new String[]{"OPFeedBook", "OPFeedVoiceList"}) c.put(k, t.get(k));
			d.voices.clear();
		} else if (p == null) {
			out = get(d, name, -1);
			if (out == null) r = Sim.E_CMD_UNSUPPORTED;
		} else r = put(d, name, -1, p);
		Sim.reply(id, 5131, r, 0, name, r < 0 ? null : envelope(name, out), seq, 0, cmdId, 0);
	}

	/** OPSCalendar: {"Mask":m}, bit d-1 set when day d of the asked month has SD-card files. */
	private static JSONObject calendar(Sim.Dev d, JSONObject q) {
		int y = q.getIntValue(Sim.key(q, "Year")), m = q.getIntValue(Sim.key(q, "Month"));
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, Math.max(0, m - 1), 1);
		long mask = 0;
		for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
			if (!Sim.files(d.sn, y, m, day).isEmpty()) mask |= 1L << (day - 1);
		JSONObject o = new JSONObject(true);
		o.put("Mask", mask);
		return o;
	}

	/** The alarm-center commands (2046, name = Cmd) over the device's "OPConsumerProCmd" data; Boolean.TRUE = done, Integer = error. */
	private static Object consumer(Sim.Dev d, String cmd, Object arg) {
		JSONObject c = d.cfg.getJSONObject("OPConsumerProCmd"), a = arg instanceof JSONObject ? (JSONObject) arg : new JSONObject();
		if (c == null) return Sim.E_CMD_UNSUPPORTED;
		JSONArray devs = c.getJSONArray("Devs");
		String a1 = str(a, "Arg1");
		Object a2 = a.get(Sim.key(a, "Arg2"));
		String sensor = "GetLinkState".equals(cmd) && a2 instanceof String && !((String) a2).isEmpty() ? (String) a2 : a1;
		JSONObject s = null;
		for (Object o : devs) if (((JSONObject) o).getString("DevID").equals(sensor)) s = (JSONObject) o;
		JSONObject r = new JSONObject(true);
		switch (cmd) {
			case "GetAllModeList":
				return c.getJSONArray("Modes");
			case "GetAllDevList":
				return devs;
			case "GetModeConfig":
				r.put("CurMode", c.getString("CurMode"));
				r.put("SensorDevCfgList", devs);
				return r;
			case "ChangeMode":
				c.put("CurMode", a1);
				return Boolean.TRUE;
			case "SetPtzLink": // Arg1 sensor ("" none), Arg2 ["Preset", id]: the sensor linked to that preset before loses the link
				if (!(a2 instanceof JSONArray) || a1 != null && !a1.isEmpty() && s == null) return Sim.E_CMD_UNSUPPORTED;
				unlink(devs, a2);
				if (s != null) {
					ptzLink(s).clear();
					ptzLink(s).add(a2);
				}
				return Boolean.TRUE;
			case "StartAddDev": { // pairing open Arg1 seconds
				int sec = a1 == null || !a1.trim().matches("\\d+") ? 0 : Integer.parseInt(a1.trim());
				if (sec <= 0) return Sim.E_CMD_UNSUPPORTED;
				pair(d, ++d.pairing, sec);
				return Boolean.TRUE;
			}
			case "StopAddDev":
				d.pairing++;
				return Boolean.TRUE;
			case "ChangeModeName": {
				int i = a1 == null || !a1.trim().matches("\\d+") ? -1 : Integer.parseInt(a1.trim()) - 1;
				if (i < 0 || i >= c.getJSONArray("Modes").size()) return Sim.E_CMD_UNSUPPORTED;
				c.getJSONArray("Modes").getJSONObject(i).put("DefineName", String.valueOf(a2));
				return Boolean.TRUE;
			}
		}
		if (s == null) return Sim.E_CMD_UNSUPPORTED;
		switch (cmd) {
			case "GetLinkState":
				r.put("LinkState", s.getIntValue("Link"));
				r.put("DevID", sensor);
				return r;
			case "InquiryStatus":
				r.put("DevID", sensor);
				r.put("DevType", s.getIntValue("DevType"));
				r.put("Status", s.getString("State"));
				r.put("Battery", s.getIntValue("Battery"));
				return r;
			case "DeleteDev":
				devs.remove(s);
				return Boolean.TRUE;
			case "ChangeDevName":
				s.put("DevName", String.valueOf(a2));
				return Boolean.TRUE;
			case "ChangeDevStatus":
				s.put("Status", a2 instanceof JSONObject && ((JSONObject) a2).getIntValue(Sim.key((JSONObject) a2, "status")) == 1);
				return Boolean.TRUE;
			default:
				return Sim.E_CMD_UNSUPPORTED;
		}
	}

	/** The PtzLink rows of a sensor, made empty when it has none. */
	private static JSONArray ptzLink(JSONObject s) {
		JSONObject c = s.getJSONObject("ConsSensorAlarm");
		if (c == null) s.put("ConsSensorAlarm", c = new JSONObject(true));
		JSONObject e = c.getJSONObject("EventHandler");
		if (e == null) c.put("EventHandler", e = new JSONObject(true));
		JSONArray l = e.getJSONArray("PtzLink");
		if (l == null) e.put("PtzLink", l = new JSONArray());
		return l;
	}

	/** Empties the link of every sensor linked by row (a sensor keeps one link row). */
	private static void unlink(JSONArray devs, Object row) {
		for (Object o : devs) {
			JSONObject c = ((JSONObject) o).getJSONObject("ConsSensorAlarm"), e = c == null ? null : c.getJSONObject("EventHandler");
			JSONArray l = e == null ? null : e.getJSONArray("PtzLink");
			if (l != null && l.contains(row)) l.clear();
		}
	}

	/** A sensor the user triggers while pairing is open: after 4 s a new door sensor joins Devs, unless pairing was stopped or ran out. */
	private static void pair(final Sim.Dev d, final int token, int sec) {
		if (sec < 4) return;
		Sim.later(4000, new Runnable() {
			@Override
			public void run() {
				synchronized (FunSDK.class) {
					JSONObject c = d.cfg.getJSONObject("OPConsumerProCmd");
					if (d.pairing != token || c == null) return;
					d.pairing++;
					JSONArray devs = c.getJSONArray("Devs");
					int n = 1;
					for (Object o : devs) n = Math.max(n, G.getIntFromHex(((JSONObject) o).getString("DevID")) + 1);
					JSONObject s = new JSONObject(true);
					s.put("DevID", String.format("0x%08X", n));
					s.put("DevName", "Door sensor " + n);
					s.put("DevType", 6946816);
					s.put("Status", true);
					s.put("Link", 1);
					s.put("Battery", 100);
					s.put("State", "Close");
					devs.add(s);
				}
			}
		});
	}

	/** Entries of a feeder request: the array under listKey, else the payload itself as one entry. */
	private static List<JSONObject> entries(JSONObject p, String listKey) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = p.getJSONArray(Sim.key(p, listKey));
		if (a != null) {
			for (Object o : a) if (o instanceof JSONObject) l.add((JSONObject) o);
		} else if (p.containsKey(Sim.key(p, "Time")) || p.containsKey(Sim.key(p, "Date"))) {
			JSONObject e = Sim.copy(p);
			e.remove(Sim.key(e, "Action"));
			l.add(e);
		}
		return l;
	}

	private static String action(JSONObject p, JSONObject req) {
		String a = str(p, "Action");
		return a != null ? a : str(req, "Action");
	}

	/**
	 * OPFeedBook Add / Modify / Delete. A protocol-2 request names the entry by OriTime, its time before the change
	 * (the entry's Time, else the OriTime it was added at, which the feeder keeps); a Modify naming none changes
	 * nothing. A protocol-1 feeder names it by its Time, so a protocol-1 Modify that moves the time names no entry
	 * and is stored as a new one. Stored entries hold every field the app reads back.
	 */
	private static void feedBook(Sim.Dev d, JSONObject p, JSONObject req) {
		fed(d);
		JSONArray book = d.cfg.getJSONObject("OPFeedBook").getJSONArray("FeedBook");
		JSONObject ver = d.cfg.getJSONObject("OPFeedMcuVer");
		boolean v2 = ver != null && ver.getIntValue("ProtocolVer") >= 2;
		String act = action(p, req);
		boolean add = "Add".equalsIgnoreCase(act);
		for (JSONObject e : entries(p, "FeedBook")) {
			String time = str(e, "Time"), ori = str(e, "OriTime");
			String key = v2 && !add && ori != null ? ori : time;
			int at = -1;
			for (String by : new String[]{"Time", "OriTime"})
				for (int i = 0; i < book.size() && at < 0 && (v2 && !add || by.equals("Time")); i++)
					if (key != null && key.equals(str(book.getJSONObject(i), by))) at = i;
			if ("Delete".equalsIgnoreCase(act) || at < 0 && v2 && !add) {
				if (at >= 0) book.remove(at);
			} else if (at >= 0 && !add) {
				JSONObject b = book.getJSONObject(at);
				String keep = str(b, "OriTime");
				Sim.merge(b, e, false);
				if (keep != null) b.put(Sim.key(b, "OriTime"), keep);
			} else {
				JSONObject n = new JSONObject(true);
				n.put("Time", time);
				n.put("Servings", 1);
				n.put("Enable", 1);
				n.put("RecDate", "");
				n.put("RecTime", "");
				if (v2) {
					n.put("OriTime", ori != null ? ori : time);
					n.put("Repeat", 0x7F);
				}
				Sim.merge(n, e, false);
				if (at >= 0) book.set(at, n);
				else book.add(n);
			}
		}
	}

	/** Adds the automatic feedings of the enabled plans that fell due since the last look to OPFeedHistory (Type 1). */
	private static void fed(Sim.Dev d) {
		JSONObject h = d.cfg.getJSONObject("OPFeedHistory"), b = d.cfg.getJSONObject("OPFeedBook");
		if (h == null || b == null) return;
		long now = d.now();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.fedUntil);
		for (; Sim.dayStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) <= now; c.add(Calendar.DAY_OF_MONTH, 1)) {
			long day = Sim.dayStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			for (Object o : b.getJSONArray("FeedBook")) {
				JSONObject e = (JSONObject) o;
				if (str(e, "Time") == null) continue;
				String[] t = str(e, "Time").split(":");
				long at = day + (Integer.parseInt(t[0]) * 3600L + Integer.parseInt(t[1]) * 60L + (t.length > 2 ? Integer.parseInt(t[2]) : 0)) * 1000;
				boolean repeat = !e.containsKey(Sim.key(e, "Repeat")) || (e.getIntValue(Sim.key(e, "Repeat")) & (1 << (c.get(Calendar.DAY_OF_WEEK) - 1))) != 0;
				if (e.getIntValue(Sim.key(e, "Enable")) == 1 && repeat && at > d.fedUntil && at <= now) addFed(h, at, e.getIntValue(Sim.key(e, "Servings")), 1);
			}
		}
		d.fedUntil = now;
	}

	private static void addFed(JSONObject h, long at, int servings, int type) {
		JSONObject e = new JSONObject(true);
		String t = Sim.fmt(at);
		e.put("Date", t.substring(0, 10));
		e.put("Time", t.substring(11));
		e.put("Servings", servings);
		e.put("Type", type);
		JSONArray l = h.getJSONArray("FeedHistory");
		l.add(e);
		while (l.size() > 200) l.remove(0);
	}

	/** OPFeedManual: feeds Servings at once; the reply counts them as fed. */
	private static JSONObject feedManual(Sim.Dev d, JSONObject p) {
		fed(d);
		int n = Math.max(1, p.getIntValue(Sim.key(p, "Servings")));
		addFed(d.cfg.getJSONObject("OPFeedHistory"), d.now(), n, 0);
		JSONObject r = new JSONObject(true);
		r.put("NotFeeding", 0);
		r.put("Feeded", n);
		return r;
	}

	/** OPFeedHistory Delete/Clear of the given entries (by Date and Time); Clear without entries empties it. */
	private static void feedHistoryDelete(Sim.Dev d, JSONObject p, JSONObject req) {
		JSONArray l = d.cfg.getJSONObject("OPFeedHistory").getJSONArray("FeedHistory");
		List<JSONObject> del = entries(p, "FeedHistory");
		if (del.isEmpty() && "Clear".equalsIgnoreCase(action(p, req))) l.clear();
		for (JSONObject e : del)
			for (Iterator<Object> it = l.iterator(); it.hasNext(); ) {
				JSONObject x = (JSONObject) it.next();
				if (x.getString("Date").equals(str(e, "Date")) && x.getString("Time").equals(str(e, "Time"))) it.remove();
			}
	}

	/** OPFeedVoiceList 2312: sends the recording (Date, Time) to the path given by DevPredatorFileSave; 5146 there after the 5131. */
	private static void fetchVoice(Sim.Dev d, JSONObject p) {
		List<JSONObject> l = entries(p, "FeedVoiceList");
		if (d.voicePath == null || l.isEmpty()) return;
		p = l.get(0);
		byte[] b = d.voices.get(str(p, "Date") + "-" + str(p, "Time"));
		if (b == null) {
			b = new byte[Math.max(800, p.getIntValue(Sim.key(p, "Size")))];
			java.util.Arrays.fill(b, (byte) 0xD5);
		}
		final boolean ok = Sim.writeBytes(d.voicePath, b);
		final int user = d.voiceUser, seq = d.voiceSeq;
		final String path = d.voicePath;
		d.voicePath = null;
		Sim.later(0, new Runnable() {
			@Override
			public void run() {
				Sim.reply(user, 5146, ok ? 0 : Sim.E_NO_FILE, 0, path, null, seq, 0, 0, 0);
			}
		});
	}

	/** Where the next fetched feeder recording (OPFeedVoiceList 2312) is to be saved. */
	public static synchronized void DevPredatorFileSave(int id, String devId, String path, int seq) {
		Sim.Dev d = Sim.dev(devId);
		if (d == null) {
			Sim.reply(id, 5146, Sim.E_NO_DEVICE, path, null, seq);
			return;
		}
		d.voiceUser = id;
		d.voicePath = path;
		d.voiceSeq = seq;
	}

	/** The leading fields of the feeder's audio-file struct (date, time, operation 1 add / 2 delete, name). */
	public static class AudioFileHead {
		public int st_0_year, st_1_month, st_2_day, st_3_hour, st_4_minute, st_5_second, st_6_nOperationtype;
		public byte[] st_7_szFileName = new byte[64];
	}

	/** Uploads (operation 1, the recording at localFile) or deletes (2) a feeder recording; the voice list follows. */
	public static synchronized void DevPredatorFileOperation(int id, byte[] info, String devId, String localFile, int seq) {
		Sim.Dev d = Sim.dev(devId);
		JSONObject v = d == null ? null : d.cfg.getJSONObject("OPFeedVoiceList");
		if (v == null || info == null) return;
		AudioFileHead h = new AudioFileHead();
		G.BytesToObj(h, info);
		String date = h.st_0_year + "-" + h.st_1_month + "-" + h.st_2_day, time = h.st_3_hour + ":" + h.st_4_minute + ":" + h.st_5_second;
		JSONArray l = v.getJSONArray("FeedVoiceList");
		for (Iterator<Object> it = l.iterator(); it.hasNext(); ) {
			JSONObject x = (JSONObject) it.next();
			if (x.getString("Date").equals(date) && x.getString("Time").equals(time)) it.remove();
		}
		d.voices.remove(date + "-" + time);
		if (h.st_6_nOperationtype == 1) {
			byte[] b = Sim.readFile(localFile);
			JSONObject e = new JSONObject(true);
			e.put("Date", date);
			e.put("Time", time);
			e.put("RecName", G.ToString(h.st_7_szFileName));
			e.put("Size", b == null ? 0 : b.length / 2);
			l.add(e);
			if (b != null) d.voices.put(date + "-" + time, b);
		}
	}

	// ================================================================ LAN search, network configuration, upgrade

	/** 5126 after a second: arg2 = n, pData = n SDK_CONFIG_NET_COMMON_V2 of the devices on the phone's network. */
	public static synchronized void DevSearchDevice(int id, int p2, int p3) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int n = 0;
		for (String sn : Sim.lanDevices()) {
			byte[] b = Sim.netCommon(Sim.dev(sn), Sim.lanIp(sn));
			o.write(b, 0, b.length);
			n++;
		}
		Sim.reply(id, 5126, n, n, null, o.toByteArray(), p3, 0, 0, 1000);
	}

	/** Quick (broadcast) Wi-Fi configuration: after two seconds the device waiting near the phone reports (5106) that it joined ssid. */
	public static synchronized void DevStartAPConfig(int id, int type, String ssid, String data, String info, String gateway, int enc, int p8, String mac, int seq) {
		String pwd = data != null && data.contains("P:") && data.contains("T:") ? data.substring(data.indexOf("P:") + 2, data.lastIndexOf("T:")) : "";
		joinRouter(id, 5106, Sim.sn(Sim.HOTSPOT_IP), ssid, pwd, 0, seq, 2000);
	}

	public static synchronized void DevStopAPConfig() {
		sConfigToken++;
	}

	/** The device devId joins ssid: 5127 arg1 1 (phone back to the router), then arg1 244 with its SDK_CONFIG_NET_COMMON_V2. */
	public static synchronized void DevStartWifiConfig(int id, String devId, String ssid, String pwd, int seq) {
		Sim.reply(id, 5127, 1, 0, ssid, null, seq, 0, 0, 1000);
		joinRouter(id, 5127, Sim.sn(devId), ssid, pwd, 244, seq, 3000);
	}

	/** As DevStartWifiConfig, for the device whose hotspot the phone is on (ip). */
	public static synchronized void DevStartWifiConfigByAPLogin(int id, String ip, String ssid, String pwd, int seq) {
		DevStartWifiConfig(id, ip, ssid, pwd, seq);
	}

	public static synchronized void DevStopWifiConfig() {
		sConfigToken++;
	}

	private static void joinRouter(final int id, final int what, final String sn, final String ssid, final String pwd, final int ok, final int seq, long ms) {
		final int token = ++sConfigToken;
		Sim.later(ms, new Runnable() {
			@Override
			public void run() {
				byte[] b;
				synchronized (FunSDK.class) {
					Sim.Dev d = Sim.dev(sn);
					if (token != sConfigToken || d == null) return;
					JSONObject w = d.cfg.getJSONObject("NetWork.Wifi");
					if (w != null) {
						w.put("SSID", ssid);
						w.put("Keys", pwd);
					}
					String ip = Sim.lanIp(sn);
					if (ip == null || ip.equals(Sim.HOTSPOT_IP)) Sim.data().getJSONObject("lan").put(sn, ip = "192.168.1.110");
					b = Sim.netCommon(d, ip);
				}
				Sim.reply(id, what, ok, 0, G.ToString(b), b, seq, 0, 0, 0);
			}
		});
	}

	/** 5125: arg1 1 when a newer firmware ("_Upgrade") exists, 0 when up to date. */
	public static synchronized void DevCheckUpgrade(int id, String devId, int seq) {
		Sim.Dev d = open(id, 5125, devId, devId, seq, 0);
		if (d == null) return;
		String nv = d.cfg.getString("_Upgrade");
		Sim.reply(id, 5125, nv != null && !nv.equals(d.cfg.getJSONObject("SystemInfo").getString("SoftWareVersion")) ? 1 : 0, devId, null, seq);
	}

	/** 5119, then 5120 every 0.2 s: arg1 stage 1 download / 2 upload / 3 upgrade with arg2 0-100, then stage 10 arg2 0 (done). */
	public static synchronized void DevStartUpgrade(int id, String devId, int check, int seq) {
		upgrade(id, devId, 1, seq);
	}

	/** As DevStartUpgrade with a firmware file on the phone (no download stage). */
	public static synchronized void DevStartUpgradeByFile(int id, String devId, String path, int seq) {
		if (path == null || !new File(path).isFile()) Sim.reply(id, 5119, Sim.E_NO_FILE, path, null, seq);
		else upgrade(id, devId, 2, seq);
	}

	private static void upgrade(int id, String devId, int firstStage, int seq) {
		final Sim.Dev d = open(id, 5119, devId, devId, seq, 0);
		if (d == null) return;
		Sim.reply(id, 5119, 0, devId, null, seq);
		int step = 1;
		for (int stage = firstStage; stage <= 3; stage++)
			for (int pct = 0; pct <= 100; pct += 25) Sim.reply(id, 5120, stage, pct, devId, null, seq, 0, 0, 200L * step++);
		Sim.later(200L * step, new Runnable() {
			@Override
			public void run() {
				synchronized (FunSDK.class) {
					String nv = d.cfg.getString("_Upgrade");
					if (nv != null) d.cfg.getJSONObject("SystemInfo").put("SoftWareVersion", nv);
				}
			}
		});
		Sim.reply(id, 5120, 10, 0, devId, null, seq, 0, 0, 200L * step);
	}

	// ================================================================ SD-card files, thumbnails, downloads

	private static long time(H264_DVR_TIME t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.st_0_dwYear, t.st_1_dwMonth - 1, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
		return c.getTimeInMillis();
	}

	private static void setTime(SDK_SYSTEM_TIME t, long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		t.st_0_year = c.get(Calendar.YEAR);
		t.st_1_month = c.get(Calendar.MONTH) + 1;
		t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
		t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
		t.st_5_minute = c.get(Calendar.MINUTE);
		t.st_6_second = c.get(Calendar.SECOND);
	}

	/** The day's files of a search that lie in [from, to] (pictures for file types >= 10), newest first. */
	private static List<H264_DVR_FILE_DATA> findFiles(Sim.Dev d, long from, long to, boolean pictures, int max) {
		List<H264_DVR_FILE_DATA> l = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(from);
		List<long[]> f = Sim.files(d.sn, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		for (int i = f.size() - 1; i >= 0 && l.size() < max; i--) {
			long s = f.get(i)[0], e = pictures ? s : f.get(i)[1];
			if (e < from || s > to) continue;
			H264_DVR_FILE_DATA x = new H264_DVR_FILE_DATA();
			setTime(x.st_3_beginTime, s);
			setTime(x.st_4_endTime, e);
			String day = Sim.fmt(s).substring(0, 10), hms = Sim.fmt(s).substring(11).replace(':', '.');
			G.SetValue(x.st_2_fileName, "/idea0/" + day + "/001/" + hms + (pictures ? "" : "-" + Sim.fmt(e).substring(11).replace(':', '.'))
					+ "[R][@" + Integer.toHexString((int) (s / 1000) & 0xffff) + "][0]." + (pictures ? "jpg" : "h264"));
			x.st_1_size = pictures ? 180 : (int) ((e - s) / 60000) * 9000;
			l.add(x);
		}
		return l;
	}

	/** 5101: arg1 = n, pData = n H264_DVR_FILE_DATA; -70153 without SD card, -400010 when nothing is found. */
	public static synchronized void DevFindFile(int id, String devId, byte[] find, int max, int timeout, int seq) {
		Sim.Dev d = open(id, 5101, devId, devId, seq, 0);
		if (d == null) return;
		H264_DVR_FINDINFO q = new H264_DVR_FINDINFO();
		G.BytesToObj(q, find);
		JSONArray st = d.cfg.getJSONArray("StorageInfo");
		if (st == null || st.isEmpty() || st.getJSONObject(0).getIntValue("PartNumber") <= 0) {
			Sim.reply(id, 5101, Sim.E_NO_SD, devId, null, seq);
			return;
		}
		List<H264_DVR_FILE_DATA> l = findFiles(d, time(q.st_2_startTime), time(q.st_3_endTime), q.st_1_nFileType >= 10, max > 0 ? max : 1000);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (H264_DVR_FILE_DATA x : l) {
			byte[] b = G.ObjToBytes(x);
			o.write(b, 0, b.length);
		}
		Sim.reply(id, 5101, l.isEmpty() ? Sim.E_NO_FILE : l.size(), devId, o.toByteArray(), seq);
	}

	/** Searches answer at once; nothing is left running to stop. */
	public static void StopDevSearchPic(int id, String devId, int seq) {
	}

	/** Downloads a device file to path: 5116 (progress in arg2), then 5117 with str = path. */
	public static synchronized void DevDowonLoadByFile(int id, String devId, byte[] file, String path, int seq) {
		Sim.Dev d = open(id, 5117, devId, path, seq, 0);
		if (d == null) return;
		H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
		G.BytesToObj(f, file);
		long s = f.st_3_beginTime.getTime(0).getTime(), e = f.st_4_endTime.getTime(0).getTime();
		boolean ok = f.getFileName().endsWith(".jpg") ? Sim.writePicture(path, f.getFileName()) : Sim.writeMedia(path, d.sn, s, e - s);
		Sim.reply(id, 5116, 0, 0, path, null, seq, 0, 0, 0);
		Sim.reply(id, 5116, 0, 50, path, null, seq, 0, 0, 100);
		Sim.reply(id, 5117, ok ? 0 : Sim.E_NO_FILE, 100, path, null, seq, 0, 0, 200);
	}

	/** A thumbnail of the recording at time (ToTimeType seconds) written to path: 5535 (str = path), or 5534 on failure. Returns the download id. */
	public static synchronized int DownloadRecordBImage(final int id, String devId, int chn, final int time, final String path, int p6, final int seq) {
		final int dl = sNextDownload++;
		final Sim.Dev d = Sim.dev(devId);
		Sim.later(0, new Runnable() {
			@Override
			public void run() {
				synchronized (FunSDK.class) {
					if (sCancelled.remove(dl)) return;
				}
				boolean ok = d != null && Sim.writePicture(path, d.sn + time);
				Sim.reply(id, ok ? 5535 : 5534, ok ? 0 : Sim.E_NO_FILE, 0, path, null, seq, 0, 0, 0);
			}
		});
		return dl;
	}

	public static synchronized void CancelDownloadRecordImage(String devId, int downloadId) {
		sCancelled.add(downloadId);
	}

	/** Thumbnails are made one at a time at once; no queue builds up. */
	public static void SetDownRBImageQueueSize(String devId, int n) {
	}

	public static int ToTimeType(int[] t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
		return (int) (c.getTimeInMillis() / 1000);
	}

	public static void ToTime(int time, int[] out) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000L);
		int[] v = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
		System.arraycopy(v, 0, out, 0, Math.min(6, out.length));
	}

	public static void GNWriteFile(String path, byte[] data) {
		Sim.writeBytes(path, data == null ? new byte[0] : data);
	}

	// ================================================================ media (no frames are decoded or shown)

	private static final class Media {
		int user, seq, gen, tick;
		String sn, rec;
		long pos, end, playedAt, recStart;
		boolean paused, live;

		/** Play position (ms); time passes with the looper clock. */
		long cur() {
			return live ? System.currentTimeMillis() + pos : pos + (paused ? 0 : SystemClock.uptimeMillis() - playedAt);
		}
	}

	/**
	 * Starts a play (sender = handle in every reply): 5501 (arg1 0 or the error; arg2 the length in seconds of a record play),
	 * then buffering begin 5516 and end 5517, play info 5508 "yyyy-MM-dd HH:mm:ss;rate=bytes/s" every second while it
	 * plays and is not paused, 5509 at the end.
	 */
	private static int play(int id, Sim.Dev d, long pos, long end, boolean live, int seq) {
		int h = sNextHandle++;
		int e = d == null ? Sim.E_NO_DEVICE : d.sn.isEmpty() || pwdOk(d) ? (!live && end <= pos ? Sim.E_NO_FILE : 0) : Sim.E_DEV_PWD;
		Sim.reply(id, 5501, e, e < 0 || live ? 0 : (int) ((end - pos + 999) / 1000), d == null ? "" : d.sn, null, seq, h, 0, 0);
		if (e < 0) return h;
		Sim.reply(id, 5516, 0, 0, d.sn, null, seq, h, 0, 0);
		Sim.reply(id, 5517, 0, 0, d.sn, null, seq, h, 0, 0);
		Media m = new Media();
		m.user = id;
		m.seq = seq;
		m.sn = d.sn;
		m.live = live;
		m.pos = live ? d.offsetMs : pos;
		m.end = end;
		m.playedAt = SystemClock.uptimeMillis();
		sMedia.put(h, m);
		tick(h, m);
		if (!live) scheduleEnd(h, m);
		return h;
	}

	/** 5508 now and every second after while the play runs, is not paused and (record plays) has not reached its end. */
	private static void tick(final int h, Media m) {
		final int gen = ++m.tick;
		Sim.later(0, new Runnable() {
			@Override
			public void run() {
				synchronized (FunSDK.class) {
					Media x = sMedia.get(h);
					if (x == null || x.tick != gen || x.paused || !x.live && x.cur() >= x.end) return;
					info(h, x);
				}
				Sim.later(1000, this);
			}
		});
	}

	private static void info(int h, Media m) {
		Sim.reply(m.user, 5508, 0, 0, Sim.fmt(m.cur()) + ";rate=" + (m.live ? 262144 : 131072), null, m.seq, h, 0, 0);
	}

	private static void scheduleEnd(final int h, Media m) {
		final int gen = ++m.gen;
		Sim.later(Math.max(0, m.end - m.cur()), new Runnable() {
			@Override
			public void run() {
				Media x;
				synchronized (FunSDK.class) {
					x = sMedia.get(h);
					if (x == null || x.gen != gen || x.paused) return;
					if (x.cur() < x.end) {
						scheduleEnd(h, x);
						return;
					}
				}
				Sim.reply(x.user, 5509, 0, 0, x.sn, null, x.seq, h, 0, 0);
			}
		});
	}

	/** Live view of channel chn. */
	public static synchronized int MediaRealPlay(int id, String devId, int chn, int streamType, Object view, int seq) {
		return play(id, Sim.dev(devId), 0, 0, true, seq);
	}

	/** Plays one SD-card file (H264_DVR_FILE_DATA). */
	public static synchronized int MediaNetRecordPlay(int id, String devId, byte[] file, Object view, int seq) {
		H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
		G.BytesToObj(f, file);
		return play(id, Sim.dev(devId), f.st_3_beginTime.getTime(0).getTime(), f.st_4_endTime.getTime(0).getTime(), false, seq);
	}

	/** Plays the SD-card recordings from the search's start time to its end time (H264_DVR_FINDINFO). */
	public static synchronized int MediaNetRecordPlayByTime(int id, String devId, byte[] find, Object view, int seq) {
		H264_DVR_FINDINFO q = new H264_DVR_FINDINFO();
		G.BytesToObj(q, find);
		Sim.Dev d = Sim.dev(devId);
		long from = time(q.st_2_startTime), to = time(q.st_3_endTime), s = 0, e = 0;
		List<H264_DVR_FILE_DATA> l = d == null ? new ArrayList<H264_DVR_FILE_DATA>() : findFiles(d, from, to, false, 1000);
		if (!l.isEmpty()) {
			s = Math.max(from, l.get(l.size() - 1).st_3_beginTime.getTime(0).getTime());
			e = Math.min(to, l.get(0).st_4_endTime.getTime(0).getTime());
		}
		return play(id, d, s, e, false, seq);
	}

	/** Plays the cloud recording between begin and end (ToTimeType seconds); needs the device's cloud storage. */
	public static synchronized int MediaCloudRecordPlay(int id, String devId, int chn, String streamType, int begin, int end, Object view, int seq) {
		Sim.Dev d = Sim.dev(devId);
		boolean cloud = GetDevAbility(devId, "XXXAbillity/CloudStore") > 0;
		return play(id, d, begin * 1000L, cloud ? end * 1000L : 0, false, seq);
	}

	/** Plays a file on the phone: a stand-in recording for its length, other files (audio) at 8000 bytes/s. */
	public static synchronized int MediaLocRecordPlay(int id, String path, Object view, int seq) {
		byte[] b = Sim.readFile(path);
		long s = 0, len = b == null ? 0 : Math.max(1000, b.length / 8);
		String head = b == null ? "" : new String(b, 0, Math.min(b.length, 120), StandardCharsets.UTF_8);
		if (head.startsWith(Sim.MEDIA_MAGIC)) {
			String[] p = head.substring(4).trim().split(";");
			s = Long.parseLong(p[1]);
			len = Long.parseLong(p[2]);
		} else if (b != null) s = new File(path).lastModified();
		Sim.Dev local = new Sim.Dev("", "local");
		return play(id, b == null ? null : local, s, s + len, false, seq);
	}

	/** Moves a record play: to absTime (ToTimeType seconds) when > 0, else by addSec seconds; answers 5508. */
	public static synchronized void MediaSeekToTime(int h, int addSec, int absTime, int seq) {
		Media m = sMedia.get(h);
		if (m == null || m.live) return;
		m.pos = absTime > 0 ? absTime * 1000L : m.cur() + addSec * 1000L;
		m.playedAt = SystemClock.uptimeMillis();
		if (m.paused) info(h, m);
		else tick(h, m);
		scheduleEnd(h, m);
	}

	public static synchronized void MediaStop(int h) {
		Media m = sMedia.remove(h);
		if (m != null && m.rec != null) finishRecord(h, m);
	}

	/** pause 1 = pause, 0 = resume. */
	public static synchronized void MediaPause(int h, int pause, int seq) {
		Media m = sMedia.get(h);
		if (m == null || m.paused == (pause == 1)) return;
		if (pause == 1) m.pos = m.cur();
		else m.playedAt = SystemClock.uptimeMillis();
		m.paused = pause == 1;
		if (!m.paused) tick(h, m);
		if (!m.paused && !m.live) scheduleEnd(h, m);
	}

	/** Sound on (volume > 0) or off; no sound is produced. */
	public static synchronized void MediaSetSound(int h, int volume, int seq) {
	}

	/** Moves the play to another view; nothing is drawn. */
	public static synchronized void MediaSetPlayView(int h, Object view, int seq) {
	}

	/** 5507: a picture of the current play written to path (str = path). */
	public static synchronized void MediaSnapImage(int h, String path, int seq) {
		Media m = sMedia.get(h);
		if (m == null) return;
		boolean ok = Sim.writePicture(path, m.sn + m.cur() / 1000);
		Sim.reply(m.user, 5507, ok ? 0 : Sim.E_NO_FILE, 0, path, null, seq, h, 0, 0);
	}

	public static synchronized void MediaStartRecord(int h, String path, int seq) {
		Media m = sMedia.get(h);
		if (m == null) return;
		m.rec = path;
		m.recStart = m.cur();
	}

	/** 5506: the recording since MediaStartRecord written to its path (str = path). */
	public static synchronized void MediaStopRecord(int h, int seq) {
		Media m = sMedia.get(h);
		if (m != null && m.rec != null) finishRecord(h, m);
	}

	private static void finishRecord(int h, Media m) {
		boolean ok = Sim.writeMedia(m.rec, m.sn, m.recStart, m.cur() - m.recStart);
		Sim.reply(m.user, 5506, ok ? 0 : Sim.E_NO_FILE, 0, m.rec, null, m.seq, h, 0, 0);
		m.rec = null;
	}

	/** Starts talking to the device (phone audio to its speaker): returns the talk handle; 5502 arg1 0 or the error, sender = handle. */
	public static synchronized int DevStarTalk(int id, String devId, int seq) {
		int h = sNextHandle++;
		Sim.Dev d = Sim.dev(devId);
		int e = d == null ? Sim.E_NO_DEVICE : pwdOk(d) ? 0 : Sim.E_DEV_PWD;
		Sim.reply(id, 5502, e, 0, devId, null, seq, h, 0, 0);
		if (e == 0) sTalks.add(h);
		return h;
	}

	/** Ends a talk; false when the handle is not talking. */
	public static synchronized boolean DevStopTalk(int h) {
		return sTalks.remove(h);
	}

	/** Non-null for the stand-in's own recordings (they need the app's player); null for plain files. */
	public static Object MediaGetDecParam(String file) {
		byte[] b = file == null ? null : Sim.readFile(file);
		return b != null && new String(b, 0, Math.min(4, b.length), StandardCharsets.UTF_8).equals(Sim.MEDIA_MAGIC) ? Sim.MEDIA_MAGIC : null;
	}

	/** Writes a thumbnail of the video to outJpg; 0 = written. */
	public static int GetMediaThumbnail(String video, String outJpg) {
		return video != null && new File(video).isFile() && Sim.writePicture(outJpg, video) ? 0 : -1;
	}

	/** Fisheye lens data of a picture; the simulated cameras write none, so null. */
	public static SDK_FishEyeFrame JPGHead_Read_Exif(String path) {
		return null;
	}
}

// Stand-in for the device/cloud SDK: the alarm push client, over the alarm records of the simulated devices (no network).
package com.lib.Mps;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Sim;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every call answers the listener registered under id on the main looper; seq is echoed. */
public class MpsClient {
	private static final Map<String, Integer> sLinked = new HashMap<>();
	private static int sPushId, sGen;

	/** Starts the push client (SMCInitInfo login); alarms of linked devices are then pushed to id as 6007 (str = SN, pData = alarm JSON). */
	public static void Init(int id, byte[] info, int seq) {
		synchronized (FunSDK.class) {
			sPushId = id;
		}
	}

	/** Pushes the device's next alarm when it falls due, then the one after, while the device stays linked. */
	private static void schedulePush(final String devId, final int gen, long after) {
		final Object[] next = Sim.nextAlarm(devId, after);
		if (next == null) return;
		final long t = (Long) next[0];
		Sim.later(Math.max(0, t - (after > 0 ? after : Sim.deviceTime(devId))), new Runnable() {
			@Override
			public void run() {
				int to;
				synchronized (FunSDK.class) {
					Integer g = sLinked.get(devId);
					if (g == null || g != gen) return;
					to = sPushId;
				}
				Sim.reply(to, 6007, 0, 0, devId, ((String) next[1]).getBytes(StandardCharsets.UTF_8), 0, 0, 0, 0);
				schedulePush(devId, gen, t);
			}
		});
	}

	/** 6000: alarms of devId are pushed to this phone from now on; -11301 when pwd is not the device's password. */
	public static void LinkDev(int id, String devId, String user, String pwd, int seq) {
		boolean ok = Sim.checkDevicePwd(devId, pwd);
		int gen;
		synchronized (FunSDK.class) {
			gen = ++sGen;
			if (ok) sLinked.put(devId, gen);
		}
		Sim.reply(id, 6000, ok ? 0 : -11301, 0, devId, null, seq, 0, 0, 0);
		if (ok) schedulePush(devId, gen, 0);
	}

	/** 6001: no more pushes of devId to this phone. */
	public static void UnlinkDev(int id, String devId, int seq) {
		synchronized (FunSDK.class) {
			sLinked.remove(devId);
		}
		Sim.reply(id, 6001, 0, 0, devId, null, seq, 0, 0, 0);
	}

	/** 6001: no more pushes of devId to any account. */
	public static void UnlinkAllAccountsOfDev(int id, String devId, int seq) {
		UnlinkDev(id, devId, seq);
	}

	/** 6003: arg3 = n, pData = n NUL-terminated alarm JSON texts (newest first) of the request's device, time span and count. */
	public static void SearchAlarmInfo(int id, byte[] req, int seq) {
		XPMS_SEARCH_ALARMINFO_REQ q = new XPMS_SEARCH_ALARMINFO_REQ();
		G.BytesToObj(q, req);
		String dev = G.ToString(q.st_00_Uuid);
		List<String> l = Sim.alarms(dev, q.st_02_StarTime.getTime(0).getTime(), q.st_03_EndTime.getTime(0).getTime() + 999);
		int n = q.st_06_Number > 0 ? Math.min(q.st_06_Number, l.size()) : l.size();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < n; i++) {
			byte[] b = l.get(i).getBytes(StandardCharsets.UTF_8);
			o.write(b, 0, b.length);
			o.write(0);
		}
		Sim.reply(id, 6003, 0, 0, dev, o.toByteArray(), seq, 0, n, 0);
	}

	public static void SearchAlarmInfoByTime(int id, byte[] req, int seq) {
		SearchAlarmInfo(id, req, seq);
	}

	/** 6004: the alarm's picture (the record's JSON) written to path; str = path. */
	public static void DownloadAlarmImage(int id, String devId, String path, String alarmJson, int width, int height, int seq) {
		String label = devId;
		try {
			label = devId + new JSONObject(alarmJson).optString("ID");
		} catch (Exception ignored) {
		}
		boolean ok = Sim.writePicture(path, label);
		Sim.reply(id, 6004, ok ? 0 : -1, 0, path, null, seq, 0, 0, 0);
	}

	/** 6012: deletes the alarms with the given IDs (separated by ';'), or all of the device's alarms for "". */
	public static void Delete(int id, String devId, String ids, int seq) {
		Sim.deleteAlarms(devId, ids);
		Sim.reply(id, 6012, 0, 0, devId, null, seq, 0, 0, 0);
	}

	/** 6012: deletes all alarm messages ("MSG") of the device. */
	public static void DeleteMediaFile(int id, String devId, String type, String ids, int seq) {
		Delete(id, devId, ids, seq);
	}
}

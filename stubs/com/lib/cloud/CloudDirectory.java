// Stand-in for the device/cloud SDK: the cloud recording directory, answered from the simulated devices of com.lib.Sim (no network).
package com.lib.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Sim;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * A device with the ability XXXAbillity/CloudStore keeps its recordings (those of its SD card) in the cloud;
 * other devices have none there. Times are FunSDK.ToTimeType seconds; replies come on the main looper.
 */
public class CloudDirectory {
	private static final LinkedHashSet<Integer> sPending = new LinkedHashSet<>();
	private static int sMaxQueue = Integer.MAX_VALUE, sNextId = 1;

	private static List<long[]> files(String devId, Calendar day) {
		List<long[]> l = Sim.files(devId, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		if (FunSDK.GetDevAbility(devId, "XXXAbillity/CloudStore") <= 0) l.clear();
		return l;
	}

	private static Calendar day(int timeSec) {
		int[] t = new int[6];
		FunSDK.ToTime(timeSec, t);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t[0], t[1] - 1, t[2]);
		return c;
	}

	/** 6201: pData = MediaDates, the days of the last two months that have cloud recordings. */
	public static void MediaRecordDates(int id, String devId, int chn, int streamType, int seq) {
		MediaDates dates = new MediaDates();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 62 && dates.st_3_nItemCount < dates.st_4_date.length; i++, c.add(Calendar.DAY_OF_MONTH, -1)) {
			if (files(devId, c).isEmpty()) continue;
			MediaDate d = dates.st_4_date[dates.st_3_nItemCount++];
			d.st_0_year = c.get(Calendar.YEAR);
			d.st_1_month = c.get(Calendar.MONTH) + 1;
			d.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		}
		Sim.reply(id, 6201, dates.st_3_nItemCount, devId, G.ObjToBytes(dates), seq);
	}

	/** 6202: str = {"Dates":["yyyy-MM-dd",...]}, the days of timeSec's month that have cloud recordings. */
	public static void SearchMediaByMoth(int id, String devId, int chn, String streamType, int timeSec, int seq) {
		Calendar c = day(timeSec);
		c.set(Calendar.DAY_OF_MONTH, 1);
		JSONArray dates = new JSONArray();
		for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1))
			if (!files(devId, c).isEmpty())
				dates.add(String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), m + 1, c.get(Calendar.DAY_OF_MONTH)));
		JSONObject o = new JSONObject();
		o.put("Dates", dates);
		Sim.reply(id, 6202, dates.size(), o.toJSONString(), null, seq);
	}

	/**
	 * 6203: str = {"Files":[{"FileName","Size","StartTime","EndTime"}]} (times "yyyy-MM-dd HH:mm:ss"), the cloud
	 * recordings between startSec and endSec, as CloudMediaFilesBean.parseJson reads them.
	 */
	public static void SearchMediaByTime(int id, String devId, int chn, String streamType, int startSec, int endSec, int seq) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		JSONArray files = new JSONArray();
		for (Calendar c = day(startSec); c.getTimeInMillis() <= endSec * 1000L; c.add(Calendar.DAY_OF_MONTH, 1)) {
			for (long[] f : files(devId, c)) {
				if (f[1] <= startSec * 1000L || f[0] >= endSec * 1000L) continue;
				JSONObject o = new JSONObject(true);
				o.put("FileName", String.format(Locale.US, "%s_%d.h264", devId, f[0] / 1000));
				o.put("Size", (int) ((f[1] - f[0]) / 1000 * 64));
				o.put("StartTime", fmt.format(new Date(f[0])));
				o.put("EndTime", fmt.format(new Date(f[1])));
				files.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("Files", files);
		Sim.reply(id, 6203, files.size(), o.toJSONString(), null, seq);
	}

	/** Writes a thumbnail of fileName to path; 6204 with str = path and seq. Returns the download id. */
	public static synchronized int DownloadThumbnail(final int id, final String devId, final String fileName, final String path, int w, int h, final int seq) {
		final int dl = sNextId++;
		sPending.add(dl);
		while (sPending.size() > sMaxQueue) sPending.remove(sPending.iterator().next());
		Sim.later(0, new Runnable() {
			@Override
			public void run() {
				synchronized (CloudDirectory.class) {
					if (!sPending.remove(dl)) return;
				}
				boolean ok = FunSDK.GetDevAbility(devId, "XXXAbillity/CloudStore") > 0 && Sim.writePicture(path, devId + fileName);
				Sim.reply(id, 6204, ok ? 0 : -400010, 0, path, null, seq, 0, 0, 0);
			}
		});
		return dl;
	}

	/** At most n thumbnails wait; older waiting ones are dropped. */
	public static synchronized void SetDownloadThumbnailMaxQueue(int n) {
		sMaxQueue = Math.max(1, n);
	}

	/** Drops every waiting thumbnail download. */
	public static synchronized void StopDownloadThumbnail() {
		sPending.clear();
	}
}

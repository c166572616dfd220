// Stand-in for the device/cloud SDK: the cloud recordings of one day.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Filled from a cloud file search reply {"Files":[{"FileName":..,"Size":kb,"StartTime":"yyyy-MM-dd HH:mm:ss",
 * "EndTime":"yyyy-MM-dd HH:mm:ss"}]}; files of other days than the bean's are skipped.
 */
public class CloudMediaFilesBean {
	private final Calendar day;
	private final List<H264_DVR_FILE_DATA> files = new ArrayList<>();

	public CloudMediaFilesBean(Calendar day) {
		this.day = (Calendar) day.clone();
	}

	public boolean parseJson(String json) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			JSONArray arr = JSON.parseObject(json).getJSONArray("Files");
			if (arr == null) return false;
			files.clear();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				H264_DVR_FILE_DATA d = new H264_DVR_FILE_DATA();
				G.SetValue(d.st_2_fileName, o.getString("FileName"));
				d.st_1_size = o.getIntValue("Size");
				if (!setTime(d.st_3_beginTime, f, o.getString("StartTime")) | !setTime(d.st_4_endTime, f, o.getString("EndTime"))) continue;
				if (d.st_3_beginTime.st_0_year == day.get(Calendar.YEAR) && d.st_3_beginTime.st_1_month == day.get(Calendar.MONTH) + 1
						&& d.st_3_beginTime.st_2_day == day.get(Calendar.DAY_OF_MONTH)) files.add(d);
			}
			return true;
		} catch (RuntimeException | ParseException e) {
			return false;
		}
	}

	private static boolean setTime(SDK_SYSTEM_TIME t, SimpleDateFormat f, String s) throws ParseException {
		if (s == null) return false;
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(s));
		t.st_0_year = c.get(Calendar.YEAR);
		t.st_1_month = c.get(Calendar.MONTH) + 1;
		t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
		t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
		t.st_5_minute = c.get(Calendar.MINUTE);
		t.st_6_second = c.get(Calendar.SECOND);
		return true;
	}

	/** The day's files as record-file structs, in the reply's order. */
	public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
		return new ArrayList<>(files);
	}
}

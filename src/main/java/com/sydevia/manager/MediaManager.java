/*
 * Edits a list of local pictures or recordings held in an XImagesListAdapter, where each row's
 * mUserObj is an ItemData and its mChecked flag is the selection. Select-all, clear-all and
 * leaving edit mode all go through check, which sets the flag on every row, and then
 * notifyDataSetChanged redraws the rows. SetDelete and SetShare read the same flags. getTitle
 * stands apart: it derives a date for one file from its name or its modification time.
 */
package com.sydevia.manager;

import android.app.Activity;

import com.sydevia.entity.ItemData;
import com.sydevia.utils.ShareToPlatform;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 本地图片/录像列表(XImagesListAdapter, 每项带一个 ItemData)的编辑: 勾选框的显示、全选、取消、
 * 删除勾选的文件、分享, 以及文件名表示的时间。
 */
public class MediaManager {
	/** 正在删除(缩略图上显示删除标记) */
	private boolean mIsDelete;

	public void setIsDelete(boolean isDelete) {
		mIsDelete = isDelete;
	}

	/** 进入(edit 为 true)或退出编辑: 刷新各行的勾选框, 退出时清除勾选 */
	public void SetEdit(XImagesListAdapter lat, boolean edit) {
		// Entering edit mode keeps the existing checks, and only leaving it clears them.
		if (!edit) {
			check(lat, false);
		}
		lat.notifyDataSetChanged();
	}

	public void SetCancelAll(XImagesListAdapter lat) {
		check(lat, false);
		lat.notifyDataSetChanged();
	}

	public void SetSelectedAll(XImagesListAdapter lat, boolean selected) {
		check(lat, selected);
		lat.notifyDataSetChanged();
	}

	/**
	 * Every row's mUserObj must be an ItemData, otherwise the cast throws ClassCastException; the
	 * same holds in SetDelete and SetShare.
	 */
	private static void check(XImagesListAdapter lat, boolean checked) {
		for (XImagesItemData item : lat.GetItemsData()) {
			((ItemData) item.mUserObj).mChecked = checked;
		}
	}

	/**
	 * 删除勾选的文件并从列表中去掉(调用者再 Update 刷新); 没有勾选的返回 false
	 */
	public boolean SetDelete(XImagesListAdapter lat) {
		mIsDelete = true;
		boolean deleted = false;
		// The iterator's own remove is used so that rows can be dropped while the list is being
		// walked.
		for (Iterator<XImagesItemData> it = lat.GetItemsData().iterator(); it.hasNext(); ) {
			ItemData data = (ItemData) it.next().mUserObj;
			if (data.mChecked) {
				new File(data.mPath).delete();
				it.remove();
				deleted = true;
			}
		}
		// True once at least one checked row was removed; the adapter is not notified here, so the
		// caller must refresh it.
		return deleted;
	}

	/**
	 * 分享勾选的第一个文件: type 0 图片, 1 录像
	 */
	public void SetShare(XImagesListAdapter lat, int type, Activity activity) {
		for (XImagesItemData item : lat.GetItemsData()) {
			ItemData data = (ItemData) item.mUserObj;
			if (data.mChecked) {
				if (type == 0) {
					ShareToPlatform.getInstance(activity).sharePicture(data.mPath);
				} else {
					ShareToPlatform.getInstance(activity).shareVideo(data.mPath);
				}
				// Stops at the first checked row in list order, so any other checked rows are not
				// shared.
				return;
			}
		}
	}

	/**
	 * 文件的时间填入 time(年 月 日 时 分 秒), 返回 "yyyy/MM/dd"。时间取文件名开头的 yyyyMMddHHmmss
	 * (抓图和录像这样命名), 否则取文件的修改时间; 文件不存在时返回 ""
	 */
	public String getTitle(String path, int[] time) {
		// time must hold at least 6 ints, and it is left untouched when "" is returned.
		File file = new File(path);
		String name = file.getName();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		// Non-lenient parsing makes an out-of-range field, such as month 13, fail instead of
		// rolling into the next year.
		format.setLenient(false);
		// Parsing with a ParsePosition returns null on failure instead of throwing, which lets the
		// code fall back; names shorter than 14 characters skip parsing.
		Date date = name.length() >= 14 ? format.parse(name.substring(0, 14), new ParsePosition(0)) : null;
		// A time taken from the name is used even if the file no longer exists; "" comes back only
		// when both sources fail.
		if (date == null && !file.exists()) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date != null ? date.getTime() : file.lastModified());
		time[0] = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January is stored as 1.
		time[1] = c.get(Calendar.MONTH) + 1;
		time[2] = c.get(Calendar.DAY_OF_MONTH);
		time[3] = c.get(Calendar.HOUR_OF_DAY);
		time[4] = c.get(Calendar.MINUTE);
		time[5] = c.get(Calendar.SECOND);
		return String.format(Locale.ENGLISH, "%04d/%02d/%02d", time[0], time[1], time[2]);
	}
}

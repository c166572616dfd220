/*
 * Name-input dialog reused for one Activity at a time, with a check that the typed name fits a
 * fixed byte limit once encoded as UTF-8.
 */
package com.ui.controls.dialog;

import android.app.Activity;

import com.lib.FunSDK;

import java.nio.charset.Charset;

/**
 * 输入名称的对话框(每个界面一个)
 */
public class PutNameDlg extends InputDlg {
	/** 名称最多的字节数(UTF-8, 设备文件名字段 32 字节含结束符) */
	private static final int MAX_NAME_BYTES = 31;
	private static PutNameDlg sInstance;

	private PutNameDlg(Activity activity) {
		super(activity, FunSDK.TS("Name"), false);
	}

	public static synchronized PutNameDlg getInstance(Activity activity) {
		if (sInstance == null || sInstance.mContext != activity) {
			sInstance = new PutNameDlg(activity);
		}
		return sInstance;
	}

	/** 输入的名称是否太长 */
	public boolean getIsTextLong() {
		// Counts encoded bytes, not characters: ten CJK characters take 30 bytes and pass, eleven
		// take 33 and are too long.
		return getInputText().getBytes(Charset.forName("UTF-8")).length > MAX_NAME_BYTES;
	}
}

package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The serial-number field of adding a device. Besides the typed text it keeps the device found
 * from it: serial number, password and device type (set from a scanned or shared code). isInvalid
 * is true while typing may set the serial number.
 */
public class SnEditText extends EditText {
	private String mDevSn;
	private String mDevPsd = "";
	private int mType;
	private boolean mInvalid = true;

	public SnEditText(Context context) {
		super(context);
	}

	public SnEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getDevSn() {
		return mDevSn;
	}

	public void setDevSn(String devSn) {
		mDevSn = devSn;
	}

	public String getDevPsd() {
		return mDevPsd;
	}

	public void setDevPsd(String devPsd) {
		mDevPsd = devPsd;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public boolean isInvalid() {
		return mInvalid;
	}

	public void setInvalid(boolean invalid) {
		mInvalid = invalid;
	}
}

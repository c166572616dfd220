package com.sydevia.dialog;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.IFunSDKResult;
import com.xm.csee.R;

/**
 * Base of the app's own dialogs: each can receive SDK results and view clicks.
 */
public abstract class BaseDlg implements IFunSDKResult, View.OnClickListener {
	/** Authentication and cipher of the scanned network, in the device's Wi-Fi config words. */
	protected String sAuth;
	protected String sEncrypType;

	/** Shows or hides the password typed in the edit text textid below view. */
	protected void SetShowPsd(View view, int textid) {
		EditText pwd = (EditText) view.findViewById(textid);
		pwd.setTransformationMethod(pwd.getTransformationMethod() == null ? new PasswordTransformationMethod() : null);
		pwd.setSelection(pwd.getText().length());
	}

	/** Sets sAuth and sEncrypType from a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
	protected void setEncrype(String capabilities) {
		String caps = capabilities == null ? "" : capabilities;
		if (caps.contains("WPA2") || caps.contains("RSN")) {
			sAuth = "WPA2PSK";
		} else if (caps.contains("WPA")) {
			sAuth = "WPAPSK";
		} else {
			sAuth = caps.contains("WEP") ? "SHARE" : "OPEN";
		}
		if (caps.contains("CCMP")) {
			sEncrypType = "AES";
		} else if (caps.contains("TKIP")) {
			sEncrypType = "TKIP";
		} else {
			sEncrypType = caps.contains("WEP") ? "WEP" : "NONE";
		}
	}

	/**
	 * The view with id layoutRoot inside the dialog's view, else the view itself when it is a
	 * group; null otherwise. Its texts are the ones translated by InitItemLaguage.
	 */
	protected ViewGroup GetRootLayout(View view) {
		if (view == null) {
			return null;
		}
		View root = view.findViewById(R.id.layoutRoot);
		if (root instanceof ViewGroup) {
			return (ViewGroup) root;
		}
		return view instanceof ViewGroup ? (ViewGroup) view : null;
	}

	@Override
	public void onClick(View v) {
	}
}

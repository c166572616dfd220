/*
 * A plain EditText subclass that adds nothing beyond the platform behavior.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 用户名/密码输入框
 */
public class UserPassEditText extends EditText {
	public UserPassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

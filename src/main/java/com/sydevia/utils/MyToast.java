package com.sydevia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Long toasts, optionally in the middle of the screen.
 */
public class MyToast {

	public static void makeTextLong(Context context, String text, boolean center) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}

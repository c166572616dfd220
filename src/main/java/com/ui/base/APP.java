/*
 * Keeps a weak reference to the current Activity and offers static wait-dialog and toast helpers
 * built on it. Until SetCurActive is called, CurActive returns null, and the wait helpers and
 * toasts then do nothing. Each helper runs its work on the main thread, directly when it is
 * already there, otherwise through a Handler on the main looper.
 */
package com.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ui.controls.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 应用级的界面工具: 当前界面, 等待框, 提示。可在任意线程调用, 界面操作在主线程执行。
 */
public class APP {
	/**
	 * A weak reference, so this static holder does not keep a finished Activity alive.
	 */
	private static WeakReference<Activity> sCurActive;
	/**
	 * Application context, used as the toast fallback once the Activity has been collected.
	 */
	private static Context sAppContext;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void SetCurActive(Activity activity) {
		sCurActive = new WeakReference<>(activity);
		sAppContext = activity.getApplicationContext();
	}

	/** 当前(最近创建/显示)的界面, 没有时为 null */
	public static Activity CurActive() {
		return sCurActive == null ? null : sCurActive.get();
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			sHandler.post(r);
		}
	}

	public static void ShowWait() {
		ShowWait(null);
	}

	/** 在当前界面显示共用的等待框 */
	public static void ShowWait(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Activity a = CurActive();
				if (a != null) {
					LoadingDialog.getInstance(a).show(text);
				}
			}
		});
	}

	public static void DismissWait() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Activity a = CurActive();
				if (a != null) {
					LoadingDialog.getInstance(a).dismiss();
				}
			}
		});
	}

	/** 带文字的等待 */
	public static void ShowProgess(String text) {
		ShowWait(text);
	}

	public static void HideProgess() {
		DismissWait();
	}

	public static void ShowToast(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	public static void ShowToastShort(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	private static void toast(final String text, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Prefers the live Activity and falls back to the application context after the
				// Activity is gone.
				Context ctx = CurActive() != null ? CurActive() : sAppContext;
				if (ctx != null) {
					Toast.makeText(ctx, text, duration).show();
				}
			}
		});
	}
}

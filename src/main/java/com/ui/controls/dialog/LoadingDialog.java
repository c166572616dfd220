/*
 * Keeps a single loading dialog: a dark rounded box with a spinner and an optional text line, tied
 * to the last Context given to getInstance. A different Context dismisses the old dialog and
 * builds a new one, and IsSameDialog lets callers check ownership before acting on it.
 * show(String) updates the text each call but only opens the window when it is not showing and the
 * owner can show; dismiss ignores the exceptions raised when the owner's window is already gone.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 共用的等待对话框: 同一时间只有一个, 绑定最近一次 getInstance 的 Context;
 * 换到别的 Context 时旧的关闭。
 */
public class LoadingDialog extends Dialog {
	private static LoadingDialog sInstance;
	private final Context mOwner;
	private final TextView mText;

	private LoadingDialog(Context context) {
		super(context);
		mOwner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = DlgViews.dp(context, 20);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 200 of 255 gives a mostly opaque black box so white text stays readable over any
		// screen.
		bg.setColor(Color.argb(200, 0, 0, 0));
		bg.setCornerRadius(DlgViews.dp(context, 10));
		box.setBackground(bg);
		box.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		mText.setPadding(0, DlgViews.dp(context, 10), 0, 0);
		box.addView(mText);
		setContentView(box);
		Window w = getWindow();
		if (w != null) {
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public static synchronized LoadingDialog getInstance(Context context) {
		// Identity comparison, so the same Activity keeps its dialog and any text already shown.
		if (sInstance == null || sInstance.mOwner != context) {
			if (sInstance != null) {
				sInstance.dismiss();
			}
			sInstance = new LoadingDialog(context);
		}
		return sInstance;
	}

	/** 共用的等待对话框是否属于 context */
	public static synchronized boolean IsSameDialog(Context context) {
		return sInstance != null && sInstance.mOwner == context;
	}

	@Override
	public void show() {
		// Routes the plain show() through show(String), so the text line is hidden.
		show(null);
	}

	/** 显示等待, text 为空时只显示转圈 */
	public void show(String text) {
		// The text is changed even when the dialog is already visible, so calling again updates
		// the message in place.
		mText.setText(text);
		mText.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
		if (!isShowing() && DlgViews.canShow(mOwner)) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (IllegalArgumentException | IllegalStateException e) {
				// 所属窗口已不在
			}
		}
	}
}

/*
 * Shows at most one progress dialog across the app, kept in static fields so other code can update
 * it by calling the static setters. showProgressBar closes any earlier dialog before building a
 * new one; when the Context cannot show, the fields stay null and the setters do nothing. Dismiss
 * always clears the fields, so later updates are ignored until the next showProgressBar.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框(同一时间一个): 标题, 说明, 进度条, 进度文字, 取消按钮
 */
public class XDlg {
	private static Dialog sDialog;
	private static ProgressBar sBar;
	private static TextView sPercent;

	public static void showProgressBar(Context ctx, String title, String text, String percent, String cancel,
			final View.OnClickListener onCancel) {
		Dismiss();
		if (!DlgViews.canShow(ctx)) {
			return;
		}
		LinearLayout card = DlgViews.card(ctx);
		DlgViews.text(card, 17, true).setText(title);
		DlgViews.text(card, 14, false).setText(text);
		sBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		card.addView(sBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		sPercent = DlgViews.text(card, 13, false);
		sPercent.setText(percent);
		TextView btn = DlgViews.buttons(card, cancel)[0];
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a callback, closing is left to the caller, who must call Dismiss; without
				// one the button closes the dialog itself.
				if (onCancel != null) {
					onCancel.onClick(v);
				} else {
					Dismiss();
				}
			}
		});
		sDialog = DlgViews.dialog(ctx, card);
		// Back key and outside taps cannot close it, so the button is the only way out.
		sDialog.setCancelable(false);
		sDialog.show();
	}

	public static void setProgressTotal(int total) {
		if (sBar != null) {
			sBar.setMax(total);
		}
	}

	public static void setSecondaryProgress(int progress) {
		if (sBar != null) {
			sBar.setSecondaryProgress(progress);
		}
	}

	public static void setProgressPercent(String text) {
		if (sPercent != null) {
			sPercent.setText(text);
		}
	}

	public static void Dismiss() {
		if (sDialog != null && sDialog.isShowing()) {
			try {
				sDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已不在
			}
		}
		sDialog = null;
		sBar = null;
		sPercent = null;
	}
}

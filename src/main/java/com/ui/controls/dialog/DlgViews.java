/*
 * Builds the views the dialogs in this package share: a rounded white card, centered text lines, a
 * right-aligned button row and a dialog window without a title. Sizes are given in dp and
 * converted with the screen density. canShow is the check the dialogs make before showing.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 本包对话框共用的界面: 白色圆角卡片, 标题/文字, 底部一排按钮
 */
final class DlgViews {
	static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
	static final int BUTTON_COLOR = Color.rgb(0x1e, 0x88, 0xe5);

	private DlgViews() {
	}

	static int dp(Context ctx, float v) {
		// Truncates toward zero: 16dp at density 2.75 gives 44 pixels, not 44.
		return (int) (v * ctx.getResources().getDisplayMetrics().density);
	}

	static Dialog dialog(Context ctx, View content) {
		Dialog d = new Dialog(ctx);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(content);
		Window w = d.getWindow();
		if (w != null) {
			// A transparent window background lets the card's rounded corners show instead of the
			// default dialog frame.
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return d;
	}

	static LinearLayout card(Context ctx) {
		LinearLayout card = new LinearLayout(ctx);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setMinimumWidth(dp(ctx, 260));
		int pad = dp(ctx, 16);
		// The bottom padding is small because the buttons below carry their own 12dp vertical
		// padding.
		card.setPadding(pad, pad, pad, dp(ctx, 4));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(ctx, 8));
		card.setBackground(bg);
		return card;
	}

	static TextView text(LinearLayout parent, float sp, boolean bold) {
		TextView tv = new TextView(parent.getContext());
		tv.setTextColor(TEXT_COLOR);
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER);
		if (bold) {
			tv.getPaint().setFakeBoldText(true);
		}
		// Each text line adds 12dp below itself to separate it from the next view in the card.
		tv.setPadding(0, 0, 0, dp(parent.getContext(), 12));
		parent.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/** 底部按钮行, 返回各按钮 */
	static TextView[] buttons(LinearLayout parent, String... texts) {
		Context ctx = parent.getContext();
		LinearLayout row = new LinearLayout(ctx);
		row.setGravity(Gravity.END);
		TextView[] buttons = new TextView[texts.length];
		for (int i = 0; i < texts.length; i++) {
			TextView b = new TextView(ctx);
			b.setText(texts[i]);
			b.setTextSize(15);
			b.setTextColor(BUTTON_COLOR);
			b.setGravity(Gravity.CENTER);
			b.setClickable(true);
			b.setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 16), dp(ctx, 12));
			row.addView(b);
			buttons[i] = b;
		}
		parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return buttons;
	}

	/** 能否在 ctx 上显示对话框 */
	static boolean canShow(Context ctx) {
		// A null Context cannot show; a non-Activity Context always can; an Activity can only
		// while it is neither finishing nor destroyed.
		return ctx != null && !(ctx instanceof Activity && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()));
	}
}

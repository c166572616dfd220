package com.ui.media;

import android.view.View;

/**
 * 播放窗口的点击/滑动事件
 */
public interface IClickVideoWindow {
	/** 单击窗口; bMotion 为 true 时是拖动后抬起 */
	void OnClickWnd(Object view, boolean bMotion);

	/** 点击窗口上的播放按钮(id btnPlay0) */
	void onClickPlayBtn(View view, int wnd);

	/** 在窗口上滑动: 窗口号, x/y 方向的滑动距离 */
	int OnWndRoll(int wnd, int dx, int dy);
}

package com.ui.controls.data;

import android.graphics.Color;

/**
 * 录像时间轴数据: 每个时间段4位录像类型, color_type 按类型取颜色(0 = 无录像)
 */
public class RecordInfo {
	public static final int[] color_type = {
			Color.TRANSPARENT,
			Color.rgb(0x3c, 0xb3, 0x71),	// normal: green
			Color.rgb(0xe5, 0x39, 0x35),	// alarm: red
			Color.rgb(0xfb, 0x8c, 0x00),	// motion detect: orange
			Color.rgb(0x1e, 0x88, 0xe5),	// manual: blue
	};
}

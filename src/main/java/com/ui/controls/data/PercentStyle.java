/*
 * Immutable holder for how a percentage label is drawn: alignment, text size and whether the
 * percent sign is appended.
 */
package com.ui.controls.data;

import android.graphics.Paint;

/**
 * 百分比文字的样式: 对齐方式, 字号, 是否带 "%"
 */
public class PercentStyle {
	private Paint.Align align;
	private float textSize;
	private boolean percentSign;

	public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
		this.align = align;
		this.textSize = textSize;
		this.percentSign = percentSign;
	}

	public Paint.Align getAlign() {
		return align;
	}

	public float getTextSize() {
		return textSize;
	}

	public boolean isPercentSign() {
		return percentSign;
	}
}

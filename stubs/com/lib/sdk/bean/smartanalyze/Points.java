// Stand-in for the device/cloud SDK: a vertex of a smart-analysis rule area.
package com.lib.sdk.bean.smartanalyze;

public class Points {
	private float x;
	private float y;

	public Points(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public void setX(float v) { x = v; }
	public float getY() { return y; }
	public void setY(float v) { y = v; }
}

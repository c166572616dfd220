/*
 * Vertex position for a drawn shape, changed in place while the user drags it.
 */
package com.ui.controls.drawgeometry.model;

/**
 * 绘制图形的顶点(视图像素坐标)
 */
public class GeometryPoints {
	public int x;
	public int y;

	public GeometryPoints(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

/*
 * Lets the user draw a tripwire line or a polygon area over the view. Touch events add vertices or
 * drag existing ones, and every change redraws the shape with onDraw, which also draws direction
 * arrows for a line. Vertex count changes (add, retreat, type change) report to
 * RevokeStateListener whether anything is left to undo. getVertex exposes the live list, so
 * callers see later edits too.
 */
package com.ui.controls.drawgeometry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.listener.RevokeStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 警戒线/警戒区绘制: 点击添加顶点, 拖动顶点可移动, retreat 撤销最后一个顶点。
 * 类型 0 为警戒线(2 个顶点), 其他为警戒区(多边形, 最多 MAX_AREA_POINTS 个顶点)。
 */
public class DrawGeometry extends View {
	public static final int TYPE_LINE = 0;
	private static final int MAX_AREA_POINTS = 8;
	private final List<GeometryPoints> mVertex = new ArrayList<>();
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final float mDensity;
	private int mType = TYPE_LINE;
	/**
	 * Direction code read by drawDirection; only 1 and 2 suppress an arrow side, any other value
	 * draws both.
	 */
	private int mDirection;
	/**
	 * Vertex that ACTION_MOVE updates; cleared on every action other than down and move.
	 */
	private GeometryPoints mDragging;
	private RevokeStateListener mRevokeLs;

	public DrawGeometry(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * mDensity);
		mLinePaint.setColor(Color.rgb(0xff, 0xc1, 0x07));
		mFillPaint.setColor(Color.argb(60, 0xff, 0xc1, 0x07));
		mPointPaint.setColor(Color.rgb(0xe5, 0x39, 0x35));
	}

	public void setOnRevokeStateListener(RevokeStateListener l) {
		mRevokeLs = l;
	}

	/** 设置图形类型并清空已画的顶点 */
	public void setGeometryType(int type) {
		mType = type;
		mVertex.clear();
		notifyRevoke();
		invalidate();
	}

	/** 警戒线方向: 0 双向, 1 正向, 2 反向 */
	public void setLineDirection(int direction) {
		mDirection = direction;
		invalidate();
	}

	/** 撤销最后一个顶点 */
	public void retreat() {
		if (!mVertex.isEmpty()) {
			mVertex.remove(mVertex.size() - 1);
			notifyRevoke();
			invalidate();
		}
	}

	public List<GeometryPoints> getVertex() {
		return mVertex;
	}

	private void notifyRevoke() {
		if (mRevokeLs != null) {
			mRevokeLs.OnRevokeStateChange(!mVertex.isEmpty());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Coordinates are clamped to the view bounds, so a dragged vertex cannot leave the drawing
		// area.
		int x = (int) Math.max(0, Math.min(getWidth(), e.getX()));
		int y = (int) Math.max(0, Math.min(getHeight(), e.getY()));
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragging = null;
				float near = 24 * mDensity;
				for (GeometryPoints p : mVertex) {
					// Hit test is a square 24dp each way; when several vertices match, the last
					// one in the list is grabbed.
					if (Math.abs(p.x - x) < near && Math.abs(p.y - y) < near) {
						mDragging = p;
					}
				}
				// Only a touch away from existing vertices adds one, and only below the cap: 2 for
				// a line, 8 for an area; the new vertex is dragged at once.
				if (mDragging == null && mVertex.size() < (mType == TYPE_LINE ? 2 : MAX_AREA_POINTS)) {
					mDragging = new GeometryPoints(x, y);
					mVertex.add(mDragging);
					notifyRevoke();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging != null) {
					mDragging.x = x;
					mDragging.y = y;
				}
				break;
			default:
				mDragging = null;
				break;
		}
		invalidate();
		// Returning true for every event keeps the move and up events coming after a down.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mVertex.size();
		if (n > 1) {
			mPath.reset();
			mPath.moveTo(mVertex.get(0).x, mVertex.get(0).y);
			for (int i = 1; i < n; i++) {
				mPath.lineTo(mVertex.get(i).x, mVertex.get(i).y);
			}
			// An area is filled and closed only from three vertices; with two it is drawn as a
			// plain segment.
			if (mType != TYPE_LINE && n > 2) {
				mPath.close();
				canvas.drawPath(mPath, mFillPaint);
			}
			canvas.drawPath(mPath, mLinePaint);
			if (mType == TYPE_LINE) {
				drawDirection(canvas, mVertex.get(0), mVertex.get(1));
			}
		}
		for (GeometryPoints p : mVertex) {
			canvas.drawCircle(p.x, p.y, 5 * mDensity, mPointPaint);
		}
	}

	/** 在线段中点画垂直于线的方向箭头 */
	private void drawDirection(Canvas canvas, GeometryPoints a, GeometryPoints b) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len = (float) Math.hypot(dx, dy);
		if (len < 1) {
			return;
		}
		// (nx, ny) is the unit normal to the segment; for a=(0,0), b=(100,0) at density 1 it is
		// (0,1), so side +1 puts the tip at (50,24) with wings ending at (57.2,14.4) and
		// (42.8,14.4).
		float nx = -dy / len, ny = dx / len, size = 24 * mDensity;
		float mx = (a.x + b.x) / 2f, my = (a.y + b.y) / 2f;
		for (int side = -1; side <= 1; side += 2) {
			// Direction 1 keeps only side +1 and direction 2 keeps only side -1.
			if ((mDirection == 1 && side < 0) || (mDirection == 2 && side > 0)) {
				continue;
			}
			float tx = mx + nx * size * side, ty = my + ny * size * side;
			canvas.drawLine(mx, my, tx, ty, mLinePaint);
			float bx = mx + nx * size * 0.6f * side, by = my + ny * size * 0.6f * side;
			canvas.drawLine(tx, ty, bx + dx / len * size * 0.3f, by + dy / len * size * 0.3f, mLinePaint);
			canvas.drawLine(tx, ty, bx - dx / len * size * 0.3f, by - dy / len * size * 0.3f, mLinePaint);
		}
	}
}

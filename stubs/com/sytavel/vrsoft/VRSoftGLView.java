// Stand-in for the VR renderer's GL view (native library not to be had): a plain SurfaceView that takes the calls, shows a given picture flat and runs the 180-degree gestures of VRSoftEvent180.
package com.sytavel.vrsoft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {
	private static int sNextHandle = 1;
	private final int mHandle = sNextHandle++;
	private int mType = -1;
	private boolean mTouchable = true;
	private boolean mDoubleTap = true;
	private boolean mReady;
	private GLSurfaceView.Renderer mRenderer;
	private GL2JNIView.FecType mFecType;
	private FecCenter mFecCenter;
	private Bitmap mBitmap;
	private VRSoftEvent mEvent;
	private final GestureDetector mTapDetector;
	private final Rect mDst = new Rect();
	private final Runnable mRender = new Runnable() {
		@Override
		public void run() {
			requestRender();
		}
	};

	public VRSoftGLView(Context context) {
		this(context, null);
	}

	public VRSoftGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mDoubleTap || mEvent == null) {
					return false;
				}
				mEvent.goToDefaultPosition();
				mEvent.drawView();
				return true;
			}
		});
	}

	/** 0 = 360-degree picture, 1 = 180-degree picture (VRSoftDefine.XMVRType). */
	public void setType(int type) {
		if (type == mType) {
			return;
		}
		mType = type;
		mEvent = type == VRSoftDefine.XMVRType.XMVR_TYPE_180D ? new VRSoftEvent180(getContext(), this, mHandle) : null;
	}

	public int getType() {
		return mType;
	}

	public void setFecParams(GL2JNIView.FecType fecType, FecCenter fecCenter) {
		mFecType = fecType;
		mFecCenter = fecCenter;
	}

	public void setNewBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		requestRender();
	}

	public void setRendererCallback(GLSurfaceView.Renderer renderer) {
		mRenderer = renderer;
		if (mReady) {
			// The renderer gets a null GL10 and EGLConfig here and runs on the UI thread with no
			// GL context, unlike GLSurfaceView, which calls onSurfaceCreated and onSurfaceChanged
			// on its own render thread with a current context.
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, getWidth(), getHeight());
		}
	}

	/** True once the view has a size (its "surface"). */
	public boolean hasReady() {
		return mReady;
	}

	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	public void setDrawMode(int mode) {
		if (mEvent instanceof VRSoftEvent180) {
			((VRSoftEvent180) mEvent).setDrawMode(mode);
		}
	}

	public void setDoubleTap(boolean doubleTap) {
		mDoubleTap = doubleTap;
	}

	/** One frame: the gesture pose steps toward its target, and again until it arrives. */
	public void requestRender() {
		removeCallbacks(mRender);
		if (mEvent != null) {
			mEvent.setPTZs();
			if (mEvent.needContinue()) {
				postOnAnimation(mRender);
			}
		}
		if (mRenderer != null && mReady) {
			// onDrawFrame runs at once on the calling thread with a null GL10, whereas
			// GLSurfaceView's requestRender only asks its render thread to draw a frame later.
			mRenderer.onDrawFrame(null);
		}
		invalidate();
	}

	public void onResume() {
		requestRender();
	}

	public void onPause() {
		removeCallbacks(mRender);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		if (mRenderer != null) {
			if (!mReady) {
				mRenderer.onSurfaceCreated(null, null);
			}
			mRenderer.onSurfaceChanged(null, w, h);
		}
		mReady = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0) {
			return;
		}
		// Fitted inside the view, centred.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		int w = Math.round(mBitmap.getWidth() * scale), h = Math.round(mBitmap.getHeight() * scale);
		mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(mBitmap, null, mDst, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mEvent == null) {
			return super.onTouchEvent(e);
		}
		mTapDetector.onTouchEvent(e);
		return !mTouchable || mEvent.onTouchEvent(e);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The flat picture is not turned by the device's motion.
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

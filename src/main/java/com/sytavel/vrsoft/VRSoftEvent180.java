/*
 * Turns touch gestures into pan, pinch-zoom and draw-mode switches for a 180-degree view, and
 * eases the rendered camera toward target values frame by frame. Gestures and handler messages
 * write targets (mAngleX/Y/Z, mZoom). setPTZs steps the current values (mCur*) toward those
 * targets, lets an active TraceRebound override X or Y, and sends the result to
 * VRSoftJNI.setRotateZoom. needContinue reports whether any current value still differs from its
 * target. After a finger lifts, delayed handler messages run autoAdjust, which clamps, rebounds,
 * resets or switches mode, and then re-enable touch.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import com.sytavel.vrsoft.VRSoftDefine.XMVR180DrawMode;

public class VRSoftEvent180 extends VRSoftEvent{
	/**
	 * Reads mPreviousX/Y, which the outer onTouchEvent updates only after passing each event to
	 * the detector.
	 */
	class Dewarper180VRGestureListener extends GestureDetector.SimpleOnGestureListener  {
		@Override
		public boolean onDown(MotionEvent e) {
			// Resets per-gesture pinch state. It also captures the zoom at touch-down, so a pinch
			// scales relative to that zoom and not relative to the previous step.
			startX = e.getX();
			startY = e.getY();
			zooming = false;
			zoomBaseValue = getZoom();
			initialTwoFingerDistance = -1f;
			lastTwoFingerDistance = -1f;
			mPreviousX = e.getX();
			mPreviousY = e.getY();
			return true;
		} 
		@Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	        // A horizontal fling turns the Y angle and a vertical fling turns the X angle. The
	        // smooth setters leave mAutoAdjust true, so the easing that follows uses the slower
	        // step.
	        setAngleDYSmooth(-velocityX/100 * TOUCH_SCALE_FACTOR);
	        setAngleDXSmooth(-velocityY/20 * TOUCH_SCALE_FACTOR);
            drawView();
	        return true;  
	    }
		private double lastTwoFingerDistance = -1.0;
		private double initialTwoFingerDistance = -1.0;
		private boolean zooming = false;
		private double zoomBaseValue;
		private double startX = 0.0f;
		private double startY = 0.0f;
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
	    	if (e2 == null) return false;
	    	final int pointCount = e2.getPointerCount();
	        switch (pointCount) {
		        case 1:{
		        	// Once a pinch has started in this gesture, one-finger movement is ignored
		        	// until the next down event. Lifting one finger therefore does not pan.
		        	if (!zooming) {
		        		float dy = e2.getY() - mPreviousY;
		            	float dx = e2.getX() - mPreviousX;
		            	// Only the dominant axis of this event's movement is applied. For a move
		            	// of dx 10 and dy 3, only the Y angle changes, by -10 * 0.444.
		            	if (Math.abs(dx) > Math.abs(dy)) {
		            		setAngleDY(-dx * TOUCH_SCALE_FACTOR);
		            	} else {
		            		setAngleDX(-dy * TOUCH_SCALE_FACTOR);
		            	}		        	    	
		        		drawView();	 
		        	}
		        }break;
		        case 2:{
		        	MotionEvent.PointerCoords c0 = new MotionEvent.PointerCoords();
		        	MotionEvent.PointerCoords c1 = new MotionEvent.PointerCoords();  
		        	e2.getPointerCoords(0, c0);
		        	e2.getPointerCoords(1, c1);
		        	double dx = c1.x - c0.x;
		        	double dy = c1.y - c0.y;
		        	double currentTwoFingerDistance = Math.sqrt(dx*dx + dy*dy);
		        	// A negative value means the first two-finger event of this gesture. That
		        	// event sets the baseline, so its delta is 0 and nothing changes yet.
		        	if (initialTwoFingerDistance < 0) {
		        		initialTwoFingerDistance = currentTwoFingerDistance;
		        		lastTwoFingerDistance = currentTwoFingerDistance;
		        		zooming = true;
		        	}
		            double delta = currentTwoFingerDistance - lastTwoFingerDistance;
		        	if (delta != 0.0) {
		        		double scale = currentTwoFingerDistance/initialTwoFingerDistance;
		        		// The pinch ratio is halved around 1. Fingers twice as far apart give 1.5,
		        		// and half as far apart give 0.75.
		        		scale = 1.0 + ((scale - 1.0)) / 2;
		        		if (XMVR180DrawMode.Dewarper == getDrawMode()) {
		        			// setZoom clamps the result to the Dewarper minimum of 10 and the
		        			// maximum of 20.
		        			setZoom( zoomBaseValue * scale );
		        			drawView();
		        			// The view drops back to Original only when the pinch-in started at or
		        			// below zoom 10 and this single step shrank the finger distance by
		        			// more than 30 pixels.
		        			if (scale < 1.0 && zoomBaseValue <= 10.0f && delta < -30.0f) {
		        				switchToDrawMode(XMVR180DrawMode.Original);
		        			}
		        		} else if (scale > 1.0 && delta > 20.0f) {
		        			switchToDrawMode(XMVR180DrawMode.Dewarper);
		        		}
		        	}
		        	// Delta is measured step to step, while scale is measured against the
		        	// gesture's first distance.
		        	lastTwoFingerDistance = currentTwoFingerDistance;
		        }break;
		        default:break;
	        }
	        return true;
	    }    
	}
	/**
	 * 	构造函数
	 * 	@param context
	 * 	@param view
	 */
	public VRSoftEvent180(Context context, VRSoftGLView view, int VRSoftHande) {
		super(context, view, VRSoftHande);
        mGestureListener 	= new Dewarper180VRGestureListener();
		mDetector = new GestureDetectorCompat(context, mGestureListener);
	}
	
	private Dewarper180VRGestureListener mGestureListener = null;
	private GestureDetectorCompat mDetector = null;
	/**
	 * Holds the XMVR180DrawMode values and starts at Original. It changes only through
	 * setDrawMode, not through switchToDrawMode.
	 */
	private int mDrawMode = 0;
	private final double ZOOM_MIN = 0.25;
	private final double ZOOM_MAX = 20;
	private final double ZOOM_ONE = 1.0;
	private final double ZOOM_ONE_Z = 90;
	private final double ZOOM_MIN_Z = 100;
	private final double ZOOM_MAX_Z = 20;
	private final double ZOOM_MIN_FOR_DEWARPER = 10.0;//Dewarper模式下的最小缩放值
	/**
	 * mZoom is the target zoom, and mCurZoom is the zoom actually sent to the renderer. The same
	 * split applies to mAngle* and mCurAngle*.
	 */
	private double mZoom = ZOOM_ONE;
	private double mCurZoom = ZOOM_ONE;
    private final double MIN_ANGLE_X = -60;
    private final double MAX_ANGLE_X = 60;
    private final double MIN_ANGLE_Y = -70;
    private final double MAX_ANGLE_Y = 70;
    private final double MIN_ANGLE_Z = -6;
    private final double MAX_ANGLE_Z = 6;
    private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MIN = -40;
    private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MIN = 40; 
    private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MAX = -60;
    private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MAX = 60; 
    /**
     * The Dewarper bounds at minimum and maximum zoom match the literals that autoAdjust
     * interpolates between.
     */
    private final double MIN_ANGLE_X_DEWARPER_ZOOM_MIN = -40;
    private final double MAX_ANGLE_X_DEWARPER_ZOOM_MIN = 40; 
    private final double MIN_ANGLE_X_DEWARPER_ZOOM_MAX = -60;
    private final double MAX_ANGLE_X_DEWARPER_ZOOM_MAX = 60;
    private double mAngleX = 0;
    private double mAngleY = 0;
    private double mAngleZ = 0;
    private double mCurAngleX = 0;// 当前x旋转角度
    private double mCurAngleY = 0;// 当前y旋转角度
    private double mCurAngleZ = 0;// 当前z旋转角度
    private boolean mAutoAdjust = false;
    /**
     * About 0.444 degrees of rotation per pixel of finger movement.
     */
    private final double TOUCH_SCALE_FACTOR = 180.0f / 405;   
    private float mPreviousX;
    private float mPreviousY;   
    /**
     * Touch stays disabled for 1000 ms so the mode change can settle before new input arrives.
     */
    private void switchToDrawMode(int mode) {
        mGLSurfaceView.setTouchable(false);
        mGLSurfaceView.setDrawMode(mode);
        drawView();
        mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 1000);
	}
    @Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getY();
        float x = e.getX();       
        // Drops any running rebound under the lock that setPTZs holds, so a new touch takes
        // control of X and Y straight away.
        synchronized(this) {
    		mTraceX = null;
    		mTraceY = null;
    	}
        if (mHandler != null) {
        	// Cancels a pending adjust from an earlier lift so it cannot snap the view during this
        	// touch.
        	mHandler.removeMessages(MESSAGE_ADJUST);
        }
	    mDetector.onTouchEvent(e);
        mPreviousY = y;
        mPreviousX = x; 
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mHandler != null) {
            	// The adjust runs 120 ms after lift, while touch is blocked for 150 ms, so the
            	// adjust happens before input resumes.
            	mHandler.sendEmptyMessageDelayed(MESSAGE_ADJUST, 160 - 40);
            	mGLSurfaceView.setTouchable(false);
            	mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 150);
            }
        }
		return true;
	}
	//模式设置
	public boolean setDrawMode(int mode) {
		mDrawMode = mode;
		return true;
	}
	public int getDrawMode() {
		return mDrawMode;
	}
	/**
	 * Clamps the value to the current mode's range. In Dewarper mode 5 becomes 10, and in any mode
	 * 25 becomes 20.
	 */
	public void setZoom(double value) {
		double minzoom = ZOOM_MIN;
		if (XMVR180DrawMode.Dewarper == mDrawMode) {
			minzoom = ZOOM_MIN_FOR_DEWARPER;
		}
		if (value <= minzoom) {
			mZoom = minzoom;
		} else if (value >= ZOOM_MAX) {
			mZoom = ZOOM_MAX;
		} else {
			mZoom = value;
		}
	}
	public double getZoom() {
		return mZoom;
	}
	public void setAngleDX(double value) {
		// Panning slows as the rendered zoom grows. Up to zoom 2 the full delta applies, and at
		// zoom 8 only a quarter applies.
		value = value / (Math.max(mCurZoom, 2.0) / 2.0);
    	mAngleX += value;
    	mAngleX = Math.max(mAngleX, MIN_ANGLE_X);
    	mAngleX = Math.min(mAngleX, MAX_ANGLE_X);
		mAutoAdjust = false;
	}
	public void setAngleDY(double value) {
		value = value / (Math.max(mCurZoom, 2.0) / 2.0);
    	//Cylinder模式下Y角度不限制
		mAngleY += value;
		// Mode 2 is Cylinder, where the Y angle is left unbounded.
		if (2 != mDrawMode) {
			mAngleY = Math.max(mAngleY, MIN_ANGLE_Y);
	    	mAngleY = Math.min(mAngleY, MAX_ANGLE_Y);
		}
		mAutoAdjust = false;
	}
	public void setAngleDZ(float value) {
		mAngleZ += value;
    	mAngleZ = Math.max(mAngleZ, MIN_ANGLE_Z);
    	mAngleZ = Math.min(mAngleZ, MAX_ANGLE_Z);
		mAutoAdjust = false;
	}
    public void setAngleDXSmooth(double value) {
    	setAngleDX(value);
    	// This must follow setAngleDX, which clears the flag.
    	mAutoAdjust = true;
    }
	public void setAngleDYSmooth(double value) {
		setAngleDY(value);
		mAutoAdjust = true;
	}
	/**
	 * The step is fixed by the target alone: 0.38 when the target is at least 1, otherwise 0.0375.
	 */
	private double getZoomStep(double cur, double dst) {
		if (dst >= 1) {
			return 0.38;
		} else {
			return 0.0375;
		}		
	}
	/**
	 * The step grows linearly with distance up to 50 degrees. A distance of 25 gives 5, which
	 * becomes 10 (capped) when following a drag and 1.67 during auto-adjust. The 0.1 floor keeps
	 * every call moving.
	 */
	private double getAngleStep(double cur, double dst) {
		final double max_step = 10;
		final double mid_jump = 50;
		double distance = Math.abs(cur-dst);
		double step = 10;
		if (distance > mid_jump) {
			step = max_step;
		} else {
			step = max_step-((mid_jump-distance)*max_step*1.0/mid_jump);
		}
		// 自动调整时放慢，手动跟随时加速 2x
		return Math.max(0.1f, Math.min(max_step, mAutoAdjust?step/3:step*2));
	}
	private double nextZoom() {
		if (mCurZoom > mZoom) {
			mCurZoom -= getZoomStep(mCurZoom, mZoom);
			// Clamping onto the target lets the value reach mZoom exactly, which the exact
			// comparisons in needContinue depend on.
			if (mCurZoom < mZoom) {
				mCurZoom = mZoom;
			} 
		} else if (mCurZoom < mZoom) {
			mCurZoom += getZoomStep(mCurZoom, mZoom);
			if (mCurZoom > mZoom) {
				mCurZoom = mZoom;
			} 
		}
		return mCurZoom;
	}
	private double nextAngleX() {
		if (mCurAngleX > mAngleX) {
			// Same step-and-clamp easing as nextZoom, using getAngleStep.
			mCurAngleX -= getAngleStep(mCurAngleX, mAngleX);
			if (mCurAngleX < mAngleX) {
				mCurAngleX = mAngleX;
			}
		} else if (mCurAngleX < mAngleX) {
			mCurAngleX += getAngleStep(mCurAngleX, mAngleX);
			if (mCurAngleX > mAngleX) {
				mCurAngleX = mAngleX;
			}
		}
		return mCurAngleX;
	}
	private double nextAngleY() {
		if (mCurAngleY > mAngleY) {
			mCurAngleY -= getAngleStep(mCurAngleY, mAngleY);
			if (mCurAngleY < mAngleY) {
				mCurAngleY = mAngleY;
			}
		} else if (mCurAngleY < mAngleY) {
			mCurAngleY += getAngleStep(mCurAngleY, mAngleY);
			if (mCurAngleY > mAngleY) {
				mCurAngleY = mAngleY;
			}
		}
		return mCurAngleY;
	}
	private double nextAngleZ() {
		if (mCurAngleZ > mAngleZ) {
			mCurAngleZ -= getAngleStep(mCurAngleZ, mAngleZ);
			if (mCurAngleZ < mAngleZ) {
				mCurAngleZ = mAngleZ;
			}
		} else if (mCurAngleZ < mAngleZ) {
			mCurAngleZ += getAngleStep(mCurAngleZ, mAngleZ);
			if (mCurAngleZ > mAngleZ) {
				mCurAngleZ = mAngleZ;
			}
		}
		return mCurAngleZ;
	}
    private final int MESSAGE_ADJUST = 0x101;
    private final int MESSAGE_TOUCHABLE = 0x102;
    private TraceRebound mTraceX =  null;
    private TraceRebound mTraceY =  null;
    public void autoAdjust() {
		// In Dewarper mode (3) at zoom 10 or more, the angle bounds interpolate from ±40 at zoom
		// 10 to ±60 at zoom 20. At zoom 15 they are ±50.
		if (mDrawMode == 3 && mZoom >= 10) {
			synchronized(this) {
				double maxAngleY = ((mZoom - 10)*(60 - 40))/(20 - 10) + 40;
	    		double minAngleY = ((mZoom - 10)*(-60 - (-40)))/(20 - 10) + (-40);
	    		mAngleY = Math.max(mAngleY, (float)minAngleY);
	    		mAngleY = Math.min(mAngleY, (float)maxAngleY);
	    		double maxAngleX = ((mZoom - 10)*(60 - 40))/(20 - 10) + 40;
	    		double minAngleX = ((mZoom - 10)*(-60 - (-40)))/(20 - 10) + (-40);
	    		mAngleX = Math.max(mAngleX, (float)minAngleX);
	    		mAngleX = Math.min(mAngleX, (float)maxAngleX);
	    		// A rebound starts only when the rendered angle lies beyond the clamped target and
	    		// the target sits on the bound. With a current angle of 55 and a bound of 50, the
	    		// trace runs 55, 50, 51, 50 over 700 ms.
	    		if (Math.abs(mCurAngleX) > Math.abs(mAngleX) && Math.abs(mAngleX) >= Math.abs(maxAngleX)) {
	    			mTraceX = new TraceRebound(mCurAngleX, mAngleX, 700);
	        	}
	        	if (Math.abs(mCurAngleY) > Math.abs(mAngleY) && Math.abs(mAngleY) >= Math.abs(maxAngleY)) {
	            	mTraceY = new TraceRebound(mCurAngleY, mAngleY, 700);
	        	}
	        	mAutoAdjust = true;
			}
		} else if(mDrawMode == 0) {
			if (Math.abs(mAngleY) > 35 || Math.abs(mAngleX) > 30) {
				switchToDrawMode(3);
			} else {
				goToDefaultPosition();
				drawView();
			}
		}
    }
    /**
     * Bound to the Looper of the thread that constructs this object, so both messages run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            
            switch (message.what) {
                case MESSAGE_TOUCHABLE:
                    if (mGLSurfaceView != null) {
                    	mGLSurfaceView.setTouchable(true);
                    }
                    break;
                case MESSAGE_ADJUST:
                    autoAdjust();
                    drawView();
                    break;
                default:
                    break;
            }
        }
    };
	@Override
	public void setPTZs() {
		double Z_Angle;
	  	double Y_Angle;
	  	double X_Angle;
		double zoom;
        synchronized(this) {    		
        	// Easing advances all four values even when a trace then overrides X or Y for this
        	// frame.
        	zoom = nextZoom();
			X_Angle = nextAngleX();
			Y_Angle = nextAngleY();
			Z_Angle = nextAngleZ();
			if (mTraceX != null) {
				X_Angle = mTraceX.getValue();
				if (mTraceX.isFinish()) {
					mTraceX = null;
				}
				// Copying the trace value into the current angle lets easing resume from where the
				// rebound ended. A finished trace is dropped, but its last value is still used
				// this frame.
				mCurAngleX = X_Angle;
			}
			if (mTraceY != null) {
				Y_Angle = mTraceY.getValue();
				if (mTraceY.isFinish()) {
					mTraceY = null;
				}
				mCurAngleY = Y_Angle;
			}
		}
		// The native call happens outside the lock and uses the values captured inside it.
		VRSoftJNI.setRotateZoom(mVRSoftHande, X_Angle, Y_Angle, Z_Angle, zoom);
	}
	@Override
	public boolean needContinue() {
		// Uses exact comparisons, which work because every next* method clamps onto its target.
		if (mCurAngleX != mAngleX 
		||  mCurAngleY != mAngleY 
		||  mCurAngleZ != mAngleZ ) {
			return true;
		}
		if (mCurZoom != mZoom) {
			return true;
		}
		return false;
	}
	
	@Override
	public void goToDefaultPosition() {
		// Only the targets change here, so setPTZs eases the view back over the following frames.
		// In Dewarper mode, zoom 1.0 is clamped to 10.
		mAngleZ = 0;
        mAngleY = 0;
        mAngleX = 0;
        setZoom(1.0);
	}	
}

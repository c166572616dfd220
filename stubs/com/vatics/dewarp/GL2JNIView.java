// Stand-in for the fisheye de-warp renderer's GL view (native library not to be had): a plain SurfaceView that takes the calls.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The de-warp view the video window shows for fisheye streams. The stand-in draws no de-warped
 * picture, so the sensor and scroll settings are kept and nothing is turned by them.
 */
public class GL2JNIView extends SurfaceView implements SensorEventListener {
	public enum FecType {
		GENERAL_180VR,
		GENERAL_360VR
	}

	private boolean mAlwaysScroll = true;

	public GL2JNIView(Context context) {
		super(context);
	}

	public GL2JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true: the picture keeps scrolling by itself; false while the gyroscope drives it. */
	public void setAlwaysScroll(boolean alwaysScroll) {
		mAlwaysScroll = alwaysScroll;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// No de-warped picture to turn in the stand-in.
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

/*
 * Turns finger drags on a transparent overlay surface into pan/tilt commands and pinch gestures
 * into zoom commands, sent through FunSDK.DevPTZControl to the device id held by DataCenter.
 * Callers must call onInit with the arrow drawable ids before use, because init decodes the arrow
 * bitmaps and adds the surface callback whose create and destroy events register and release the
 * FunSDK user id that each command carries. Drags arrive through onFingerTouchDown,
 * onFingerTouchMove and onFingerTouchUp in that order, which share the start point, start time,
 * chosen command code and the isPTZState flag. onTouchEvent only feeds the scale detector, whose
 * callbacks keep recent scale factors in a bounded queue to choose zoom code 8 or 9.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.ui.base.APP;
import com.sydevia.xinterface.PtzControlListener;

import java.util.Queue;

public class MyDirection extends SurfaceView implements SurfaceHolder.Callback, IFunSDKResult, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * FunSDK user handle passed first to every DevPTZControl call; 0 while unregistered, set in
     * surfaceCreated and reset in surfaceDestroyed.
     */
    private int mUserId = 0;
    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private Paint mPaint;
    private Bitmap mDirectionBp[];
    /**
     * Drawable ids from onInit; init decodes the first eight, so a shorter array throws
     * ArrayIndexOutOfBoundsException there.
     */
    private int mDirectiondb[];

    private int mWidth;
    private int mHeight;

    /**
     * Arrow index drawn by DrawDirection: -1 clears the surface, 0 to 7 pick an entry of
     * mDirectionBp.
     */
    private int mDirection = -1;
    private int mLastTimeDirection = -1;//记录上一次方向，如果这次和上次一样则不在发送PTZ

    /**
     * Fixed touch-down origin; move and up events measure displacement from here, not from the
     * previous move.
     */
    private float mX, mY;
    private boolean isDisablePTZ;

    /**
     * Capacity 10; onScale adds to it directly until it holds six factors, after which
     * setScaleQueue keeps it as a sliding window.
     */
    private Queue<Float> scaleQueue;
    /**
     * Command code for DevPTZControl: 0 to 3 from drags, 8 or 9 from pinches; drags also reuse it
     * as the arrow index.
     */
    private int mPTZDirection;
    /**
     * Set once a move or zoom command has been sent; onFingerTouchMove uses it to tell a drag's
     * first command from later ones, and onFingerTouchUp sends the stop only when it is set.
     */
    private boolean isPTZState;
    private long mPTZ_s_time, mPTZ_e_time;
    private static final int PTZ_MOVE_H_TIME = 800;
    private static final int PTZ_MOVE_V_TIME = 800;
    private static final int PTZ_ZOOM_SPEED = 80;

    /**
     * PTZ_CTRL once a drag passes the 50-pixel threshold, back to 0 on finger up.
     */
    private int curScreenCtrlType=0;
    private int VideoScale = 1;
    public static final int PTZ_CTRL = 1;
    public static final int VOLUME_CTRL = 2;
    public static final int BRIGHTNESS_CTRL = 3;

    private WindowManager.LayoutParams wndLayoutParams;
    private Window window;
    private AudioManager audioManager;
    /**
     * Brightness as a fraction from 0 to maxBrightness; 0.5f stays if the system setting cannot be
     * read.
     */
    private float curBrightness = 0.5f;
    private int maxVolume;
    private float maxBrightness;
    private int curVolume;
    private ScaleGestureDetector mScaleDetector;

    private PtzControlListener mPtzControlListener;

    public MyDirection(Context context) {
        super(context);
        mContext = context;
    }

    public MyDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Reads the view's own size rather than the arguments; the brightness and volume helpers do
     * nothing while mHeight is 0.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHeight = getHeight();
        mWidth = getWidth();
    }

    /**
     * Commands sent before the surface exists carry user id 0.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        mUserId = FunSDK.RegUser(this);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mUserId != 0) {
            FunSDK.UnRegUser(mUserId);
            mUserId = 0;
        }
    }

    /**
     * Needs mDirectiondb set first, which onInit does. Top z-order plus a transparent format lets
     * the arrows overlay whatever lies beneath.
     */
    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        this.setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10.0f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);

        // 方向图片加载
        int len = 8;
        // Eight bitmaps, indexed by the direction values 0 to 7 that DrawDirection handles.
        mDirectionBp = new Bitmap[len];
        Resources r = getResources();
        for (int i = 0; i < mDirectionBp.length; i++) {
            mDirectionBp[i] = BitmapFactory.decodeResource(r, mDirectiondb[i]);
        }

        //add zoom detect
        mScaleDetector = new ScaleGestureDetector(mContext, this);
        // Bounded, so offer returns false when full; setScaleQueue relies on that to drop the
        // oldest factor.
        scaleQueue = new LinkedBlockingDeque<Float>(10);


        window = APP.CurActive().getWindow();
        // wndLayoutParams is fetched only when a window exists; setScreenBrightness writes through
        // it.
        if(window!=null)
            wndLayoutParams = window.getAttributes();
        audioManager = (AudioManager)APP.CurActive().getSystemService(Context.AUDIO_SERVICE);
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        try {
            // SCREEN_BRIGHTNESS is on a 0 to 255 scale, so a setting of 128 gives about 0.502.
            curBrightness = Settings.System.getInt(APP.CurActive().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS)/255.0f;
            Log.e("View","curBrightness:"+curBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxBrightness = 1.0f;
    }

    public void onInit(int[] Direction) {
        mDirectiondb = Direction;
        init();
    }

    private void MyDraw() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        Log.i("MyDirection","Mydirection---->canvas"+canvas+"mSurfaceHolder--->"+mSurfaceHolder);
        // lockCanvas returns null when the surface is not ready; nothing is drawn and nothing is
        // unlocked then.
        if (canvas == null)
            return;
        DrawDirection(canvas);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    private void DrawDirection(Canvas canvas) {
        // Arrows sit 20 pixels from the edges; centred cases halve the size minus 53 with integer
        // division, e.g. width 1080 gives x 513, and bottom or right cases use the size minus 75.
        switch (mDirection) {
            case -1:
                onClear(canvas);
                break;
            case 0:// 上
                canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, 20, mPaint);
                break;
            case 1:// 下
                canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, mHeight - 75, mPaint);
                break;
            case 2:// 左
                canvas.drawBitmap(mDirectionBp[mDirection], 20, (mHeight - 53) / 2, mPaint);
                break;
            case 3:// 右
                canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, (mHeight - 53) / 2, mPaint);
                break;
            case 4:// 左上
                canvas.drawBitmap(mDirectionBp[mDirection], 20, 20, mPaint);
                break;
            case 5:// 左下
                canvas.drawBitmap(mDirectionBp[mDirection], 20, mHeight - 75, mPaint);
                break;
            case 6:// 右上
                canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, 20, mPaint);
                break;
            case 7:// 右下
                canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, mHeight - 75, mPaint);
                break;

        }
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * CLEAR mode sets every pixel transparent, removing any arrow; invalidate also asks the view
     * to redraw.
     */
    private void onClear(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        invalidate();
    }

    /**
     * @return true 快速滑动 false 慢速滑动
     */
    private boolean isFastSliding() {
        // Measured from touch-down: a release within 500 ms of the finger going down counts as
        // fast.
        long now = System.currentTimeMillis();
        return mPTZ_s_time + 500 > now;
    }

    /**
     * Maps the four corners to the values 1 to 4 returned by value().
     */
    public enum Direction {
        TOP_LEFT(1), TOP_RIGHT(2), BOTTOM_LEFT(3), BOTTOM_RIGHT(4);
        private int value = 0;

        private Direction(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Stores the origin and start time that the later move and up calls compare against.
     */
    public void onFingerTouchDown(boolean bEnable, float x, float y) {
        mX = x;
        mY = y;

        mPTZ_s_time = System.currentTimeMillis();
    }

    /**
     * Nothing happens until the finger is at least 50 pixels from the origin on either axis. The
     * quadrant and the ratio dy/dx pick the code: above 1.5 is vertical (1 moving down, 0 moving
     * up), otherwise horizontal (2 moving right, 3 moving left). Example: origin (100,100), finger
     * at (160,120) gives dx 60, dy 20, ratio 0.33, so code 2 and arrow 1. A finger exactly level
     * with or in line with the origin matches no branch and keeps the previous code.
     */
    public void onFingerTouchMove(boolean bEnable, float x, float y) {
        float dx, dy;
        dx = Math.abs(x - mX);
        dy = Math.abs(y - mY);
        float ratio = dy / dx;
        System.out.println(ratio);

        if (dy >= 50 || dx >= 50) {
            if (y > mY && x > mX) {
                if (ratio > 1.5) {
                    mPTZDirection = 1;
                    if(mPtzControlListener!=null)
                        mPtzControlListener.showDirectionArrow(0);
                } else {
                    mPTZDirection = 2;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(1);
                }
            } else if (y > mY && x < mX) {
                if (ratio > 1.5) {
                    mPTZDirection = 1;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(0);
                } else {
                    mPTZDirection = 3;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(3);
                }
            } else if (y < mY && x < mX) {
                if (ratio > 1.5) {
                    mPTZDirection = 0;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(2);
                } else {
                    mPTZDirection = 3;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(3);
                }

            } else if (y < mY && x > mX) {
                if (ratio > 1.5) {
                    mPTZDirection = 0;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(2);
                } else {
                    mPTZDirection = 2;
                    if(mPtzControlListener!=null)
                    mPtzControlListener.showDirectionArrow(1);
                }

            }
            System.out.println("mPTZDirection:" + mPTZDirection);
            curScreenCtrlType = PTZ_CTRL;
            // Per-device setting stored under turn_around_speed plus the device id, default 1; 0,
            // 1 and 2 map to 0.5, 1 and 2, and any other value leaves 0.
            int PTZ_SPEED = SPUtil.getInstance(getContext().getApplicationContext()).
                    getSettingParam("turn_around_speed" + DataCenter.Instance().strOptDevID, 1);
            double pzt_speed = 0;
            if (PTZ_SPEED == 0) {
                // 慢速
                pzt_speed = 0.5;

            } else if (PTZ_SPEED == 1) {
                // 中速
                pzt_speed = 1;

            } else if (PTZ_SPEED == 2) {
                // 快速
                pzt_speed = 2;

            }

            // First qualifying move of a drag stores the arrow index and starts motion. Vertical
            // codes send pzt_speed*2 and horizontal ones pzt_speed*4, so the default setting sends
            // 2 for tilt and 4 for pan, and the slow setting sends 1 and 2.
            if (bEnable && !isPTZState) {

                setDirection(mPTZDirection);
                if (mPTZDirection != 2 && mPTZDirection != 3) {
                    // 上下控制
                    FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, (int) (pzt_speed*2), 0);

                } else {
                    // 左右控制
                    FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, (int) (pzt_speed*4), 0);

                }
                isPTZState = true;
                mLastTimeDirection = mPTZDirection;
            } else if (bEnable) {
                // Later moves resend only when the code changes, so holding one direction sends a
                // single start command per drag.
                if (mPTZDirection != mLastTimeDirection) {
                    if (mPTZDirection != 2 && mPTZDirection != 3) {
                        FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, (int) (pzt_speed*2), 0);

                    } else {
                        FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, (int) (pzt_speed*4), 0);

                    }
                    mLastTimeDirection = mPTZDirection;
                }

            }
        }

    }

    public void onFingerTouchUp(boolean bEnable, float x, float y) {
        float dx, dy;
        // These fractions of the view size are only logged.
        dx = Math.abs(x - mX) / this.mWidth;
        dy = Math.abs(y - mY) / this.mHeight;
        Log.d("QQ", "QQupdx=" + dx + " dy=" + dy + "ratio=" + (dy / dx));
        if (bEnable && isPTZState) {

            if (mPTZDirection != 0) {

            }

            // A fast release delays the stop by 800 ms so a quick flick still moves the device
            // briefly; a slow release stops at once. Both stop calls pass 1 as the fifth argument
            // where start calls pass 0. The delayed Runnable reads mPTZDirection and clears
            // isPTZState when it runs, not when posted.
            if (isFastSliding()) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 1, 4, 0);
                        setDirection(-1);
                        isPTZState = false;
                    }
                }, 800);
            } else {
                FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 1, 4, 0);
                setDirection(-1);
                isPTZState = false;
            }
        }
        // Reset whatever bEnable is, so the next gesture starts with no control type.
        curScreenCtrlType = 0;

    }

    public void setVideoScale(int scale) {
        VideoScale = scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With PTZ disabled the default View handling applies; otherwise every event goes to the
        // scale detector and is consumed, and drags reach the PTZ logic only through the public
        // onFingerTouch methods.
        if (isDisablePTZ)
            return super.onTouchEvent(event);
        if (mScaleDetector != null)
            mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() >= 2) {
            return true;
        }


        Log.i("MyDirection", "Mydirection---->" + event.getPointerCount() + "event-->" + event.getAction());
        return true;
    }


    /**
     * Keeps the last ten factors: a failed offer on a full queue drops the oldest and retries. A
     * strict majority decides: more than half at or above 1.0 gives 9, more than half below gives
     * 8, and a 5-to-5 tie keeps the previous code. Example: six of ten at or above 1.0 gives i=6 >
     * 5, so 9. A zoom command is sent on every call, even when the code is kept.
     */
    private void setScaleQueue(float scaleFactor) {
        if (!scaleQueue.offer(scaleFactor)) {
            scaleQueue.poll();
            scaleQueue.offer(scaleFactor);
        }
        int i = 0, j = 0;
        for (Float f : scaleQueue) {
            if (f >= 1.0f)
                i++;
            else
                j++;
        }
        if (i > (scaleQueue.size() / 2)) {
            mPTZDirection = 9;
        } else if (j > (scaleQueue.size() / 2)) {
            mPTZDirection = 8;
        }
        {
            FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
            isPTZState = true;
            Log.e("View", "setScaleQueue");
        }
    }

    public void setDisablePTZ(boolean disable) {
        this.isDisablePTZ = disable;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d("QQ", "EEEEEQ");

        if (scaleQueue.size() <= 5) {
            scaleQueue.offer(detector.getScaleFactor());
            if (detector.getScaleFactor() >= 1.0f) {
                mPTZDirection = 9;
            } else {
                mPTZDirection = 8;
            }
            FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0, mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
            isPTZState = true;
            Log.e("View", "onScale");

        } else
            setScaleQueue(detector.getScaleFactor());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * A drag of dis pixels changes brightness by dis/mHeight, e.g. height 1000, base 0.5, dis 200
     * gives 0.7. curBrightness changes only when clamped to 0 or maxBrightness, so the base stays
     * fixed for a drag until a limit is hit; the return value reports that.
     */
    private boolean setScreenBrightness(float dis){
        boolean isLowMax = false;
        if(mHeight<=0)
            return false;
        float curbri = curBrightness+(dis/mHeight);
        if(curbri<0){
            curbri = 0;
            curBrightness = 0;
            isLowMax = true;
        }else if(curbri>maxBrightness){
            curbri = maxBrightness;
            curBrightness = maxBrightness;
            isLowMax = true;
        }
        wndLayoutParams.screenBrightness = curbri;
        window.setAttributes(wndLayoutParams);
        return isLowMax;
    }

    /**
     * Same scheme for STREAM_MUSIC: the fraction is scaled by maxVolume and truncated, e.g.
     * maxVolume 15, height 1000, dis 300 gives 4.5, so 4 steps added to curVolume. Flag 0 shows no
     * system volume UI.
     */
    private boolean setScreenVolume(float dis){
        boolean isLowMax = false;
        if(mHeight<=0)
            return false;
        int curvol = curVolume + (int)(maxVolume*(dis/mHeight));
        if(curvol<0){
            curvol = 0;
            curVolume = 0;
            isLowMax = true;
        }else if(curvol>maxVolume){
            curvol = maxVolume;
            curVolume = maxVolume;
            isLowMax = true;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curvol, 0);
        return isLowMax;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void setPtzControlListener(PtzControlListener ptzControlListener) {
        // Notified with arrow indices 0 to 3 during drags; null is allowed and simply skips the
        // notification.
        this.mPtzControlListener = ptzControlListener;
    }


}

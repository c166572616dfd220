/*
 * Draws a battery: a bitmap frame centred in the view over a filled rectangle whose width follows
 * a 0-100 progress, using a low-charge colour at or below a threshold. Progress changes smoothly
 * through setProgress, which animates it over 600ms, or in steps through setLevel, which maps a
 * level to a fixed percentage. While charging, a single-thread scheduled executor grows a separate
 * rectangle, mChargeRect, by 5px every 500ms, and draw shows that instead of the progress fill.
 * setCharging, startCharge, stopCharge and both setters lock on the view itself, and the executor
 * thread redraws through postInvalidate.
 */
package com.ui.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ui.libs.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BatteryView extends View {

    private Bitmap mBackgroundBitmap;
    private float mProgress = 0;//当前进度
    private Paint mFillPaint;
    private int mFillColor;
    private float mMaxProgress = 100;//进度最大值
    private float mFramePadding;//进度区域相对于电池图片边框的内边距
    /**
     * Frame drawn instead of the normal bitmap when setLevel lands on level 0 or its default
     * branch.
     */
    private Bitmap mEleLowBgBitmap;
    /**
     * Set only by setLevel; setProgress changes the fill colour but never swaps the frame bitmap.
     */
    private boolean mbBatteryLow;
    private float mCenterX;//绘制起始x坐标
    private float mCenterY;// 绘制起始y坐标
    private int mFillLowColor;
    private int mBatteryLow;//电量低时，设为低电量颜色
    private ValueAnimator mProgressAnimation;
    private Context mContext;
    private Paint mLightningPaint;
    private Path mLightningPath;
    private int mProgressType;

    public static final int CHARGING = 1;
    public static final int UNCHARGED = 0;
    public static final int FULL_POWER = 2;

    // 充电时绘制div的动画
    public static final int UPDATE_CHARGE_PROGRESS_TIME = 500;
    private BatteryTask mBatteryTask;
    private ScheduledExecutorService mBatteryService;
    private Rect mChargeRect = new Rect(); // 充电的div
    /**
     * Changed through setCharging, which starts or stops the executor only on a real transition;
     * stopCharge also clears it.
     */
    private boolean mIsCharging = false;
    private int mLevel = 0;//电量
    private int mMaxLevel = 6;//最大电量等级

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initData(attrs);
    }

    /**
     * Both constructors load the bitmaps and paints that measuring and drawing use.
     */
    public BatteryView(Context context) {
        super(context);
        this.mContext = context;
        initData(null);
    }

    // 从属性集中获取属性值
    private void initData(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        //从属性集中取出属性进行显示
        mMaxProgress = ta.getInteger(R.styleable.BatteryView_battery_max, 100);
        mProgress = ta.getInteger(R.styleable.BatteryView_progress_now, 0);
        mLevel = ta.getInteger(R.styleable.BatteryView_battery_level, 0);
        mMaxLevel = ta.getInteger(R.styleable.BatteryView_battery_max_level, 6);
        mProgressType = ta.getInteger(R.styleable.BatteryView_progress_type, 0);
        int batteryBackgroundDrawableId = ta.getResourceId(R.styleable.BatteryView_battery_background,
                R.drawable.battery_normal_bg);
        // The frame bitmap has to load here, since measuring, centring and every fill width read
        // its size.
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), batteryBackgroundDrawableId);
        mEleLowBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_low_bg);
        mFillColor = ta.getInteger(R.styleable.BatteryView_fill_color, mContext.getResources().getColor(R.color.makingrecord_qing));//填充颜色
        mFillLowColor = ta.getInteger(R.styleable.BatteryView_fill_low_color, Color.RED);
        mBatteryLow = ta.getInteger(R.styleable.BatteryView_progress_low, 10);//低电量进度值
        mFramePadding = ta.getDimension(R.styleable.BatteryView_frame_padding, 0);
        ta.recycle();
        //设置填充颜色的画笔
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setTextAlign(Paint.Align.CENTER);
        mFillPaint.setColor(mFillColor);
        mFillPaint.setStyle(Paint.Style.FILL);

        // 画闪电的画笔和路径
        mLightningPaint = new Paint();
        mLightningPaint.setAntiAlias(true);
        mLightningPaint.setColor(Color.WHITE);
        mLightningPaint.setStyle(Paint.Style.FILL);
        mLightningPath = new Path();
        mLightningPath.moveTo(mBackgroundBitmap.getWidth() / 6f, mBackgroundBitmap.getHeight() / 2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 5f / 12f, mBackgroundBitmap.getHeight() / 2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() / 2f, mBackgroundBitmap.getHeight() * 3f / 4f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 5f / 6f, mBackgroundBitmap.getHeight() / 2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 7f / 12f, mBackgroundBitmap.getHeight() / 2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() / 2f, mBackgroundBitmap.getHeight() / 4f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() / 6f, mBackgroundBitmap.getHeight() / 2f);
    }

    /**
     * 设置充电状态，true:充电
     *
     * @param isCharging
     */
    public void setCharging(boolean isCharging) {
        synchronized (this) {
            // A repeated true or false is ignored, so calling this often does not restart the
            // executor.
            if (isCharging && !mIsCharging) {
                // 正在充电
                mIsCharging = isCharging;
                startCharge();
            } else if (!isCharging && mIsCharging) {
                // 充电被拔出
                mIsCharging = isCharging;
                stopCharge();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 绘制背景+进度条
        if (!mIsCharging) {
            // The fill starts mFramePadding inside the frame and spans progress/100 of the bitmap
            // width less 2.5 paddings: with a 100px bitmap, padding 4 and progress 50 it runs from
            // x+4 to x+49. The frame is drawn after it so it covers the fill's edges.
            float progressEnd = (mProgress / 100f);
            // 绘制进度
            canvas.drawRect(mCenterX + mFramePadding, mCenterY + mFramePadding, mFramePadding + progressEnd
                    * (mBackgroundBitmap.getWidth() - 2.5f * mFramePadding) + mCenterX, mBackgroundBitmap.getHeight()
                    - mFramePadding + mCenterY, mFillPaint);
            // 绘制背景
            canvas.drawBitmap(mbBatteryLow ? mEleLowBgBitmap : mBackgroundBitmap, mCenterX, mCenterY, mFillPaint);
        } else {
            // The paint colour is saved and restored so a low colour set by the setters returns
            // once charging stops; while charging the fill always uses the normal colour and the
            // normal frame.
            int fillColor = mFillPaint.getColor();
            mFillPaint.setColor(mFillColor);
            canvas.drawRect(mChargeRect, mFillPaint);
            // 绘制背景
            canvas.drawBitmap(mBackgroundBitmap, mCenterX, mCenterY, mFillPaint);
            mFillPaint.setColor(fillColor);
        }

    }

    /**
     * 设置当前进度
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // An out-of-range request is dropped only when progress already sits at that bound; any
        // other out-of-range target still animates and is clamped each frame below.
        if (progress < 0 && mProgress == 0) {
            return;
        }
        if (progress > 100 && mProgress == 100) {
            return;
        }

        // Each call starts a new 600ms animation from the current value, so a call made
        // mid-animation continues from wherever progress has reached.
        mProgressAnimation = ValueAnimator.ofFloat(mProgress, progress);
        mProgressAnimation.setDuration(600);
        mProgressAnimation.setStartDelay(0);
        mProgressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                if (mProgress < 0) {
                    mProgress = 0;
                }
                if (mProgress > 100) {
                    mProgress = 100;
                }
                // The threshold is inclusive: with the default of 10, progress 10 draws in the low
                // colour and 11 in the normal one.
                if (mProgress <= mBatteryLow) {
                    mFillPaint.setColor(mFillLowColor);
                } else {
                    mFillPaint.setColor(mFillColor);
                }
                invalidate();
            }
        });
        mProgressAnimation.start();
    }

    /**
     * 设置电量等级
     *
     * @param level
     */
    public synchronized void setLevel(int level) {
        // With the default maximum of 6, case 7 is reachable only if battery_max_level is at least
        // 7, and the default branch only if it is at least 8.
        if (level < 0 || level > mMaxLevel) {
            return;
        }
        mLevel = level;
        switch (level) {
            case 0:
                // Only level 0 switches to the low frame; level 1 keeps the normal frame but
                // already uses the low fill colour.
                mbBatteryLow = true;
                mFillPaint.setColor(mFillLowColor);
                mProgress = 0f;
                break;
            case 1:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillLowColor);
                mProgress = 10f;
                break;
            case 2:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                mProgress = 20f;
                break;
            case 3:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                mProgress = 40f;
                break;
            case 4:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                mProgress = 60f;
                break;
            case 5:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                mProgress = 80f;
                break;
            case 6:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                // Stopping at 90 while charging means getBatteryState reports FULL_POWER at level
                // 6 only when not charging.
                mProgress = mIsCharging ? 90f : 100f;
                break;
            case 7:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                mProgress = 100f;
                break;
            default:
                mbBatteryLow = true;
                mFillPaint.setColor(mFillLowColor);
                mProgress = 0f;
                break;
        }
        // Unlike setProgress, the level's percentage is applied at once with no animation.
        invalidate();
    }

    /**
     * 获取电量状态：
     * 2：满电
     * 1：充电
     * 0：未充电
     *
     * @return
     */
    public int getBatteryState() {
        // Full is checked first, so a battery at exactly 100 reports FULL_POWER even while
        // charging.
        if (mProgress == 100f) {
            return FULL_POWER;
        }
        if (mIsCharging) {
            return CHARGING;
        }
        return UNCHARGED;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bitmap: with w 200 and a 100px bitmap, mCenterX is 50; the offset turns
        // negative when the view is measured smaller than the bitmap.
        mCenterX = (w - mBackgroundBitmap.getWidth()) / 2f;
        mCenterY = (h - mBackgroundBitmap.getHeight()) / 2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopCharge also clears mIsCharging, so after the view is attached again
        // setCharging(true) starts the executor afresh.
        stopCharge();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the given size; otherwise the natural width is the bitmap plus horizontal
        // padding, capped by the spec under AT_MOST and used as is under UNSPECIFIED.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mBackgroundBitmap.getWidth() + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same rule as measureWidth, using the bitmap height and vertical padding.
            result = mBackgroundBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    // 开始充电，启动绘制div的动画循环
    private void startCharge() {
        synchronized (this) {
            // The charge rectangle starts at the current progress width, by the same formula draw
            // uses for the static fill.
            float progressEnd = (mProgress / 100f);

            mChargeRect = new Rect((int) (mCenterX + mFramePadding), (int) (mCenterY + mFramePadding), (int) (mFramePadding
                    + progressEnd * (mBackgroundBitmap.getWidth() - 2.5f * mFramePadding) + mCenterX), (int) (mBackgroundBitmap
                    .getHeight()
                    - mFramePadding + mCenterY));

            // Any earlier executor is shut down first so only one schedule keeps advancing the
            // rectangle.
            if (null != mBatteryService) {
                mBatteryService.shutdown();
                mBatteryService = null;
                mBatteryTask = null;
            }
            mBatteryTask = new BatteryTask();
            mBatteryService = Executors.newScheduledThreadPool(1);
            // The first step runs at once, then one every UPDATE_CHARGE_PROGRESS_TIME ms on the
            // executor's own thread.
            mBatteryService.scheduleAtFixedRate(mBatteryTask, 0, UPDATE_CHARGE_PROGRESS_TIME, TimeUnit.MILLISECONDS);
        }
    }

    private void stopCharge() {
        synchronized (this) {
            mIsCharging = false;
            if (null != mBatteryService) {
                mBatteryService.shutdown();
                mBatteryService = null;
                mBatteryTask = null;
            }
        }
        // postInvalidate works from any thread, so stopping is fine whichever thread calls
        // setCharging.
        postInvalidate();
    }

    private void drawCharge() {
        // Example: 100px bitmap, padding 4, mCenterX 50 give maxWidth 144; from progress 50 the
        // rectangle starts at 99, reaches 144 on the ninth step and snaps back to 99 on the tenth,
        // so the sweep repeats every 5 seconds.
        int maxWidth = (int) (mFramePadding + mCenterX + (mBackgroundBitmap.getWidth() - 2.5f * mFramePadding));
        if (mChargeRect.right < maxWidth) {
            mChargeRect.right += 5;
        } else {
            mChargeRect.right = (int) (mFramePadding + (mProgress / 100f)
                    * (mBackgroundBitmap.getWidth() - 2.5f * mFramePadding) + mCenterX);
        }
        // A step that overshoots is cut back: from 142 the +5 gives 147, which becomes 144.
        mChargeRect.right = mChargeRect.right <= maxWidth ? mChargeRect.right : maxWidth;
        // This runs on the executor thread, so the redraw must be requested with postInvalidate
        // rather than invalidate.
        postInvalidate();
    }

    /**
     * Body of the scheduled task; each run is one 5px charging step.
     */
    class BatteryTask implements Runnable {

        @Override
        public void run() {
            drawCharge();
        }

    }

}

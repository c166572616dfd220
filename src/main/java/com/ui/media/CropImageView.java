package com.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片: 中间固定比例的裁剪框, 拖动/双指缩放图片, getCropImage 取框内图像
 */
public class CropImageView extends View {
	private Drawable mDrawable;
	private float mCropW, mCropH;
	private final RectF mFrame = new RectF();
	private final Matrix mMatrix = new Matrix();
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private boolean mInited;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(Color.argb(140, 0, 0, 0));
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				mMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				keepCovered();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * @param drawable 要裁剪的图片
	 * @param cropWidth 裁剪框宽(dp), 与 cropHeight 定出框的比例
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropW = cropWidth;
		mCropH = cropHeight;
		if (drawable != null) {
			drawable.setBounds(0, 0, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
		}
		mInited = false;
		invalidate();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		float w = mCropW * density, h = mCropH * density;
		float fit = Math.min(1f, Math.min(getWidth() * 0.9f / w, getHeight() * 0.9f / h));
		w *= fit;
		h *= fit;
		mFrame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// 图片刚好盖住裁剪框, 居中
		float dw = mDrawable.getBounds().width(), dh = mDrawable.getBounds().height();
		float scale = Math.max(w / dw, h / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - dw * scale / 2, mFrame.centerY() - dh * scale / 2);
		mInited = true;
	}

	/** 缩放不小于盖住裁剪框, 移动不露出框外 */
	private void keepCovered() {
		RectF r = new RectF(mDrawable.getBounds());
		mMatrix.mapRect(r);
		if (r.width() < mFrame.width() || r.height() < mFrame.height()) {
			float s = Math.max(mFrame.width() / r.width(), mFrame.height() / r.height());
			mMatrix.postScale(s, s, mFrame.centerX(), mFrame.centerY());
			r.set(mDrawable.getBounds());
			mMatrix.mapRect(r);
		}
		float dx = r.left > mFrame.left ? mFrame.left - r.left : r.right < mFrame.right ? mFrame.right - r.right : 0;
		float dy = r.top > mFrame.top ? mFrame.top - r.top : r.bottom < mFrame.bottom ? mFrame.bottom - r.bottom : 0;
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mInited = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mDrawable == null || !mInited) {
			return false;
		}
		mScaleDetector.onTouchEvent(e);
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = e.getX();
				mLastY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
					keepCovered();
					invalidate();
				}
				mLastX = e.getX();
				mLastY = e.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int keep = e.getActionIndex() == 0 ? 1 : 0;
				mLastX = e.getX(keep);
				mLastY = e.getY(keep);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null || getWidth() == 0) {
			return;
		}
		if (!mInited) {
			init();
		}
		canvas.save();
		canvas.concat(mMatrix);
		mDrawable.draw(canvas);
		canvas.restore();
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mFramePaint);
	}

	/** 裁剪框内的图像, 没有图片时为 null */
	public Bitmap getCropImage() {
		if (mDrawable == null || getWidth() == 0) {
			return null;
		}
		if (!mInited) {
			init();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) mFrame.width()), Math.max(1, (int) mFrame.height()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.concat(mMatrix);
		mDrawable.draw(canvas);
		return bitmap;
	}
}

/*
 * Slides the text view into place from one of four edges the first time its window gains focus,
 * then replays the slide whenever the window becomes visible again. The first run also moves the
 * view into a new LinearLayout wrapper at its old index, whose bounds clip the moving text so it
 * seems to emerge from an edge. mIsInit separates the one-time setup in initAnimation from later
 * replays through startAnimation, and detaching cancels the running set.
 */
package com.ui.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class AnimationsTextView extends TextView implements Animator.AnimatorListener {
	private AnimatorSet mAnimatorSet;
	private ObjectAnimator mAnimator;

	private boolean mIsInit;
	/**
	 * Values of the direction attribute; the default, bottom, moves the text up from below its
	 * wrapper.
	 */
	public static final int DIRECTION_LEFT_INTO = 0;
	public static final int DIRECTION_TOP_INTO = 1;
	public static final int DIRECTION_RIGHT_INTO = 2;
	public static final int DIRECTION_BOTTOM_INTO = 3;
	private int mDirection = DIRECTION_BOTTOM_INTO;

	public AnimationsTextView(Context context) {
		super(context);
		init(null, 0);
	}

	public AnimationsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AnimationsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		initAttributes(attrs, defStyle);
	}

	private void initAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AnimationsView, defStyle, 0);

		// Load attributes

		mDirection = a.getInteger(R.styleable.AnimationsView_direction, DIRECTION_BOTTOM_INTO);
		a.recycle();
	}

	private void initAnimation() {
		// The set is built once, so setDirection only has an effect if called before the first
		// focus change.
		if (null == mAnimatorSet) {
			mAnimatorSet = new AnimatorSet();
			mAnimatorSet.setInterpolator(new DecelerateInterpolator());
			// Each branch starts the view offset by its own size: a 60px tall view coming from the
			// bottom moves translationY from 60 to 0. Only these four values assign mAnimator.
			if (mDirection == DIRECTION_BOTTOM_INTO) {
				mAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0f);
			} else if (mDirection == DIRECTION_RIGHT_INTO) {
				mAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth(), 0f);
			} else if (mDirection == DIRECTION_TOP_INTO) {
				mAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight() * -1, 0f);
			} else if (mDirection == DIRECTION_LEFT_INTO) {
				mAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth() * -1, 0f);
			}

			mAnimator.addListener(this);
			mAnimatorSet.play(mAnimator);
		}
		
		// removeView detaches the view and triggers onDetachedFromWindow, which cancels the set;
		// starting the set only after the re-parenting keeps that cancel from hitting a running
		// animation.
		ViewGroup srcViewGroup = (ViewGroup) getParent();
		if (null != srcViewGroup) {
			// getViewPosition returns the child count when the view is not among the children,
			// which appends the wrapper at the end.
			int position = getViewPosition(srcViewGroup);
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			srcViewGroup.removeView(this);
			LinearLayout ll = new LinearLayout(getContext());
			// Only the size goes inside: the margins stay on the wrapper alone.
			ll.addView(this, new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height));
			// The wrapper takes the original layout params and the old index, so siblings keep
			// their order and spacing.
			srcViewGroup.addView(ll, position, layoutParams);
		}
		
		mAnimatorSet.setDuration(800);
		mAnimatorSet.setStartDelay(100);
		mAnimatorSet.start();
		// Marks setup done so later focus changes neither wrap the view again nor rebuild the set.
		mIsInit = true;
	}
	
	public void setDirection(int direction) {
		mDirection = direction;
	}

	public void startAnimation() {
		if (null != mAnimatorSet) {
			// The 100ms delay applies only to the first run; any replay starts at once and leaves
			// the delay at zero.
			mAnimatorSet.setStartDelay(0);
			mAnimatorSet.start();
		}
	}

	public void stopAnimation() {
		if (null != mAnimatorSet) {
			mAnimatorSet.cancel();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onWindowVisibilityChanged(int) When the visibility
	 * of the window is changed (between View.GONE, View.INVISIBLE and
	 * View.VISIBLE), this method will be called. So we can start the animation
	 * here
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Replays wait until initAnimation has run, since the set does not exist before then.
		if (mIsInit && (visibility == View.VISIBLE)) {
			startAnimation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 * 
	 * When the focus of the window is changed, this method will be called. We
	 * can start the animation of the view here
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (hasWindowFocus && !mIsInit) {
			initAnimation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDetachedFromWindow() When the view is removed
	 * from its parent, we will stop the animation
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	@Override
	public void onAnimationStart(Animator animator) {
		// Lets the view stay hidden in the layout until the slide actually begins.
		setVisibility(View.VISIBLE);
	}

	private int getViewPosition(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();
		int i = 0;
		
		for(; i < childCount; i++) {
			if (viewGroup.getChildAt(i) == this) {
				break;
			}
		}
		
		return i;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}
}

/*
 * Centres a 64 dp inflated layout and runs one of two looping alpha animations on its images:
 * startSleepAnim pulses mImgSZ, mImgMZ and mImgBZ, while startWeak flashes the left and right side
 * images. Starting either animation first cancels the other and hides its images, so at most one
 * set runs at a time. Animators are built on first use and reused on later starts. stopAll, which
 * also runs on detach, hides the view and cancels both sets so the infinitely repeating animators
 * do not keep running.
 */
package com.xm.device.idr.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xm.csee.R;

public class IDRWeakWaitNoTxtView extends FrameLayout {
    ImageView mImgClock;
    ImageView mImgSZ, mImgMZ, mImgBZ;
    ImageView mImgLeftS, mImgLeftB, mImgRightS, mImgRightB;

    /**
     * Three entries, one per Z image, built in startWeakAnim; null until then, which stopWeakAnim
     * checks before cancelling.
     */
    private Animator[] mWeakAnims;
    /**
     * Index 0 is the repeating small-side fade, index 1 the big-side sequence that restarts itself
     * while index 0 is running.
     */
    private Animator[] mConnectAnims;

    public IDRWeakWaitNoTxtView(Context context) {
        super(context);
        initView();
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are not applied;
        // addToViewGroup sets the size and gravity instead.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_idr_wait_weak_notxt, null);
        addToViewGroup(viewGroup);
        findView();
    }

    private void findView() {
        mImgClock = (ImageView) findViewById(R.id.imgClock);
        mImgSZ = (ImageView) findViewById(R.id.imgSZ);
        mImgMZ = (ImageView) findViewById(R.id.imgMZ);
        mImgBZ = (ImageView) findViewById(R.id.imgBZ);
        mImgLeftS = (ImageView) findViewById(R.id.imgLeftS);
        mImgLeftB = (ImageView) findViewById(R.id.imgLeftB);
        mImgRightS = (ImageView) findViewById(R.id.imgRightS);
        mImgRightB = (ImageView) findViewById(R.id.imgRightB);
    }

    private void addToViewGroup(ViewGroup viewGroup) {
        addView(viewGroup);

        //treba dp
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                64,
                Resources.getSystem().getDisplayMetrics()
        );


        FrameLayout.LayoutParams lParams = new LayoutParams(width, width);
        lParams.gravity = Gravity.CENTER;
        viewGroup.setLayoutParams(lParams);
    }

    /**
     * Returns early when the visibility is unchanged, so repeated start calls do not set it again.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * Shows the view and runs the side-image animation from startConnectAnim.
     */
    public void startWeak() {
        setVisibility(View.VISIBLE);
        startConnectAnim();
    }

    public void startSleepAnim() {
        setVisibility(View.VISIBLE);
        startWeakAnim();
    }

    private void stopWeakAnim() {
        if (mWeakAnims != null) {
            mWeakAnims[0].cancel();
            mWeakAnims[1].cancel();
            mWeakAnims[2].cancel();
        }
        mImgSZ.setVisibility(INVISIBLE);
        mImgMZ.setVisibility(INVISIBLE);
        mImgBZ.setVisibility(INVISIBLE);
    }

    private void startWeakAnim() {
        // A call while the animators are running returns early and leaves them in their current
        // phase without re-showing the images.
        if (mWeakAnims != null && mWeakAnims[0].isRunning()) {
            return;
        }
        stopConnectAnim();
        if (mWeakAnims == null) {
            mWeakAnims = new Animator[3];
            // mImgSZ goes 1 to 0 while mImgMZ goes 0 to 1 over the same 2000 ms, reversing each
            // cycle, so the two stay in opposite phase.
            ObjectAnimator oaSZ = ObjectAnimator.ofFloat(mImgSZ, "alpha", 1, 0);
            oaSZ.setDuration(2000);
            oaSZ.setRepeatCount(-1);
            oaSZ.setRepeatMode(ValueAnimator.REVERSE);
            mWeakAnims[0] = oaSZ;

            ObjectAnimator oaMZ = ObjectAnimator.ofFloat(mImgMZ, "alpha", 0, 1);
            oaMZ.setDuration(2000);
            oaMZ.setRepeatCount(-1);
            oaMZ.setRepeatMode(ValueAnimator.REVERSE);
            mWeakAnims[1] = oaMZ;

            // Starting at -0.4 spans 1.4 units over 2000 ms, so the value stays below zero for the
            // first 0.4/1.4 of each pass, about 571 ms.
            ObjectAnimator oaBZ = ObjectAnimator.ofFloat(mImgBZ, "alpha", -0.4f, 1);
            oaBZ.setDuration(2000);
            oaBZ.setRepeatCount(-1);
            oaBZ.setRepeatMode(ValueAnimator.REVERSE);
            mWeakAnims[2] = oaBZ;
        }
        mImgSZ.setVisibility(VISIBLE);
        mImgMZ.setVisibility(VISIBLE);
        mImgBZ.setVisibility(VISIBLE);
        for (Animator animator : mWeakAnims) {
            animator.start();
        }
    }

    private void startConnectAnim() {
        if (mConnectAnims != null && mConnectAnims[0].isRunning()) {
            return;
        }
        stopWeakAnim();
        if (mConnectAnims == null) {
            mConnectAnims = new Animator[2];
            // A 3000 ms fade from 1 to 0 that restarts from 1 on each repeat; both small side
            // images share this alpha.
            ValueAnimator sideS = ValueAnimator.ofFloat(1f, 0f);
            mConnectAnims[0] = sideS;
            sideS.setDuration(3000);
            sideS.setRepeatCount(ValueAnimator.INFINITE);
            sideS.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    mImgLeftS.setAlpha(f);
                    mImgRightS.setAlpha(f);
                }
            });

            AnimatorSet sideB = new AnimatorSet();
            // sideB1 has no listener, so for its 1000 ms the big images keep their alpha (0 at
            // start and after each fade); sideB2 then jumps them to 1 and fades to 0 over 2000 ms,
            // and 1000 + 2000 matches the 3000 ms period of sideS.
            ValueAnimator sideB1 = ValueAnimator.ofFloat(0.4f, 1f);
            sideB1.setDuration(1000);
            ValueAnimator sideB2 = ValueAnimator.ofFloat(1f, 0f);
            sideB2.setDuration(2000);
            sideB2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    mImgRightB.setAlpha(f);
                    mImgLeftB.setAlpha(f);
                }
            });
            sideB.playSequentially(sideB1, sideB2);
            // restart the sequence each time it ends so it loops
            sideB.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling an animator also fires onAnimationEnd, so this check on index 0
                    // is what stops the loop after stopConnectAnim.
                    if (mConnectAnims[0].isRunning()) {
                        mConnectAnims[1].start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mConnectAnims[1] = sideB;
        }
        mImgLeftS.setVisibility(VISIBLE);
        // The big images start transparent so nothing of them shows during the first second of
        // sideB1.
        mImgLeftB.setAlpha(0);
        mImgLeftB.setVisibility(VISIBLE);
        mImgRightS.setVisibility(VISIBLE);
        mImgRightB.setAlpha(0);
        mImgRightB.setVisibility(VISIBLE);
        mConnectAnims[0].start();
        mConnectAnims[1].start();
    }

    private void stopConnectAnim() {
        if (mConnectAnims != null) {
            // Index 0 is cancelled first so that the end callback fired by cancelling index 1
            // finds it stopped and does not restart the set.
            mConnectAnims[0].cancel();
            mConnectAnims[1].cancel();
        }
        mImgLeftS.setVisibility(INVISIBLE);
        mImgLeftB.setVisibility(INVISIBLE);
        mImgRightS.setVisibility(INVISIBLE);
        mImgRightB.setVisibility(INVISIBLE);
    }

    /**
     * Also works when nothing was started: the null checks skip the cancelling and the images are
     * only hidden.
     */
    public void stopAll() {
        setVisibility(GONE);
        stopWeakAnim();
        stopConnectAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the infinitely repeating animators so they stop updating views that are no
        // longer attached.
        stopAll();
    }
}

/*
 * Shows a picture file either flat in an ImageView or, when FunSDK finds fisheye EXIF data in it,
 * dewarped in a VRSoftGLView. Both children are created on first use, fill this layout, and only
 * one is left visible. setImagePath decodes the file, rebuilds fishEyeParams from the EXIF and
 * calls onDrawImage. onDrawImage only hands the bitmap over once the GL view reports it is ready,
 * so the renderer's onSurfaceChanged posts a second call for when the surface arrives later. The
 * host must forward onResume and onPause so the GL view follows the activity lifecycle.
 */
package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;
import com.sytavel.vrsoft.VRSoftGLView;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DisplayImageView extends RelativeLayout
{
    /**
     * Values for mType; it starts at -1, meaning neither has been chosen, and onDrawImage acts
     * only when it is FISH_EYE_PICTURE.
     */
    public static final int GENERAL_PICTURE = 0;
    public static final int FISH_EYE_PICTURE = 1;

    private VRSoftGLView mVRSoftGLView;
    private ImageView mImageView;
    private Bitmap mBitmap;
    /**
     * Kept between draws: it is rebuilt only when the params report an offset, otherwise the
     * previous centre (initially null) is passed on.
     */
    private FecCenter fecCenter = null;
    private FishEyeParams fishEyeParams;
    private int mType = -1;
    /**
     * Only stored and returned through its getter and setter; nothing in this class reads it.
     */
    private boolean hasGestureOperate;

    public DisplayImageView(Context context)
    {
        super(context);
    }


    public DisplayImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DisplayImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs);
    }

    public DisplayImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr);
    }

    public DisplayImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mType)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mType = mType;
    }

    public DisplayImageView(Context context, int defStyleAttr)
    {
        this(context, null, defStyleAttr);
    }

    /**
     * Shows a drawable resource flat and hides the GL view if it exists; the ImageView is created
     * here the same way getGeneralImageView creates it.
     */
    public void setDefaultSrc(int resid)
    {
        mType = GENERAL_PICTURE;
        if(mImageView == null)
        {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mImageView = new ImageView(getContext());
            addView(mImageView, layoutParams);
        }
        mImageView.setImageResource(resid);
        mImageView.setVisibility(VISIBLE);
        if(mVRSoftGLView != null)
        {
            mVRSoftGLView.setVisibility(GONE);
        }
    }

    /**
     * Both lifecycle methods do nothing until setImagePath has created the GL view.
     */
    public void onResume()
    {
        if(mVRSoftGLView != null)
        {
            mVRSoftGLView.onResume();
        }
    }

    public void onPause()
    {
        if(mVRSoftGLView != null)
        {
            mVRSoftGLView.onPause();
        }
    }

    /**
     * Has two callers, setImagePath and the posted surface callback; whichever runs before the
     * view is ready returns without effect and the later one draws.
     */
    private void onDrawImage()
    {
        if(mBitmap != null && !mBitmap.isRecycled() && mType == FISH_EYE_PICTURE && mVRSoftGLView != null && mVRSoftGLView.hasReady())
        {
            if(fishEyeParams.hasOffset())
            {
                fecCenter = new FecCenter(fishEyeParams.imageWidth, fishEyeParams.imageHeight, fishEyeParams.xCenter, fishEyeParams.yCenter, fishEyeParams.radius);
            }
            // 180VR selects GL type 1 and 360VR type 0; any other vidType leaves type and params
            // as before and only the bitmap is replaced.
            if(fishEyeParams.vidType == FishEyeVidType.GENERAL_180VR)
            {
                mVRSoftGLView.setType(1);
                mVRSoftGLView.setFecParams(GL2JNIView.FecType.GENERAL_180VR, fecCenter);
            }
            else if(fishEyeParams.vidType == FishEyeVidType.GENERAL_360VR)
            {
                mVRSoftGLView.setType(0);
                mVRSoftGLView.setFecParams(GL2JNIView.FecType.GENERAL_360VR, fecCenter);
            }
            mVRSoftGLView.setNewBitmap(mBitmap);
        }
    }

    public void setFishEyeParams(FishEyeParams fishEyeParams)
    {
        // setImagePath overwrites this field from the file's EXIF, so a value set here before that
        // call does not survive it.
        this.fishEyeParams = fishEyeParams;
    }

    /**
     * Empty paths and missing files return with nothing changed. The GL view is built even for
     * plain pictures and hidden again below when no fisheye EXIF is found.
     */
    public void setImagePath(String dst)
    {
        if(TextUtils.isEmpty(dst))
            return;
        File file = new File(dst);
        if(!file.exists())
            return;
        mType = FISH_EYE_PICTURE;
        if(mVRSoftGLView == null)
        {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mVRSoftGLView = new VRSoftGLView(getContext());
            addView(mVRSoftGLView, layoutParams);
            mVRSoftGLView.setRendererCallback(new GLSurfaceView.Renderer()
            {
                @Override
                public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
                {

                }

                @Override
                public void onSurfaceChanged(GL10 gl10, int i, int i1)
                {
                    // The renderer callback runs on the GL thread; posting moves onDrawImage to
                    // the UI thread where this view's fields are set.
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onDrawImage();
                        }
                    });
                }

                @Override
                public void onDrawFrame(GL10 gl10)
                {

                }
            });
        }
        else
        {
            mVRSoftGLView.setVisibility(VISIBLE);
        }
        SDK_FishEyeFrame exif = FunSDK.JPGHead_Read_Exif(dst);
        fishEyeParams = new FishEyeParams(exif);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null for an unreadable image, which isShowImageSuccess then reports
        // as false.
        mBitmap = BitmapFactory.decodeFile(dst, options);
        if (exif == null)
        {
            // No fisheye EXIF: a plain picture, shown flat in the general image view.
            mType = GENERAL_PICTURE;
            mVRSoftGLView.setVisibility(GONE);
            getGeneralImageView().setVisibility(VISIBLE);
            mImageView.setImageBitmap(mBitmap);
            return;
        }
        if (mImageView != null)
        {
            mImageView.setVisibility(GONE);
        }
        // If the GL surface is not ready yet this returns, and the call posted from
        // onSurfaceChanged draws instead.
        onDrawImage();
    }

    /**
     * The view that shows plain pictures (created on first use).
     */
    public ImageView getGeneralImageView()
    {
        if (mImageView == null)
        {
            mImageView = new ImageView(getContext());
            addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mImageView;
    }

    /**
     * Whether the last picture given to setImagePath could be read.
     */
    public boolean isShowImageSuccess()
    {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    public boolean isHasGestureOperate()
    {
        return hasGestureOperate;
    }

    public void setHasGestureOperate(boolean hasGestureOperate)
    {
        this.hasGestureOperate = hasGestureOperate;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Only drops the reference, so onDrawImage and isShowImageSuccess then see no bitmap; the
        // bitmap itself is not recycled here.
        mBitmap = null;
    }
}

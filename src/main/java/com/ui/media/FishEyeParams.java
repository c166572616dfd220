package com.ui.media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.sytavel.vrsoft.VRSoftGLView;
import com.vatics.dewarp.GL2JNIView;

/**
 * 鱼眼参数: 由设备发来的鱼眼帧(或图片 EXIF)得到画面类型和镜头圆的位置
 */
public class FishEyeParams {
	public int vidType = FishEyeVidType.GENERAL_VIDEO;
	public int imageWidth;
	public int imageHeight;
	public int xCenter;
	public int yCenter;
	public int radius;

	public FishEyeParams(int vidType) {
		this.vidType = vidType;
	}

	/** 镜头类型 1/2 为 360 度, 3 为 180 度; SW 帧带镜头圆, 其他帧为普通画面 */
	public FishEyeParams(SDK_FishEyeFrame frame) {
		if (frame instanceof SDK_FishEyeFrameSW) {
			SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
			vidType = vrType(sw.st_1_lensType, FishEyeVidType.GENERAL_180VR, FishEyeVidType.GENERAL_360VR);
			imageWidth = sw.st_5_imageWidth;
			imageHeight = sw.st_6_imageHeight;
			xCenter = sw.st_2_centerX;
			yCenter = sw.st_3_centerY;
			radius = sw.st_4_radius;
		} else if (frame instanceof SDK_FishEyeFrameHW) {
			vidType = vrType(((SDK_FishEyeFrameHW) frame).st_1_lensType, FishEyeVidType.FISHEYE_180VR, FishEyeVidType.FISHEYE_360VR);
		}
	}

	private static int vrType(int lensType, int type180, int type360) {
		return lensType == 3 ? type180 : (lensType == 1 || lensType == 2) ? type360 : FishEyeVidType.GENERAL_VIDEO;
	}

	/** 是否带有镜头圆的位置 */
	public boolean hasOffset() {
		return radius > 0 && imageWidth > 0 && imageHeight > 0;
	}

	/** 播放视图的类型是否适合这种画面 */
	public boolean isSurfaceViewMatched(SurfaceView view) {
		if (view == null) {
			return false;
		}
		switch (vidType) {
			case FishEyeVidType.FISHEYE_180VR:
			case FishEyeVidType.FISHEYE_360VR:
				return view instanceof GL2JNIView;
			case FishEyeVidType.GENERAL_180VR:
			case FishEyeVidType.GENERAL_360VR:
				return view instanceof VRSoftGLView;
			default:
				return !(view instanceof GL2JNIView) && !(view instanceof VRSoftGLView);
		}
	}
}

package com.ui.media;

/**
 * 视频/图片的鱼眼类型
 */
public class FishEyeVidType {
	/** 普通画面 */
	public static final int GENERAL_VIDEO = 0;
	/** 硬件鱼眼(GL2JNIView 矫正) 180/360 度 */
	public static final int FISHEYE_180VR = 1;
	public static final int FISHEYE_360VR = 2;
	/** 软件鱼眼(VRSoftGLView 矫正) 180/360 度 */
	public static final int GENERAL_180VR = 3;
	public static final int GENERAL_360VR = 4;
}

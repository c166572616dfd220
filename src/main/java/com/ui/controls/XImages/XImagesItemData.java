package com.ui.controls.XImages;

/**
 * XImagesListAdapter 的一项: 文件路径, 显示时间(年月日时分秒), 使用者的数据
 */
public class XImagesItemData {
	public String mPath;
	public int[] mTime;
	public Object mUserObj;

	public XImagesItemData(String path, int[] time, Object userObj) {
		mPath = path;
		mTime = time;
		mUserObj = userObj;
	}
}

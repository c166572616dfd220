package com.ui.controls.XImages;

/**
 * 非图片文件(录像)的缩略图: 返回生成的图片路径, 失败返回 ""
 */
public interface IOnFileThumbnail {
	String Thumbnail(String file);
}

package com.sydevia.utils;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;

/**
 * Local names of files downloaded from a device.
 */
public class DataUtils {

	/**
	 * The local file name of a device file: the current device, the file's own path on the device made safe
	 * for a name, then the kind: type 1 a picture (".bmp" when bmp, else ".jpg"), any other type a video (".mp4").
	 */
	public static String getDownloadFileNameByData(H264_DVR_FILE_DATA data, int type, boolean bmp) {
		String name = G.ToString(data.st_2_fileName);
		int dot = name.lastIndexOf('.');
		if (dot > name.lastIndexOf('/')) {
			name = name.substring(0, dot);
		}
		name = name.replaceAll("[^0-9A-Za-z._-]+", "_").replaceAll("^_+", "");
		String ext = type == 1 ? (bmp ? ".bmp" : ".jpg") : ".mp4";
		return DataCenter.Instance().strOptDevID + "_" + name + ext;
	}
}

package com.sydevia.data;

import java.io.Serializable;

/**
 * A file download task of the download list (DataCenter.mDownloadList), handed to
 * VideoDownLoadService. obj is the file (an H264_DVR_FILE_DATA); fileName the local file it is
 * written to; downloadState follows the service's broadcast states (3 done, 4 stopped, 6/7 failed,
 * -1 waiting).
 */
public class DownloadInfo implements Serializable {
	private final String devId;
	private final Object obj;
	private final String fileName;
	private int downloadState = -1;
	private int progress;

	public DownloadInfo(String devId, Object obj, String fileName) {
		this.devId = devId;
		this.obj = obj;
		this.fileName = fileName;
	}

	public String getDevId() {
		return devId;
	}

	public Object getObj() {
		return obj;
	}

	public String getFileName() {
		return fileName;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}

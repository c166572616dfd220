package com.ui.media;

/**
 * 一个播放窗口的播放信息(VideoWndCtrl.SetObject 绑定到窗口)
 */
public class PlayerAttribute {
	/** 设备序列号/ID 和名称 */
	public String devId = "";
	public String devName = "";
	public int nChnnel;
	/** 码流: 0 主码流, 1 辅码流 */
	public int nStreamType;
	/** 播放句柄, 0 为未播放 */
	public int lPlayHandle;
	/** 1 暂停 */
	public int nPause;
	public boolean bSound;
	public boolean bRecord;
	public String recordFileName;
	public boolean bFishSW360;
	public boolean bFishSW180;
}

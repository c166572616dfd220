// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import java.util.List;

/** "EncodeCapability": encode power and resolution masks, all hex. */
public class EncodeCapabilityBean {
	public String[] MaxEncodePowerPerChannel;
	public String[] ImageSizePerChannel;
	public String[][] ExImageSizePerChannelEx;
	public List<EncodeInfo> EncodeInfo;
	public List<EncodeInfo> CombEncodeInfo;

	public static class EncodeInfo {
		public String ResolutionMask;
	}
}

// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import java.util.List;

/** One disk of "StorageInfo"; sizes are hex MB, DirverType 0 and 5 hold video. */
public class StorageInfoBean {
	public int PartNumber;
	public List<Partition> Partition;

	public static class Partition {
		public int DirverType;
		public String RemainSpace;
		public String TotalSpace;
	}
}

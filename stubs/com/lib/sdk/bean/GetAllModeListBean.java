// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** A scene mode of the alarm centre (OPConsumerProCmd GetAllModeList). */
public class GetAllModeListBean {
	public String DefineName;
}

// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import java.util.List;

/** OPConsumerProCmd GetModeConfig: current mode "001".."003" and its sensors. */
public class GetModeConfigBean {
	public String CurMode;
	public List<GetAllDevListBean> SensorDevCfgList;
}

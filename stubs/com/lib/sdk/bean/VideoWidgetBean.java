// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "AVEnc.VideoWidget": the channel title overlay. */
public class VideoWidgetBean {
	@JSONField(name = "ChannelTitle")
	private ChannelTitle channelTitle = new ChannelTitle();

	public ChannelTitle getChannelTitle() { return channelTitle; }
	public void setChannelTitle(ChannelTitle v) { channelTitle = v; }

	public static class ChannelTitle {
		@JSONField(name = "Name")
		private String name;

		public String getName() { return name; }
		public void setName(String v) { name = v; }
	}
}

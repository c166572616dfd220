// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** Payload of "OPConsumerProCmd": command name and two text arguments. */
public class OPConsumerProCmdBean {
	@JSONField(name = "Cmd")
	private String cmd;
	@JSONField(name = "Arg1")
	private String arg1;
	@JSONField(name = "Arg2")
	private String arg2;

	public String getCmd() { return cmd; }
	public void setCmd(String v) { cmd = v; }
	public String getArg1() { return arg1; }
	public void setArg1(String v) { arg1 = v; }
	public String getArg2() { return arg2; }
	public void setArg2(String v) { arg2 = v; }
}

// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** Payload of "OPConsumerProCmd" whose second argument is an object (ChangeDevStatus: scene and status). */
public class OPConsumerProCmdBean2 {
	public String Cmd;
	public String Arg1;
	public Arg2 Arg2;

	public class Arg2 {
		public String sceneId;
		public int status;
	}
}

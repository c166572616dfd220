// Stand-in for the device/cloud SDK: the extra content of a result message.
package com.lib;

public class MsgContent {
	/** Name of the config/command, a file path or a JSON text. */
	public String str;
	/** Reply data: JSON text or packed structs. */
	public byte[] pData;
	/** The last int argument of the request, echoed. */
	public int seq;
	/** The media handle that produced a play event. */
	public int sender;
	/** Command id (5131) or record count (6003). */
	public int arg3;

	@Override
	public String toString() {
		return "MsgContent[str=" + str + ", seq=" + seq + ", sender=" + sender + ", arg3=" + arg3 + ", pData=" + (pData == null ? 0 : pData.length) + "]";
	}
}

// Stand-in for the device/cloud SDK: the advert client. No advert server is reachable, so only an advert already cached on disk is offered.
package com.lib;

import com.basic.G;

import java.io.File;

public class ClientMessage {
	private static String sTempPath = "";

	public static synchronized void Init(byte[] info) {
		SClientMessageInfo i = new SClientMessageInfo();
		G.BytesToObj(i, info);
		sTempPath = G.ToString(i.st_g_tempFilePath);
	}

	/** Would fetch a new advert into the temp folder; with no advert server nothing new arrives. */
	public static void UpdateMessage() {
	}

	/** The cached advert picture (temp folder/ad.jpg), or "" when there is none. */
	public static synchronized String GetPicPath() {
		File f = new File(sTempPath, "ad.jpg");
		return sTempPath.length() > 0 && f.isFile() ? f.getPath() : "";
	}

	/** The link of the cached advert (temp folder/ad.url), or "". */
	public static synchronized String GetADUrl() {
		byte[] b = sTempPath.length() > 0 ? Sim.readFile(new File(sTempPath, "ad.url").getPath()) : null;
		return b == null ? "" : new String(b).trim();
	}
}

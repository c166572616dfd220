// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** One channel of "Simplify.Encode": main and extra (sub) stream. */
public class SimplifyEncodeBean {
	public MainFormat MainFormat = new MainFormat();
	public MainFormat ExtraFormat = new MainFormat();

	public static class MainFormat {
		public boolean AudioEnable;
		public Video Video = new Video();

		public static class Video {
			public String Resolution;
			public int FPS;
			public int Quality;
			public int BitRate;
			public String Compression; // "H.264" / "H.265"
			public int GOP;
		}
	}
}

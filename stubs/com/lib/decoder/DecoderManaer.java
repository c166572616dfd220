// Stand-in for the device/cloud SDK: the decoder switch (hardware or software decoding of the streams).
package com.lib.decoder;

public class DecoderManaer {
	private static volatile boolean sHardware;

	public static void SetEnableHDec(boolean enable) {
		sHardware = enable;
	}
}

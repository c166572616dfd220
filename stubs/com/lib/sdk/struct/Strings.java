// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** A list of NUL-padded strings (URLs). */
public class Strings {
	public byte[][] st_str = new byte[4][512];
}

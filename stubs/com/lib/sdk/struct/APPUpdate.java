// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** App update notice header; the app reads none of its fields. */
public class APPUpdate {
}

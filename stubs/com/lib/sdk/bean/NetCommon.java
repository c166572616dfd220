// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "NetWork.NetCommon": only parsed, no field is read. */
public class NetCommon {
}

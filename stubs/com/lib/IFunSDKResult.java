// Stand-in for the device/cloud SDK: the listener that receives every asynchronous result.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
	/** what = message id, arg1 = result (negative = error code), arg2 = count/extra; the return value is not used. */
	int OnFunSDKResult(Message msg, MsgContent ex);
}

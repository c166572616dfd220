package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Result of a door bell request: onSuccess with the result, onError with the SDK's reply (arg1 is
 * the error code, -11301 a wrong device password), onFail when the request ended without a reply.
 */
public interface CallBack<T> {
    void onSuccess(T result);

    void onFail(int code);

    void onError(Message msg, MsgContent msgContent);
}

/*
 * Base for record searches. Each instance registers with FunSDK.RegUser when it is constructed and
 * keeps the id in mUserId for subclass requests and a later UnRegUser. Results go to the listener
 * set here.
 */
package com.sydevia.media.playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * 录像查询: 向 FunSDK 注册, 查到的结果交给 OnSearchResultListener
 */
public abstract class SearchFile implements IFunSDKResult {

    public interface OnSearchResultListener {
        /** 查到的结果, 什么也没查到时为 null */
        void searchResult(Object result);

        void searchError(Message msg, MsgContent ex);
    }

    protected final int mUserId = FunSDK.RegUser(this);
    protected OnSearchResultListener mSearchResultLs;

    public void setOnSearchResultListener(OnSearchResultListener l) {
        mSearchResultLs = l;
    }
}

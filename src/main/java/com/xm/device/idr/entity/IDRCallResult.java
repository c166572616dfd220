package com.xm.device.idr.entity;

/**
 * EventBus event: how the visitor call screen ended: "RESULT_REOPEN_APP", "RESULT_OPEN_MSG", or
 * "RESULT_OPEN_REVIEW" with the live handle the call screen opened, for the live view to take over.
 */
public class IDRCallResult {
    private final String mDevSN;
    private final String mResult;
    private final int mPreviewHandle;

    public IDRCallResult(String devSN, String result, int previewHandle) {
        mDevSN = devSN;
        mResult = result;
        mPreviewHandle = previewHandle;
    }

    public String getDevSN() {
        return mDevSN;
    }

    public String getResult() {
        return mResult;
    }

    public int getPreviewHandle() {
        return mPreviewHandle;
    }
}

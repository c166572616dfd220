/*
 * Asks a pairing server which device scanned the QR code, keyed by a random UUID and the second it
 * was generated. getQRConfigRandomUuid creates both once; startQRConfigDevInfo clears the stop
 * flag; each getQRConfigDevInfo call sends one asynchronous POST and never reschedules itself, so
 * repeated polling is up to the caller. A response carrying a serial number fills a new
 * SDK_CONFIG_NET_COMMON_V2 in DataCenter, reports true and stops further requests; every other
 * outcome reports false.
 */
package com.sydevia.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.sydevia.utils.MobileInfoUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @Function: 二维码配置封装
 */
public class QRConfigResultPresenter implements QRConfigResultContract.IQRConfigResultPresenter {
    private QRConfigResultContract.IQRConfigResultView iqrConfigResultView;
    private QRConfigServerInteraction serverInteraction;
    /**
     * Seconds, used for read, connect and write alike.
     */
    private static final int TIME_OUT = 30;
    private String randomUuid;
    /**
     * Seconds since the epoch, set in the same step as randomUuid.
     */
    private long effectiveTime;
    /**
     * The latest request, kept so stopGetQRConfigDevInfo can cancel it.
     */
    private Call<ResponseBody> call;
    private boolean isStopQrConfig;

    public QRConfigResultPresenter(QRConfigResultContract.IQRConfigResultView iqrConfigResultView) {
        this.iqrConfigResultView = iqrConfigResultView;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(QRConfigServerInteraction.URL)
                .client(okHttpClient)
                .build();
        serverInteraction = retrofit.create(QRConfigServerInteraction.class);
    }

    @Override
    public void startQRConfigDevInfo() {
        isStopQrConfig = false;
    }

    @Override
    public void getQRConfigDevInfo(String randomUuid) {
        // After a stop every request is ignored until startQRConfigDevInfo runs; the flag starts
        // false, so polling also works without calling start.
        if (isStopQrConfig) return;

        System.out.println("randomUuid:" + randomUuid + " effectiveTime:" + effectiveTime);
        try {
            // Sends the effectiveTime field, not a value tied to the argument; it is 0 if
            // getQRConfigRandomUuid has not run.
            call = serverInteraction.getQrAddDevInfo(randomUuid, effectiveTime);
            call.enqueue(createCallback());
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or enqueuing the call are reported the same way as a failed
            // response.
            if(iqrConfigResultView != null) iqrConfigResultView.onGetQRConfigDevInfoResult(false);
        }
    }

    @Override
    public void stopGetQRConfigDevInfo() {
        isStopQrConfig = true;
        if(call != null && !call.isCanceled()) {
            // A cancelled enqueued Retrofit call reaches onFailure, so the view may still get one
            // false after stopping.
            call.cancel();
            call = null;
        }
    }

    @Override
    public String getQRConfigRandomUuid() {
        // The UUID and its time are made once per presenter and reused; a clock of 123,456 ms
        // gives an effectiveTime of 123.
        if (StringUtils.isStringNULL(randomUuid)) {
            randomUuid = MobileInfoUtils.getRandomUUID();
            effectiveTime = System.currentTimeMillis() / 1000;
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    /**
     * Call<ResponseBody> 回调链接
     *
     * @return 回调接口
     */
    private Callback<ResponseBody> createCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is read once and URL-decoded as UTF-8 before JSON parsing,
                            // so "%7B%22serialNumber..." becomes "{"serialNumber...".
                            String jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                            System.out.println("jsonResult:" + jsonResult);
                            if (jsonResult != null) {
                                JSONObject jsonObject = JSON.parseObject(jsonResult);
                                // Only a JSON object with a serialNumber key counts as success;
                                // anything else falls through to the false report below.
                                if (jsonObject != null && jsonObject.containsKey("serialNumber")) {
                                    String serialNumber = jsonObject.getString("serialNumber");
                                    int deviceType = jsonObject.getInteger("deviceType");
                                    //设备序列号赋值
                                    SDK_CONFIG_NET_COMMON_V2 common = new SDK_CONFIG_NET_COMMON_V2();
                                    G.SetValue(common.st_14_sSn, serialNumber);
                                    common.st_15_DeviceType = deviceType;
                                    // The same object is registered through setNetCommonV2 and
                                    // also assigned to DataCenter's common field.
                                    DataCenter.Instance().setNetCommonV2(common);
                                    DataCenter.Instance().common = common;
                                    DataCenter.Instance().common.st_15_DeviceType = deviceType;
                                    G.SetValue(DataCenter.Instance().common.st_14_sSn, serialNumber);
                                    //通知结果
                                    if(iqrConfigResultView != null) {
                                        iqrConfigResultView.onGetQRConfigDevInfoResult(true);
                                        //停止再次发送请求
                                        stopGetQRConfigDevInfo();
                                    }
                                    // Returning here skips the false report at the end.
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached for a missing body (as Retrofit gives for non-2xx codes), a body without
                // serialNumber, or a read error.
                if(iqrConfigResultView != null) iqrConfigResultView.onGetQRConfigDevInfoResult(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network errors, timeouts and cancellation by stopGetQRConfigDevInfo.
                if(iqrConfigResultView != null) iqrConfigResultView.onGetQRConfigDevInfoResult(false);
            }
        };
    }
}

package com.sydevia.dialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Function: 二维码配置封装
 */
public interface QRConfigServerInteraction {
    String URL = "https://pairing.vendor.example/api/";

    /**
     * 获取二维码扫描后设备数据
     *
     * @param uuid         随机验证码
     * @param effectiveTime 二维码生成的有效时间
     * @return 二维码扫描后设备数据
     */
    @POST("query?")
    Call<ResponseBody> getQrAddDevInfo(@Query("B") String uuid, @Query("T") long effectiveTime);
}

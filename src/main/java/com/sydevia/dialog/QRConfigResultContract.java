package com.sydevia.dialog;

/**
 * @Function: 二维码配置封装
 */
public interface QRConfigResultContract {

    /**
     * View层接口
     */
    interface IQRConfigResultView {

        /**
         * 获取二维码配置后的设备信息结果
         *
         * @param isSuccess true：获取成功，false:获取失败
         */
        void onGetQRConfigDevInfoResult(boolean isSuccess);

    }

    /**
     * Presenter层接口类
     */
    interface IQRConfigResultPresenter {

        /**
         * 开始二维码配置后设备信息
         */
        void startQRConfigDevInfo();

        /**
         * 获取二维码配置后的设备信息。
         *
         * @param randomUuid 随机生成的uuid
         */
        void getQRConfigDevInfo(String randomUuid);

        /**
         * 停止获取二维码配置后的设备信息
         */
        void stopGetQRConfigDevInfo();

        /**
         * 获取随机生成的UUID
         *
         * @return 随机生成的UUID
         */
        String getQRConfigRandomUuid();
    }
}

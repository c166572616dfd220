/*
 * Builds the cache keys that store the device-list sort order and a temporary sorted list for the
 * current login. When DataCenter reports login type 2 the key ends with the current login user;
 * otherwise it ends with the string FunSDK returns for attribute 12. Each key is logged before
 * being returned.
 */
package com.sydevia.utils;

import android.util.Log;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

/*
    获取本地缓存需要的拼接key工具类
* */
public class CacheConfigUtil {
    private static final String TAG="zyy--CacheConfigUtil   ";

    /**
     * Private so the class is used only through its static methods.
     */
    private CacheConfigUtil() {
    }

    /*
    * 获取设置设备列表排序的缓存key
    * */
    public static String getSortCacheFileName() {
        String cacheFileName;
        if (DataCenter.Instance().getLoginSType() == 2) {
            cacheFileName = "device_list_sort" + DataCenter.Instance().getCurrentLoginUser();// 以账号为区分
        } else {
            cacheFileName = "device_list_sort" + FunSDK.GetFunStrAttr(12);
        }
        Log.i(TAG, cacheFileName);
        return cacheFileName;
    }

    /*
    * 获取用于保存临时排序结果的缓存key
    * */
    public static String getTempDeviceListCacheName() {
        String tempDeviceListCacheName;
        if (DataCenter.Instance().getLoginSType() ==  2) {
            // This key's prefix ends with '_', unlike the sort key, so the two keys never collide
            // for the same user.
            tempDeviceListCacheName = "tempDeviceList_" + DataCenter.Instance().getCurrentLoginUser();// 以账号为区分
        } else {
            tempDeviceListCacheName = "tempDeviceList_" + FunSDK.GetFunStrAttr(12);
        }
        Log.i(TAG, tempDeviceListCacheName);
        return tempDeviceListCacheName;
    }
}

/*
 * Keeps preview streams preloaded for up to five devices, keyed by serial number, so a preview
 * handle can be read later. preload creates and starts one PreloadReview per new serial. When the
 * map is full, it first evicts the entry chosen by compareEach. stopPreload halts a stream but
 * keeps its entry; destroyPreload removes and destroys it, and onDestroy does both for every
 * entry.
 */
package com.xm.device.idr.model;

import android.text.TextUtils;

import com.xm.device.idr.entity.PreloadReview;

import java.util.HashMap;
import java.util.Map;

public class PreloadReviewModel {

    /**
     * Cap on the map size: with five entries present, a new preload evicts one first, so the map
     * never exceeds five.
     */
    private final static int MAX_PRELOAD = 5;

    /**
     * 可以支持同时预加载5个设备
     */
    private HashMap<String, PreloadReview> mPreloadMap;

    public PreloadReviewModel() {
        mPreloadMap = new HashMap<>();
    }

    /**
     * 预加载设备
     *
     * @param sn 设备序列号
     * @return 是否开始预加载
     */
    public boolean preload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }

        // A duplicate serial returns false and leaves the running preload as it is rather than
        // restarting it.
        if (mPreloadMap.containsKey(sn)) { /** 已存在，不处理 */
            return false;
        }

        // The evicted entry is stopped, destroyed and removed by its own serial, so the map is
        // back to four before the new entry goes in.
        if (mPreloadMap.size() >= MAX_PRELOAD) { /** 超过最大预加载个数，释放其中一个设备 */
            PreloadReview preloadReview = compareEach();
            preloadReview.stop();
            preloadReview.onDestroy();
            mPreloadMap.remove(preloadReview.getSN());
        }

        PreloadReview preloadReview = new PreloadReview(sn);
        preloadReview.preload();

        mPreloadMap.put(sn, preloadReview);

        return true;
    }

    /**
     * 获取预加载通道
     *
     * @param sn 设备序列号
     * @return 预览通道
     */
    public int getPreloadReviewHandle(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return -1;
        }

        // Empty and unknown serials both give -1.
        if (!mPreloadMap.containsKey(sn)) {
            return -1;
        }

        return mPreloadMap.get(sn).getPreviewHandle();
    }

    /**
     * 停止预加载
     *
     * @param sn 设备序列号
     */
    public void stopPreload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        if (!mPreloadMap.containsKey(sn)) {
            return;
        }
        // Only stops the stream; the entry stays in the map and still counts toward the cap until
        // destroyPreload or onDestroy.
        PreloadReview preloadReview = mPreloadMap.get(sn);
        preloadReview.stop();
    }


    /**
     * 释放预加载资源
     *
     * @param sn 设备序列号
     */
    public void destroyPreload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        if (!mPreloadMap.containsKey(sn)) {
            return;
        }

        PreloadReview preloadReview = mPreloadMap.remove(sn);
        preloadReview.onDestroy();
    }

    /**
     * Scans the map linearly, keeping the current pick and switching only when
     * pick.compareTo(entry) returns exactly 1. With several equal entries, the result depends on
     * HashMap iteration order. It returns null on an empty map, but preload calls it only when
     * five entries exist.
     */
    private PreloadReview compareEach() {
        PreloadReview preloadReview = null;
        for (Map.Entry<String, PreloadReview> item : mPreloadMap.entrySet()) {
            if (preloadReview == null) {
                preloadReview = item.getValue();
                continue;
            }

            int ret = preloadReview.compareTo(item.getValue());
            if (ret == 1) {
                preloadReview = item.getValue();
            }
        }

        return preloadReview;
    }

    public void onDestroy() {
        if (mPreloadMap == null) {
            return;
        }

        if (mPreloadMap.isEmpty()) {
            return;
        }

        // Each entry is stopped before it is destroyed, and the map is cleared only after all of
        // them are handled.
        for (Map.Entry<String, PreloadReview> entry : mPreloadMap.entrySet()) {
            entry.getValue().stop();
            entry.getValue().onDestroy();
        }
        mPreloadMap.clear();
    }
}

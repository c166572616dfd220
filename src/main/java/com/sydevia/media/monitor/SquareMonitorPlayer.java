/*
 * Square live view: src goes where MonitorPlayer expects a device id, and all live-view behaviour
 * is inherited.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 视频广场的直播: 播放广场视频 src(视频的 ID 或地址), 画面放进广场页面的容器
 */
public class SquareMonitorPlayer extends MonitorPlayer {

    public SquareMonitorPlayer(Context context, int chnCount, String src, ViewGroup videoWndContainer) {
        super(context, chnCount, src, videoWndContainer);
    }
}

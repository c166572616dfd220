/*
 * Base for device list adapters: it holds the list view and the optional action listener, and
 * requires subclasses to accept replacement device data through updateData. DeviceListAdapter
 * checks the listener for null before forwarding taps.
 */
package com.sydevia.adapter;

import android.widget.BaseAdapter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;

import java.util.List;

/**
 * 设备列表基础适配器
 *
 */
public abstract class DeviceListAdapterBase extends BaseAdapter {
    //列表动态布局
    public MyListView mListView;
    // 设备点击监听
    protected DevFunClickListener mDevFunClickListener = null;


    /**
     * 设置设备点击监听
     */
    public void setDevFunClickListener(DevFunClickListener l) {
        mDevFunClickListener = l;
    }

    /**
     * 更新所有数据
     *
     * @param devInfoList 设备列表
     */
    public abstract void updateData(List<SDBDeviceInfo> devInfoList);
}

/*
 * Orders a device list by positions stored through SPUtil, under keys made of the saved username,
 * "_" and each device's MAC. sort gives a new position to every device without one and sorts
 * ascending, and swap writes the current list positions of a moved range back to storage.
 */
package com.sydevia.manager;

import android.content.Context;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.utils.SPUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class DevListSortManager {

    public static void sort(Context context, List<SDBDeviceInfo> devs) {
        int count = devs.size();
        String username = SPUtil.getInstance(context).getSettingParam("user_username", "");
        String mac;
        int index;
        for (SDBDeviceInfo dev : devs) {
            mac = G.ToString(dev.st_0_Devmac);
            index = SPUtil.getInstance(context).getSettingParam(username + "_" + mac, -1);
            if (index == -1) {
                // New devices count down from the list size: with three devices and none stored,
                // they get 2, 1 and 0 in order, so sorting reverses them.
                index = --count;
                SPUtil.getInstance(context).setSettingParam(username + "_" + mac, count);
            }
            dev.index = index;
        }
        Collections.sort(devs, new Comparator<SDBDeviceInfo>() {

            @Override
            public int compare(SDBDeviceInfo dev1, SDBDeviceInfo dev0) {
                // Sorts by ascending index; subtraction is adequate for these small list
                // positions.
                return dev1.index - dev0.index;
            }
        });
    }

    public static void swap(Context context, List<SDBDeviceInfo> devs, int from, int to) {
        String username = SPUtil.getInstance(context).getSettingParam("user_username", "");
        // Each device from one end of the range to the other, inclusive, gets its current list
        // position stored; indices beyond the list end are skipped, and from == to changes
        // nothing.
        if (from < to) {// 向下移动
            for (int i = from; i <= to; i++) {
                if (i <= devs.size() - 1) {
                    devs.get(i).index = i;
                    SPUtil.getInstance(context).setSettingParam(username + "_" + G.ToString(devs.get(i).st_0_Devmac), i);
                }
            }
        } else if (from > to) {
            for (int i = from; i >= to; i--) {
                if (i <= devs.size() - 1) {
                    devs.get(i).index = i;
                    SPUtil.getInstance(context).setSettingParam(username + "_" + G.ToString(devs.get(i).st_0_Devmac), i);
                }
            }
        }
    }
}

package com.xm.device.idr.entity;

/**
 * EventBus event and intent value: the door bell's SD card state (1 card present, 0 or -1 none,
 * 2 or -2 not known yet).
 */
public class BatteryStorageResult {
    private final int mStorageStatus;

    public BatteryStorageResult(int storageStatus) {
        mStorageStatus = storageStatus;
    }

    public int getStorageStatus() {
        return mStorageStatus;
    }
}

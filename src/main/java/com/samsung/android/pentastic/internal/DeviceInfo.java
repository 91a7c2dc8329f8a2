package com.samsung.android.pentastic.internal;

/**
 * The device as a policy request describes it; mcc and mnc may be missing.
 */
public final class DeviceInfo {
    public final String model;
    public final String mcc;
    public final String mnc;

    public DeviceInfo(String model, String mcc, String mnc) {
        this.model = model;
        this.mcc = mcc;
        this.mnc = mnc;
    }
}

package lib.core.common;

import lib.core.util.DeviceInfo;

/**
 * 设备标识，见 DeviceInfo
 */
public class DeviceIdProvider {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}

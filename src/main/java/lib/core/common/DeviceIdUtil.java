package lib.core.common;

import lib.core.util.DeviceInfo;

/**
 * 设备标识，见 DeviceInfo
 */
public class DeviceIdUtil {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}

package lib.core.common;

import lib.core.util.DeviceInfo;

/**
 * 设备标识，见 DeviceInfo
 */
public class UdidHelper {

    public static String getUdid() {
        return DeviceInfo.getDeviceId();
    }
}

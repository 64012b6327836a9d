package lib.core.device;

import lib.core.util.DeviceInfo;

/**
 * 设备标识，见 DeviceInfo
 */
public class DeviceUtils {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}

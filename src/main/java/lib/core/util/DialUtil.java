package lib.core.util;

/**
 * 拨号，见 DeviceUtil
 */
public class DialUtil {

    public static DeviceUtil getInstance() {
        return DeviceUtil.getInstance();
    }
}

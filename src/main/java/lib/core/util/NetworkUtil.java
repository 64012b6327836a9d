package lib.core.util;

/**
 * 网络状态，见 DeviceInfo
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkAvailable();
    }
}

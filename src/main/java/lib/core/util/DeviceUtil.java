package lib.core.util;

import android.content.Context;

/**
 * 设备操作：拨号及设备标识
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    private static class InstanceHolder {
        private static final DeviceUtil instance = new DeviceUtil();
    }

    public static DeviceUtil getInstance() {
        return InstanceHolder.instance;
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public void call(Context context, String phone) {
        AppContext.getInstance().dialPhone(context, phone);
    }

    public void callPhone(Context context, String phone) {
        call(context, phone);
    }
}

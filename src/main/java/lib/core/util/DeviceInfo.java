package lib.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息：屏幕、系统版本、网络状态、设备标识等
 */
public class DeviceInfo {

    private static final String KEY_DEVICE_ID = "lib_core_device_id";

    private DeviceInfo() {
    }

    private static class InstanceHolder {
        private static final DeviceInfo instance = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 设备标识：首次生成后保存在 Preferences 中
     */
    public static String getDeviceId() {
        String id = Preferences.getInstance().getString2(KEY_DEVICE_ID);
        if (EmptyUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            Preferences.getInstance().commitString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：ConnectivityManager.TYPE_*，无网络时为 -1
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public float getScreenWidth() {
        return metrics().widthPixels;
    }

    public float getWidth() {
        return getScreenWidth();
    }

    public float getScreenHeight() {
        return metrics().heightPixels;
    }

    public String getResolution() {
        return metrics().widthPixels + "*" + metrics().heightPixels;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    public String getMacAddress() {
        WifiManager wm = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo() != null ? wm.getConnectionInfo().getMacAddress() : "";
    }

    /**
     * 本机第一个非回环 IPv4 地址
     */
    public String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 已安装的非系统应用包名
     */
    public List<String> getInstalledAppList() {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : AppContext.getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }
}

/*
 * 代替：welvilio SDK 的 DeviceStateHarvester（原 SDK 未随应用带来）：设备当时的状态（联网方式、电量、内存、
 * 屏幕方向、应用内存与 CPU 占用），写成 PBSDKData$DeviceStateInfo。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import welvilio.traffic.TrafficState;

import com.welvilio.sdk.proto.PBSDKData$AccessMode;
import com.welvilio.sdk.proto.PBSDKData$DeviceStateInfo;
import com.welvilio.sdk.proto.PBSDKData$DeviceStateInfo$Builder;
import com.welvilio.sdk.proto.PBSDKData$OrientationType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceStateHarvester extends BroadcastReceiver {
    private static final DeviceStateHarvester instance = new DeviceStateHarvester();
    private volatile boolean enabled;
    private volatile int batteryLevel = -1;
    private long lastCpuTime;
    private long lastCpuSample;
    private double appCpu;
    private volatile long deviceIp;

    public static DeviceStateHarvester getInstance() {
        return instance;
    }

    private static Context context() {
        return TrafficState.getContext();
    }

    public void initialize() {
        enabled = true;
        lastCpuTime = Process.getElapsedCpuTime();
        lastCpuSample = SystemClock.uptimeMillis();
    }

    public void register() {
        Intent sticky = context().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            onReceive(context(), sticky);
        }
    }

    public void unregister() {
        context().unregisterReceiver(this);
        enabled = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            batteryLevel = level * 100 / scale;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** 采一次 CPU 占用（两次采样之间本进程 CPU 时间占墙钟时间的比例） */
    public synchronized void collect() {
        long now = SystemClock.uptimeMillis();
        long cpu = Process.getElapsedCpuTime();
        if (now > lastCpuSample) {
            appCpu = 100.0 * (cpu - lastCpuTime) / (now - lastCpuSample) / Runtime.getRuntime().availableProcessors();
        }
        lastCpuTime = cpu;
        lastCpuSample = now;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public PBSDKData$AccessMode getAccessMode() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return PBSDKData$AccessMode.None;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? PBSDKData$AccessMode.Wifi : PBSDKData$AccessMode.Mobile;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** 本应用占用的内存（MB） */
    public double getMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory() + Debug.getNativeHeapAllocatedSize()) / 1048576.0;
    }

    /** 本应用内存占设备总内存的百分比 */
    public double getMemoryPercent() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info.totalMem > 0 ? getMemory() * 1048576.0 * 100 / info.totalMem : 0;
    }

    public double getAppCpu() {
        collect();
        return appCpu;
    }

    public double getCpuPercent() {
        return getAppCpu();
    }

    public double getSystemCpu() {
        return getAppCpu();
    }

    public int getBatteryUsage() {
        return batteryLevel;
    }

    /** 本机的 IPv4 地址（优先非回环地址） */
    public String getIpString() {
        String found = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && (found.length() == 0 || !address.isLoopbackAddress())) {
                        found = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 取不到时为空
        }
        return found;
    }

    /** 采集端在配置应答里告知的本机外网 IP */
    public long getDeviceIp() {
        return deviceIp;
    }

    void setDeviceIp(long ip) {
        deviceIp = ip;
    }

    public PBSDKData$DeviceStateInfo$Builder getDeviceState() {
        PBSDKData$DeviceStateInfo$Builder builder = PBSDKData$DeviceStateInfo.newBuilder();
        builder.setAccessMode(getAccessMode());
        NetworkInfo info = activeNetwork();
        builder.setNetType(info != null ? info.getType() : -1);
        builder.setAppMemory((float) getMemory());
        builder.setAppCpu((float) appCpu);
        ActivityManager.MemoryInfo memory = memoryInfo();
        builder.setSystemAvailableMemory(memory.availMem / 1048576f);
        builder.setSystemAvailableBattery(batteryLevel);
        builder.setOrientation(context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? PBSDKData$OrientationType.Landscape : PBSDKData$OrientationType.Portrait);
        return builder;
    }

    public PBSDKData$DeviceStateInfo$Builder getDeviceStateInfo() {
        return getDeviceState();
    }

    public PBSDKData$DeviceStateInfo$Builder snapshot() {
        return getDeviceState();
    }
}

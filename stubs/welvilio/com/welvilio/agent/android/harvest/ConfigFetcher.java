/*
 * 代替：welvilio SDK 的 ConfigFetcher（原 SDK 未随应用带来）：配置请求里的设备信息（PBSDKData$DeviceInfo）。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.welvilio.sdk.proto.PBSDKData$DeviceInfo;
import com.welvilio.sdk.proto.PBSDKData$DeviceInfo$Builder;

import java.util.Locale;

public final class ConfigFetcher {
    private final Context context;

    public ConfigFetcher(Context context, HarvestConfigManager manager) {
        this.context = context;
    }

    public PBSDKData$DeviceInfo$Builder getDevInfo() {
        PBSDKData$DeviceInfo$Builder builder = PBSDKData$DeviceInfo.newBuilder();
        builder.setModel(String.valueOf(Build.MODEL));
        builder.setBandName(String.valueOf(Build.BRAND));
        builder.setOsVersion(String.valueOf(Build.VERSION.RELEASE));
        builder.setCpuInstructionSet(String.valueOf(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""));
        builder.setCpuHardware(String.valueOf(Build.HARDWARE));
        builder.setAppVersion(HarvestConfigManager.getConfig().getAppVersion());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        builder.setDisplaySize(metrics.widthPixels + "*" + metrics.heightPixels);
        builder.setLanguage(Locale.getDefault().toString());
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        builder.setTotalMemory(memoryInfo.totalMem / 1048576f);
        builder.setIsRoot(new java.io.File("/system/bin/su").exists() || new java.io.File("/system/xbin/su").exists());
        return builder;
    }
}

package com.rt.market.fresh.track;

import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.calmebex.crypto.aes.AesCipher;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.track.bean.Track;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.common.DeviceIdUtil;
import lib.core.handler.UiHandler;
import lib.core.util.ContextHolder;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * TrackHelper 收集的辅助工具
 * 1、上传未上传的数据
 * 2、session管理
 * 3、页面统计（设备信息统计）
 */
public class TrackHelper {

    public static String sessionId;
    public static long lastActiveTime = System.currentTimeMillis();

    /**
     * 添加页面事件统计
     *
     * @param track
     */
    public static void recordTrack(Track track) {
        TrackUploader.getInstance().addTrack(track);
    }

    /**
     * 页面进入时统计；收集页面级的数据
     */
    public static void logPage(final String entryMethod) {

        refreshSession();

        final Track track = new Track();
        UiHandler.getInstance().execute(new Supplier() {
            @Override
            public Object get() {
                return DeviceInfo.getInstance().getInstalledAppList();
            }
        }, new Consumer() {
            @Override
            public void accept(Object result) {
                Map<String, Object> trackMaps = new HashMap<>();

                HashMap<String, String> datas = new HashMap<>();
                datas.put("android_ver", Build.VERSION.RELEASE);
                datas.put("model", Build.MODEL);
                datas.put("brand", Build.BRAND);
                datas.put("identifier", DeviceIdUtil.getDeviceId());
                datas.put("systemName", "");
                datas.put("systemVersion", "");
                datas.put("carrierName", DeviceInfo.getInstance().getCarrierName());
                datas.put("resolution", DeviceInfo.getInstance().getResolution());
                datas.put("mac", DeviceInfo.getInstance().getMacAddress());

                try {
                    if (!EmptyUtils.isEmpty(result)) {
                        String encodeRes = null;
                        encodeRes = AesCipher.encrypt(result.toString(), "YOUR_ENCRYPT_KEY");
                        encodeRes = URLEncoder.encode(encodeRes, "utf-8");
                        encodeRes = URLEncoder.encode(encodeRes, "utf-8");
                        trackMaps.put("softlist", encodeRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                trackMaps.put("device", datas);

                try {
                    track.setPage_col(TrackCode.TRACK_CODE_104025).setTrack_type("2").setEntry_method(entryMethod)
                            .setPage_id("56").setRemarks(ConvertUtil.getInstance().toJson(trackMaps));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TrackUploader.getInstance().addTrack(track);
            }
        });
    }

    /**
     * 停止定时上传，缓存未上传数据，并记录一次经纬度
     */
    public static void uploadPending() {
        TrackUploader.getInstance().stop();
        requestGpsLocation();
    }

    /**
     * 刷新session
     */
    public static void refreshSession() {
        if (EmptyUtils.isEmpty(sessionId)) {
            sessionId = DeviceIdUtil.getDeviceId() + lastActiveTime;
        } else {
            long timeStamp = System.currentTimeMillis();

            if ((timeStamp - lastActiveTime) > 30 * 1000) {
                // 超过30秒，产生新的sessionId
                sessionId = DeviceIdUtil.getDeviceId() + timeStamp;
            }
            lastActiveTime = timeStamp;
        }
    }


    /**
     * 首次安装时间
     *
     * @return
     */
    public static String getFirstLaunchTime() {
        long launchTime = Preferences.getInstance().getLong2("FIRSTTIME");
        if (launchTime == 0) {
            launchTime = System.currentTimeMillis();
            Preferences.getInstance().applyLong("FIRSTTIME", launchTime);
        }
        return "" + launchTime;
    }

    /**
     * 最后一次经纬度
     *
     * @return
     */
    public static String getGpsLocation() {
        return Preferences.getInstance().getString2("GPS");
    }


    /**
     * 搜集一次经纬度信息
     */
    public static void requestGpsLocation() {
        try {
            LocationHelper.getInstance().startLocationWithCallback(4,
                    ContextHolder.getContext(), new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocated(AMapLocation aMapLocation) {
                            String gpsInfo = String.format("%s,%s", aMapLocation.getLongitude(), aMapLocation.getLatitude());
                            Preferences.getInstance().applyString("GPS", gpsInfo);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.rt.market.fresh.track;

import com.alibaba.fastjson.JSON;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.track.bean.Track;

import java.io.File;
import java.util.ArrayList;

import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.handler.UiHandler;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ContextHolder;
import lib.core.util.EmptyUtils;
import lib.core.util.FileUtils;

public class TrackUploader {

    private final static long INTERVAL_MS = 1000 * 60;
    private final static int BATCH_SIZE = 50;

    private String trackDir;

    private ArrayList<Track> tracks;
    private ArrayList<Track> pendingTracks;

    private TrackUploader() {
        trackDir = AppPaths.cacheDirPath + "/track";
        File file = new File(trackDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        pendingTracks = new ArrayList<>();
        tracks = new ArrayList<>();

        //启动定时器
        setAlarm(true);
    }

    private static class SingletonHolder {
        private static final TrackUploader INSTANCE = new TrackUploader();
    }

    public static TrackUploader getInstance() {
        return TrackUploader.SingletonHolder.INSTANCE;
    }

    private ArrayList<Track> readCachedTracks() {
        File dir = new File(trackDir);
        File[] children = dir.listFiles();

        if (EmptyUtils.isEmpty(children)) {
            return new ArrayList<>();
        }

        File child = children[0];
        if (EmptyUtils.isEmpty(child)) {
            return new ArrayList<>();
        }

        String cachedJson = FileUtils.getInstance().readFile(child.getPath());
        if (EmptyUtils.isEmpty(cachedJson)) {
            return new ArrayList<>();
        }

        cachedJson = cachedJson.replace("\t", "");
        ArrayList<Track> trans = (ArrayList<Track>) JSON.parseArray(cachedJson, Track.class);
        if (EmptyUtils.isEmpty(trans)) {
            return new ArrayList<>();
        }

        // 使用后删除
        child.delete();

        return trans;
    }

    /**
     * 添加
     *
     * @param track
     */
    public void addTrack(Track track) {
        tracks.add(track);
    }

    /**
     * 停止
     */
    public void stop() {
        setAlarm(false);

        pendingTracks.addAll(tracks);
        tracks.clear();
        saveTracks();
    }

    /**
     * 保存
     */
    public void flush() {
        pendingTracks.addAll(tracks);
        tracks.clear();
        saveTracks();
    }

    /**
     * 发送接口
     */
    public void upload() {
        if (EmptyUtils.isEmpty(tracks)) {
            UiHandler.getInstance().execute(new Supplier() {

                @Override
                public Object get() {
                    return readCachedTracks();
                }
            }, new Consumer() {

                @Override
                public void accept(Object result) {
                    if (result != null) {
                        ArrayList<Track> transToSend = (ArrayList<Track>) result;
                        sendTracks(transToSend);
                    }
                }
            });
        } else {
            ArrayList<Track> trans = (ArrayList<Track>) tracks.clone();
            tracks.clear();
            sendTracks(trans);
        }
    }

    /**
     * 正式请求
     *
     * @param trans
     */
    private void sendTracks(final ArrayList<Track> trans) {

        if (EmptyUtils.isEmpty(trans)) {
            return;
        }

        ApiRequest.Builder builder;
        builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.addAppLog);
        builder.setParams(JSON.toJSONString(trans));
        builder.setCallback(new ResponseCallback() {

            @Override
            public void onFailed(int actionId, int resultCode, String value) {
                super.onFailed(actionId, resultCode, value);

                pendingTracks.addAll(trans);
                if (pendingTracks.size() >= BATCH_SIZE) {
                    saveTracks();
                }
            }
        });
        builder.build().execute();
    }

    /**
     * 缓存
     */
    private void saveTracks() {
        if (EmptyUtils.isEmpty(pendingTracks)) {
            return;
        }

        final ArrayList<Track> snapshot = (ArrayList<Track>) pendingTracks.clone();
        pendingTracks.clear();

        UiHandler.getInstance().execute(new Supplier() {

            @Override
            public Object get() {
                String trackJson = JSON.toJSONString(snapshot);
                return FileUtils.getInstance().writeFile(trackJson.getBytes(), trackDir, System.currentTimeMillis() + "");
            }
        }, new Consumer() {

            @Override
            public void accept(Object result) {
                Boolean flag = (Boolean) result;
                if (!flag) {
                    // 保存失败，加入上传队列
                    tracks.addAll(snapshot);
                }
            }
        });
    }

    /**
     * 定时器
     *
     * @param isStart
     */
    private void setAlarm(boolean isStart) {
        if (!AppConfig.getInstance().isTrackAlarmDisabled()) {
            Intent intent = new Intent(ContextHolder.getContext(), TrackAlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(ContextHolder.getContext(), 0, intent, 0);
            AlarmManager am = (AlarmManager) ContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
            if (isStart) {
                am.setRepeating(AlarmManager.RTC, INTERVAL_MS, INTERVAL_MS, sender);
            } else {
                am.cancel(sender);
            }
        }
    }
}

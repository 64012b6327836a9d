/*
 * Resolves the app's channel name in three tiers. It first checks a static in-memory cache. It
 * then checks default SharedPreferences, using the stored value only if it was saved under the
 * current version code. Last it reads the FNCHANNEL asset file and saves that value to preferences
 * along with the version code. The caller's default is returned when every tier is empty, and
 * clearChannelMessage resets both the cache and the stored entries.
 */
package com.rt.market.fresh.common.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取渠道号
 */
public class ChannelUtils {

    /**
     * 已经获取到的渠道值
     */
    private static String mChannel;
    /**
     * assets 中的渠道文件名
     */
    private static final String CHANNEL_FILE = "FNCHANNEL";
    /**
     * The stored version code ties the saved channel to one build, so after an upgrade the asset
     * is read again.
     */
    private static final String CHANNEL_KEY = "CHANNEL";
    private static final String CHANNEL_VERSION_KEY = "CHANNEL_VERSION";

    /**
     * Return the channel name of this app from the cache, SharedPreferences or the asset file
     */
    public static String getChannel(Context c) {
        return getChannel(c, "");
    }

    /**
     * Return the channel name of this app from the cache, SharedPreferences or the asset file,
     * or defaultChannel if none is found
     */
    public static String getChannel(Context c, String defaultChannel) {
        String rtValue;

        // The cache is static, so after the first success each later call in the process returns
        // at once.
        if (!TextUtils.isEmpty(mChannel)) {
            rtValue = mChannel;
            return rtValue;
        }

        // An empty preference result is still assigned to the cache, and the lookup then falls
        // through to the asset.
        mChannel = getChannelBySharedPreferences(c);

        if (!TextUtils.isEmpty(mChannel)) {
            rtValue = mChannel;
            return rtValue;
        }

        mChannel = getChannelFromApk(c);

        if (!TextUtils.isEmpty(mChannel)) {
            // Only a non-empty asset value is written back to preferences.
            saveChannelBySharedPreferences(c, mChannel);

            rtValue = mChannel;
            return rtValue;
        }

        // The default is not cached, so the next call repeats the full lookup.
        rtValue = defaultChannel;
        return rtValue;
    }

    /**
     * 清除渠道
     */
    public static void clearChannelMessage(Context c) {
        mChannel = "";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CHANNEL_KEY, "");
        // Version 0 normally differs from the real version code, so the stored entry is ignored;
        // for example, with versionCode 12 the next lookup rereads the asset.
        editor.putInt(CHANNEL_VERSION_KEY, 0);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 从 assets 读取渠道
     */
    private static String getChannelFromApk(Context c) {
        AssetManager am = c.getAssets();
        String channel = "";
        try {
            InputStream is = am.open(CHANNEL_FILE);
            // A single read of up to 4096 bytes is taken; the text is not trimmed, so a trailing
            // newline in the file becomes part of the channel.
            byte[] buffer = new byte[4096];
            int len = is.read(buffer);
            is.close();
            if (len > 0) {
                channel = new String(buffer, 0, len);
            }
        } catch (IOException e) {
        }
        // A missing asset raises an IOException, and the empty string is returned.
        return channel;
    }

    /**
     * 保存渠道
     */
    private static void saveChannelBySharedPreferences(Context c, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(c));
        editor.commit();
    }

    /**
     * 用于获取SharedPreferences中存储的渠道信息.
     *
     * @return String
     */
    private static String getChannelBySharedPreferences(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // SharedPreferences取出来有值时，判断是否是同一版本号的,
        // 相同才使用，不相同重新初始化
        int currentVersion = getVersionCode(c);
        // -1 is getVersionCode's marker for a failed package lookup.
        if (currentVersion == -1) {
            return "";
        }
        // 获取存储的版本号.
        int prefVersion = sp.getInt(CHANNEL_VERSION_KEY, -1);
        // -1 means nothing has been saved yet.
        if (prefVersion == -1) {
            return "";
        }
        if (currentVersion != prefVersion) {
            return "";
        }
        return sp.getString(CHANNEL_KEY, "");
    }

    private static int getVersionCode(Context c) {
        int versionCode = -1;
        try {
            // The versionCode of the installed package is the value compared against the stored
            // CHANNEL_VERSION.
            versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}

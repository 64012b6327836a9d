package lib.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 转换帮助类：尺寸、JSON、字节与位图等
 */
public class ConvertUtil {

    private ConvertUtil() {
    }

    private static class InstanceHolder {
        private static final ConvertUtil instance = new ConvertUtil();
    }

    public static ConvertUtil getInstance() {
        return InstanceHolder.instance;
    }

    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 解析 JSON，为空或格式错误时返回 null
     */
    public <T> T parseObject(String json, Class<T> clazz) {
        if (EmptyUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public int toInt(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public Bitmap bytesToBitmap(byte[] data) {
        if (EmptyUtils.isEmpty(data)) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public InputStream toInputStream(byte[] data) {
        if (EmptyUtils.isEmpty(data)) {
            return null;
        }
        return new ByteArrayInputStream(data);
    }
}

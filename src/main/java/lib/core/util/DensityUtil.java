package lib.core.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 尺寸换算（dp 转 px）及 JSON 列表转换
 */
public class DensityUtil {

    private DensityUtil() {
    }

    private static class InstanceHolder {
        private static final DensityUtil instance = new DensityUtil();
    }

    public static DensityUtil getInstance() {
        return InstanceHolder.instance;
    }

    public int dp2px(Context context, float dp) {
        return ConvertUtil.getInstance().dpToPx(context, dp);
    }

    public int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}

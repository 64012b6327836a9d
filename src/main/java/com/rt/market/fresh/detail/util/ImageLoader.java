package com.rt.market.fresh.detail.util;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.RequestExecutor;
import lib.core.util.EmptyUtils;

/**
 * 商详页的图片加载与文字排版工具
 */
public class ImageLoader {

    /**
     * 确保图片框架已初始化
     */
    public static void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    /**
     * 下载图片为Bitmap
     */
    public static void loadBitmap(String url, BitmapListener listener) {
        if (EmptyUtils.isEmpty(url)) {
            return;
        }
        RequestExecutor.Builder builder = new RequestExecutor.Builder(url);
        builder.setListener(listener);
        builder.build().execute();
    }

    /**
     * 价格文案是否为数字价格（否则为“价格待定”一类的文字）
     */
    public static boolean isPriceText(String price) {
        if (EmptyUtils.isEmpty(price)) {
            return false;
        }
        try {
            Double.parseDouble(price);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 文字前留出标签宽度的空格
     */
    public static void setIndentedText(int tagWidth, TextView textView, String text, int margin) {
        int indentSpaceSize = (int) Math.ceil((tagWidth + margin) / textView.getPaint().measureText(" "));
        StringBuilder indentSpace = new StringBuilder();
        for (int k = 0; k < indentSpaceSize; k++) {
            indentSpace.append(" ");
        }
        indentSpace.append(text);
        textView.setText(indentSpace.toString());
    }
}

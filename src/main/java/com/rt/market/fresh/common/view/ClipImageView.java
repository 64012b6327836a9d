package com.rt.market.fresh.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像裁剪：显示图片，clip() 取出视图中央的正方形区域
 */
public class ClipImageView extends ImageView {

    public ClipImageView(Context context) {
        super(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 视图中央边长为宽高较小者的正方形，没有尺寸时为 null */
    public Bitmap clip() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int side = Math.min(width, height);
        return Bitmap.createBitmap(whole, (width - side) / 2, (height - side) / 2, side, side);
    }
}

/*
 * Renders QR codes and CODE_128 barcodes as Android bitmaps using ZXing. The QR path encodes the
 * content at the requested size, paints the dark modules in the given color over a transparent
 * background, trims the surplus margin back to QUIET_ZONE pixels, and can draw a logo in the
 * center. The barcode path paints black bars on white and, on request, renders the content as grey
 * text beneath the bars. Apart from the constants, no state is kept between calls.
 */
package com.rt.market.fresh.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import lib.core.util.LogUtil;

/**
 * qrcode生成类
 */
public class QrCodeBitmaps {

    // 二维码边缘距离
    private static final int QUIET_ZONE = 20;
    /**
     * Used only by the barcode path; the QR path paints the caller's color over transparency
     * instead.
     */
    public static final int COLOR_BLACK = 0xff000000;
    public static final int COLOR_WHITE = 0xffffffff;

    /**
     * 生成qrcode码
     */
    public static Bitmap createQrCode(String content, int width, int height, int color) {
        return createQrCodeWithLogo(content, width, height, color, null);
    }

    /**
     * 生成带logo的qrcode码
     */
    public static Bitmap createQrCodeWithLogo(String content, int width, int height, int color, Bitmap logo) {
        Bitmap bitmap = null;
        // Null or empty content skips encoding and returns null.
        if (content != null && !"".equals(content)) {
            try {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H is the highest error-correction level, so it leaves the most redundancy
                // for the area a centered logo covers.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // The array starts as zeros, which are fully transparent pixels, so light modules
                // stay transparent rather than white.
                int[] pixels = new int[width * height];
                // These record the first dark pixel in row-major order, which is the top-left
                // corner of the top-left finder pattern; its offset gives the margin ZXing added
                // around the symbol.
                boolean flag = false;
                int x0 = 0;
                int y0 = 0;
                // 生成二维码内的二维位图
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            if (!flag) {
                                flag = true;
                                x0 = x;
                                y0 = y;
                                LogUtil.log("createQRCode", "x y = " + x + " " + y);
                            }
                            // The index y * width + x matches the row stride of width passed to
                            // setPixels.
                            pixels[y * width + x] = color;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                // 裁去二维码边缘
                if (x0 > QUIET_ZONE) {
                    int startX = x0 - QUIET_ZONE;
                    int startY = y0 - QUIET_ZONE;
                    if (startX >= 0 && startY >= 0) {
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, width - startX * 2, height - startY * 2);
                        if (logo != null) {
                            Bitmap withLogo = overlayCenter(croppedBitmap, logo);
                            // If the logo overlay fails, the plain cropped code is kept.
                            if (withLogo != null) croppedBitmap = withLogo;
                        }
                        bitmap = croppedBitmap;
                    }
                }
            } catch (WriterException e) {
                e.printStackTrace();
                // An encoding failure yields null for the caller.
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Draws the overlay centered and scaled to one fifth of the background width. A null or
     * zero-size background gives null, and a null or zero-size overlay returns the background
     * unchanged.
     */
    private static Bitmap overlayCenter(Bitmap bitmap, Bitmap overlay){
        Bitmap resultBitmap = null;
        if(bitmap ==null) return resultBitmap;
        if(overlay == null) return bitmap;
        int bgWidth = bitmap.getWidth();
        int bgHeight = bitmap.getHeight();
        int fgWidth = overlay.getWidth();
        int fgHeight = overlay.getHeight();
        if(bgWidth == 0 || bgHeight == 0) return resultBitmap;
        if(fgWidth == 0 || fgHeight == 0) return bitmap;
        // Example: a 340-pixel background with a 170-pixel logo gives 340 / 5 / 170 = 0.4, so the
        // logo is drawn 68 pixels wide.
        float scale = bgWidth * 1.f / 5 / fgWidth;
        resultBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            // Scaling about the center, then drawing the overlay at its centered position in
            // unscaled coordinates, keeps the overlay centered once it is scaled.
            canvas.scale(scale, scale, bgWidth / 2, bgHeight / 2);
            canvas.drawBitmap(overlay, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure returns null, which the QR path treats as "no logo".
            resultBitmap = null;
            e.getStackTrace();
        }
        return resultBitmap;
    }

    /**
     * 生成一维码
     *
     * @param isShowContent 是否显示内容
     */
    public static Bitmap createBarcode(Context context, String content, int width, int height, boolean isShowContent) {
        Bitmap bitmap = null;
        BarcodeFormat format = BarcodeFormat.CODE_128;
        if(isShowContent) {
            PointF pointF = new PointF(0, height);
            // The text is drawn at y = height, directly below the bars, and is 2 * QUIET_ZONE
            // wider. For width 300 the text is 340 wide, and the combined canvas is max(300 + 20,
            // 340) = 340 wide. If encoding fails, the result is null.
            bitmap = combineVertically(encodeBarcode(content, format, width, height), createTextBitmap(content, width + QUIET_ZONE * 2, height, context), pointF);
        }else{
            bitmap = encodeBarcode(content, format, width, height);
        }
        return bitmap;
    }

    protected static Bitmap encodeBarcode(String content, BarcodeFormat format, int width, int height ){
        BitMatrix bitMatrix = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            bitMatrix = writer.encode(content, format, width, height, null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The size is read back from the matrix instead of being assumed, because the writer can
        // return a matrix whose size differs from the one requested.
        int bitmapWidth = bitMatrix.getWidth();
        int bitmapHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitmapWidth * bitmapHeight];

        for (int y = 0; y < bitmapHeight; y++) {
            int offset = y * bitmapWidth;
            for (int x = 0; x < bitmapWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? COLOR_BLACK :COLOR_WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }

    /**
     * setWidth and setHeight fix the TextView's measured size, so the resulting bitmap is width by
     * height pixels with the text centered horizontally.
     */
    protected static Bitmap createTextBitmap(String str, int width, int height, Context context){
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textView.setText(str);
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setWidth(width);
        textView.setDrawingCacheEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.color_medium_grey));
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before buildDrawingCache; otherwise its size would stay zero.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        textView.buildDrawingCache();
        // The bitmap returned is the view's own drawing cache.
        Bitmap bitmap = textView.getDrawingCache();
        return bitmap;
    }

    /**
     * Stacks the second bitmap at pointF below the first. The first bitmap is shifted right by
     * QUIET_ZONE, and any area neither bitmap covers stays transparent. A null argument gives
     * null.
     */
    protected static Bitmap combineVertically(Bitmap srcBitmap0, Bitmap srcBitmap1, PointF pointF) {
        Bitmap bitmap = null;
        if (srcBitmap0 != null && srcBitmap1 != null && pointF != null) {
            bitmap = Bitmap.createBitmap(Math.max(srcBitmap0.getWidth() + QUIET_ZONE, srcBitmap1.getWidth()), srcBitmap0.getHeight()
                    + srcBitmap1.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap0, QUIET_ZONE, 0, null);
            canvas.drawBitmap(srcBitmap1, pointF.x, pointF.y, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bitmap;
    }


}

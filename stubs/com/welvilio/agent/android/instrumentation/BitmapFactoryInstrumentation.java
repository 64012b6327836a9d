/*
 * 代替：welvilio SDK 的 BitmapFactoryInstrumentation（原 SDK 未随应用带来）：插桩后的 BitmapFactory.decodeResource，
 * 记下解码次数与耗时。
 */
package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

public final class BitmapFactoryInstrumentation {
    private static int decodeCount;
    private static long decodeTimeMs;

    public static Bitmap decodeResource(Resources res, int id) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        synchronized (BitmapFactoryInstrumentation.class) {
            decodeCount++;
            decodeTimeMs += SystemClock.uptimeMillis() - start;
        }
        return bitmap;
    }

    public static synchronized void reset() {
        decodeCount = 0;
        decodeTimeMs = 0L;
    }
}

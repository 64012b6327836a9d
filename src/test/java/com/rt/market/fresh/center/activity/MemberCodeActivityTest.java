package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calmebex.actogo.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rt.market.fresh.center.CenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCodeActivityTest {

    /** 会员码：二维码由会员号生成，扫出来就是会员号 */
    @Test
    public void showsTheMemberNumberAsAQrCode() throws Exception {
        CenterTests.login();
        Intent intent = new Intent().putExtra(MemberCodeActivity.EXTRA_USER_GUID, "FM1234567890AB")
                .putExtra(MemberCodeActivity.EXTRA_USER_NAME, "138****0001");
        MemberCodeActivity activity = Robolectric.buildActivity(MemberCodeActivity.class, intent).setup().get();
        final ImageView qr = (ImageView) activity.findViewById(R.id.img_member_qrcode);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 码只画黑点、底是透明的，页面上是白底：透明处按白色读
        for (int i = 0; i < pixels.length; i++) if (pixels[i] >>> 24 == 0) pixels[i] = 0xffffffff;
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("FM1234567890AB", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}

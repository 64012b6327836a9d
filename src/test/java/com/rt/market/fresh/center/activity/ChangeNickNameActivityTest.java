package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.core.bean.TitleBar;

@RunWith(RobolectricTestRunner.class)
public class ChangeNickNameActivityTest {

    /** 改昵称后"我的"显示新昵称；裁好的头像上传后返回它在服务器上的地址 */
    @Test
    public void changesTheNickNameAndTheAvatar() throws Exception {
        CenterTests.login();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ChangeNickNameActivity.start(host, 1, "138****0001");
        ChangeNickNameActivity rename = TestApp.next(host, ChangeNickNameActivity.class);
        ((ClearEditText) rename.findViewById(R.id.edit_name)).setText("小鲜");
        rename.findViewById(R.id.tv_save_name).performClick();
        await(rename::isFinishing);
        assertEquals("小鲜", shadowOf(rename).getResultIntent().getStringExtra("nick_name"));

        CenterFragment center = new CenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        final TextView name = (TextView) center.getView().findViewById(R.id.tv_center_login);
        await(() -> "小鲜".equals(name.getText().toString()));

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CircleImgCutActivity.start(host, photo.getPath(), 2);
        CircleImgCutActivity cut = TestApp.next(host, CircleImgCutActivity.class);
        CenterTests.layout(cut.findViewById(R.id.iv_edit_avatar));
        ((TitleBar) cut.findViewById(R.id.titleBar)).getMenu().performIdentifierAction(R.id.moreBtn, 0);
        await(cut::isFinishing);
        String path = shadowOf(cut).getResultIntent().getStringExtra("path");
        assertTrue(path.startsWith(StubServer.get().baseUrl() + "/img/"));
        assertEquals(200, ((HttpURLConnection) new URL(path).openConnection()).getResponseCode());
    }

    /** 昵称为空白时不能保存 */
    @Test
    public void cannotSaveABlankNickName() throws Exception {
        CenterTests.login();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ChangeNickNameActivity.start(host, 1, "小鲜");
        ChangeNickNameActivity rename = TestApp.next(host, ChangeNickNameActivity.class);
        ((ClearEditText) rename.findViewById(R.id.edit_name)).setText("   ");
        assertFalse(rename.findViewById(R.id.tv_save_name).isEnabled());
    }
}

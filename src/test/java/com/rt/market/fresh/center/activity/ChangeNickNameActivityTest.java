package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import lib.core.bean.TitleBar;

@RunWith(RobolectricTestRunner.class)
public class ChangeNickNameActivityTest {

    /** 在"我的"点昵称改名后显示新昵称；点头像选一张图、裁好上传后，"我的"显示服务器上的新头像 */
    @Test
    public void changesTheNickNameAndTheAvatar() throws Exception {
        AccountTests.server();
        AccountTests.login();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        CenterFragment center = new CenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        final TextView name = (TextView) center.getView().findViewById(R.id.tv_center_login);
        await(() -> name.getText().toString().contains("****"));

        name.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChangeNickNameActivity.class.getName(), open.getComponent().getClassName());
        ChangeNickNameActivity rename = Robolectric.buildActivity(ChangeNickNameActivity.class, open).setup().get();
        ((ClearEditText) rename.findViewById(R.id.edit_name)).setText("小鲜");
        rename.findViewById(R.id.tv_save_name).performClick();
        await(rename::isFinishing);
        controller.pause().resume();
        await(() -> "小鲜".equals(name.getText().toString()));

        // 头像：选图页选一张本地图片，裁剪页上传
        center.getView().findViewById(R.id.ll_user_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        UserImgSelectActivity picker = Robolectric.buildActivity(UserImgSelectActivity.class, pick.intent).setup().get();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(photo.getPath());
        picker.onSelectionChanged(images);
        picker.findViewById(R.id.title_right).performClick();
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        CircleImgCutActivity cut = Robolectric.buildActivity(CircleImgCutActivity.class, crop.intent).setup().get();
        CenterTests.layout(cut.findViewById(R.id.iv_edit_avatar));
        ((TitleBar) cut.findViewById(R.id.titleBar)).getMenu().performIdentifierAction(R.id.moreBtn, 0);
        await(cut::isFinishing);
        final String path = shadowOf(cut).getResultIntent().getStringExtra("path");
        assertTrue(path.startsWith(StubServer.get().baseUrl() + "/img/"));
        assertEquals(200, ((HttpURLConnection) new URL(path).openConnection()).getResponseCode());
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        final SimpleDraweeView avatar = (SimpleDraweeView) center.getView().findViewById(R.id.img_center_user_img);
        await(() -> avatar.getController() != null && avatar.getController().toString().contains(path));
    }

    /** 昵称为空白时不能保存 */
    @Test
    public void cannotSaveABlankNickName() throws Exception {
        CenterTests.login();
        ChangeNickNameActivity rename = Robolectric.buildActivity(ChangeNickNameActivity.class,
                new Intent().putExtra("nick_name", "小鲜")).setup().get();
        ((ClearEditText) rename.findViewById(R.id.edit_name)).setText("   ");
        assertFalse(rename.findViewById(R.id.tv_save_name).isEnabled());
    }
}

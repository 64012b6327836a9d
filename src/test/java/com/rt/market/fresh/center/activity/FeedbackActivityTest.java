package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.calmebex.actogo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.coupon3.CenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** 意见反馈：从"我的"打开，正文为空时提示填写；填写正文、选一张图后提交，图上传后随反馈送到服务器 */
    @Test
    public void sendsFeedbackWithAPicture() throws Exception {
        CenterTests.login();
        CenterFragment center = CenterTests.center();
        center.getView().findViewById(R.id.rl_center_feedback).performClick();
        Intent open = shadowOf(center.getActivity()).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        activity.findViewById(R.id.tv_feed_commint).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("配送很快，蔬菜很新鲜");
        activity.findViewById(R.id.ll_feed_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        UserImgSelectActivity picker = Robolectric.buildActivity(UserImgSelectActivity.class, pick.intent).setup().get();
        File photo = File.createTempFile("veg", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(photo.getPath());
        picker.onSelectionChanged(images);
        picker.findViewById(R.id.title_right).performClick();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        CenterTests.layout(activity.getWindow().getDecorView());
        GridView grid = (GridView) activity.findViewById(R.id.gv_feed_photos);
        assertTrue(grid.getChildAt(0).findViewById(R.id.img_feedback) instanceof SimpleDraweeView);

        activity.findViewById(R.id.tv_feed_commint).performClick();
        await(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}

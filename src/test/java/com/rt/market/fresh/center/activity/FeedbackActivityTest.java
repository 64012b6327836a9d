package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calmebex.actogo.R;
import com.rt.market.fresh.center.CenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** 意见反馈：正文为空时提示填写，填写后提交成功 */
    @Test
    public void sendsFeedbackOnlyWithText() throws Exception {
        CenterTests.login();
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        activity.findViewById(R.id.tv_feed_commint).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("配送很快，蔬菜很新鲜");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        await(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}

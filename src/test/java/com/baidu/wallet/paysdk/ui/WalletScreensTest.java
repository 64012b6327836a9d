package com.baidu.wallet.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletScreensTest {

    /** 免密页：打开开关露出额度，选一个额度，标题栏出“有改动”提示点。 */
    @Test
    public void passwordFreeToggleShowsTheAmounts() {
        PassWordFreeActivity activity = Robolectric.buildActivity(PassWordFreeActivity.class).setup().get();
        activity.findViewById(android.R.id.toggle).performClick();
        assertEquals(View.VISIBLE, activity.mSelectLayout.getVisibility());
        activity.mSelectLayout.getChildAt(1).performClick();
        assertTrue(activity.mSelectLayout.getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, activity.mTitleBar.getRightImgZone2NotifyVisibility());
    }

    /** 授权页：勾选协议后才能提交。 */
    @Test
    public void authorizeSubmitsOnlyWhenAgreed() {
        Intent intent = new Intent().putStringArrayListExtra("cards", new ArrayList<>(Arrays.asList("招商银行:6225****1234")));
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(android.R.id.button1).isEnabled());
        activity.findViewById(android.R.id.checkbox).performClick();
        assertTrue(activity.findViewById(android.R.id.button1).isEnabled());
    }

    /** 签约银行列表：点一家银行，把它的代码交回上一页。 */
    @Test
    public void signChannelReturnsTheChosenBank() {
        Intent intent = new Intent().putStringArrayListExtra("banks", new ArrayList<>(Arrays.asList("ICBC:工商银行", "CMB:招商银行")));
        SignChannelListActivity activity = Robolectric.buildActivity(SignChannelListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("CMB", shadowOf(activity).getResultIntent().getStringExtra("subbankcode"));
        assertEquals("CMB", activity.bindRequest.getSubBankCode());
    }
}

package com.baidu.wallet.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PwdPayActivityTest {
    private PwdPayActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PwdPayActivity.class).setup().get();
    }

    /** 开对话框 id，点它的按钮（button1 或 button2），返回这个对话框。 */
    private Dialog tap(int dialogId, int buttonId) {
        activity.showDialog(dialogId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** “继续付款”只关掉放弃付款的提示框，页面还在。 */
    @Test
    public void continueDismissesTheAbandonPrompt() {
        assertFalse(tap(18, android.R.id.button2).isShowing());
        assertFalse(activity.isFinishing());
    }

    /** “放弃”取消支付：钱包页面关掉，调用方收到取消（未付）。 */
    @Test
    public void abandonCancelsThePay() {
        final int[] state = {-1};
        BaiduPay.getInstance().setPayCallback((stateCode, payDesc) -> state[0] = stateCode);
        tap(18, android.R.id.button1);
        assertTrue(activity.isFinishing());
        assertEquals(BaiduPay.PAY_STATUS_CANCEL, state[0]);
    }

    /** 密码错误时“重新输入”：关掉提示框、清空密码。 */
    @Test
    public void retryClearsThePassword() {
        activity.switchToPwdPay();
        activity.pwdInput.setText("123456");
        assertFalse(tap(17, android.R.id.button1).isShowing());
        assertEquals("", activity.pwdInput.getText().toString());
    }

    /** 优惠失效时“重新选择支付方式”：清掉营销方案，打开选择支付方式页（请求码 101）。 */
    @Test
    public void selectPayWaySwitchesThePayWay() {
        PayRequest request = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        request.mktSolution = "满减";
        tap(37, android.R.id.button1);
        assertNull(request.mktSolution);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectPayWayActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
    }

    /** 倒计时每秒查一次支付结果，查询有回答（未付）才发下一次；到时剩余为 0。 */
    @Test
    public void countDownQueriesThePayResult() {
        activity.startCountDown(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.mRemainMillis > 0 && activity.mRemainMillis < 3000);
        assertFalse(activity.mQuerying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, activity.mRemainMillis);
    }

    /** 指纹区点“使用密码”换到密码区。 */
    @Test
    public void usePasswordShowsThePasswordInput() {
        activity.findViewById(android.R.id.button3).performClick();
        assertEquals(android.view.View.GONE, activity.fingerprintView.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.pwdView.getVisibility());
    }
}

package com.rt.market.fresh.center.coupon3;

import static com.rt.market.fresh.center.CenterTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.CenterTests;
import com.rt.market.fresh.center.activity.RechargeActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RechargeBindFragmentTest {

    /** 礼品卡充值：错的卡密得到服务器的提示；对的卡密确认后充入购物卡 */
    @Test
    public void rechargesAGiftCardCheckedByTheServer() throws Exception {
        CenterTests.login();
        RechargeActivity activity = Robolectric.setupActivity(RechargeActivity.class);
        ((EditText) activity.findViewById(R.id.et_code)).setText("880000000000");
        ((EditText) activity.findViewById(R.id.et_pic_code)).setText("a1");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("卡号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_code)).setText("880011112222");
        ((EditText) activity.findViewById(R.id.et_pic_code)).setText("a1");
        activity.findViewById(R.id.btn_ok).performClick();
        // 请求期间“加载中...”也是 MaterialDialog：等它关掉
        await(() -> !LoadingManager.getInstance().isShowing() && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getContentView().getText().toString().contains("100.00元购物卡"));

        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> !LoadingManager.getInstance().isShowing() && ShadowDialog.getLatestDialog() != confirm);
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 金额去掉末尾的 0（formatFlag 0）
        assertEquals("¥100", ((android.widget.TextView) result.getCustomView().findViewById(R.id.tv_price)).getText().toString());
    }

    /** 没有会话令牌时的充值页：取了短信验证码、倒计时未完就离开，之后时间照走也不出错 */
    @Test
    public void leavingDuringTheSmsCountdownStopsIt() throws Exception {
        TestApp.startServer();
        UserSession.getInstance().setToken("");
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900001111");
        TextView sendCode = (TextView) activity.findViewById(R.id.tv_send_code);
        sendCode.performClick();
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", sendCode.getText().toString());

        activity.finish();
        controller.pause().stop().destroy();
        // 倒计时的后 5 秒：页面已关，不再有人去更新那个按钮
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("59秒后重新获取", sendCode.getText().toString());
    }
}

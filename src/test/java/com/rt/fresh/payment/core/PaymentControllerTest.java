package com.rt.fresh.payment.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.fresh.payment.task.PaymentTask;
import com.rt.fresh.payment.task.PaymentTask.PaymentTaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentControllerTest {

    /** 记录支付流程的回调，像 App 的 PaymentResultHandler 一样在发送失败时结束支付 */
    private static class Flow implements PaymentController.PaymentFlowListener {
        final List<PaymentTaskResult> results = new ArrayList<>();
        final List<PaymentController> dispatched = new ArrayList<>();
        boolean pendingResume;

        public String resolveString(String key) {
            return key;
        }

        public void startPaymentTask(PaymentController controller, Map<String, Object> params, String url,
                                     PaymentTask.PaymentTaskCallback callback) {
            new PaymentTask(controller, (PaymentDataInfo) params.get("payment_data_info"), url, callback).execute();
        }

        public void setPaymentLoading(Activity activity, boolean isLoading) {
            pendingResume = isLoading;
        }

        public void showLoading(PaymentController controller) {
        }

        public void onPaymentResult(PaymentController controller, PaymentTaskResult result) {
            results.add(result);
            if (result != PaymentTaskResult.RESULT_SEND_OK) {
                controller.finishPay();
            }
        }

        public void dispatchPayResult(PaymentController controller, Map<String, Object> data) {
            dispatched.add(controller);
        }
    }

    private static PaymentController pay(PayCode payCode, PaymentDataInfo data, Flow flow) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", Robolectric.setupActivity(Activity.class));
        params.put("order_id", "1001");
        PaymentController controller = PaymentFactory.createController(payCode.getCode(), params, flow);
        controller.putParam("payment_data_info", data);
        controller.startPay();
        for (int i = 0; i < 200 && flow.dispatched.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    private static PaymentDataInfo data(String payInfo) {
        PaymentDataInfo data = new PaymentDataInfo();
        data.pay_info = payInfo;
        data.appid = "wx0001";
        return data;
    }

    /** 渠道未支付（用户取消）：结果分发一次，是取消而不是成功 */
    @Test
    public void unpaidChannelEndsCancelled() throws Exception {
        Flow flow = new Flow();
        PaymentController controller = pay(PayCode.PAY_CODE_ALI, data("out_trade_no=1001"), flow);
        assertEquals(1, flow.dispatched.size());
        assertTrue(controller.isPayCancelled());
        assertFalse(controller.isPaySuccess());
        controller.checkPayResult(true);
        assertEquals(1, flow.dispatched.size());
    }

    /** 没有安装微信：报告未安装，支付结束但不算失败 */
    @Test
    public void wechatNotInstalledIsReportedNotFailed() throws Exception {
        Flow flow = new Flow();
        PaymentController controller = pay(PayCode.PAY_CODE_WECHAT, data(""), flow);
        assertEquals(PaymentTaskResult.RESULT_WXAPP_UNINSTALLED, flow.results.get(0));
        assertEquals(1, flow.dispatched.size());
        assertFalse(controller.isPayFailed());
        assertFalse(flow.pendingResume);
    }

    /** 没有支付参数：直接以失败结束 */
    @Test
    public void missingPayDataFails() throws Exception {
        Flow flow = new Flow();
        PaymentController controller = pay(PayCode.PAY_CODE_ALI, null, flow);
        assertTrue(flow.results.isEmpty());
        assertTrue(controller.isPayFailed());
    }
}

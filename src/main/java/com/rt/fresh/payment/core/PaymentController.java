package com.rt.fresh.payment.core;

import android.app.Activity;
import android.content.Intent;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.fresh.payment.task.PaymentTask;
import com.rt.fresh.payment.task.PaymentTask.PaymentTaskResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付流程控制：发起支付任务，收集渠道返回的支付结果，结束后交给业务方分发。
 * 由 {@link PaymentFactory} 创建，创建出的控制器同时是渠道结果的 {@link PayResultListener}
 */
public class PaymentController {

    /**
     * 业务方实现：加载框、发起支付任务、处理支付结果
     */
    public interface PaymentFlowListener {

        String resolveString(String key);

        void startPaymentTask(PaymentController controller, Map<String, Object> params,
                              String url, PaymentTask.PaymentTaskCallback callback);

        void setPaymentLoading(Activity activity, boolean isLoading);

        void showLoading(PaymentController controller);

        void onPaymentResult(PaymentController controller, PaymentTaskResult result);

        void dispatchPayResult(PaymentController controller, Map<String, Object> data);
    }

    /**
     * 支付渠道的结果回调
     */
    public interface PayResultListener {

        void onPaySuccess();

        void onPayFailed();

        void onCancel();
    }

    public static final String PARAM_ACTIVITY = "activity";
    public static final String PARAM_PAYMENT_DATA = "payment_data_info";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PAYING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_CANCELLED = 4;

    private final PayCode payCode;
    private final Map<String, Object> params;
    private final PaymentFlowListener listener;

    private int state = STATE_IDLE;
    private boolean payEnabled = true;
    private boolean finished;

    PaymentController(PayCode payCode, Map<String, Object> params, PaymentFlowListener listener) {
        this.payCode = payCode;
        this.params = params != null ? params : new HashMap<String, Object>();
        this.listener = listener;
    }

    public PayCode getPayCode() {
        return payCode;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    // 发起支付
    public void startPay() {
        PaymentDataInfo dataInfo = (PaymentDataInfo) getParam(PARAM_PAYMENT_DATA);
        if (!payEnabled || dataInfo == null) {
            notifyPayFailed();
            return;
        }
        state = STATE_PAYING;
        listener.showLoading(this);
        listener.startPaymentTask(this, params, dataInfo.pay_info, new PaymentTask.PaymentTaskCallback() {
            @Override
            public void onTaskFinished(PaymentTaskResult result) {
                if (PaymentTaskResult.RESULT_SEND_OK == result) {
                    // 已交给支付渠道，回到前台时再检查结果
                    listener.setPaymentLoading((Activity) getParam(PARAM_ACTIVITY), true);
                } else if (PaymentTaskResult.RESULT_SEND_FAILED == result) {
                    state = STATE_FAILED;
                }
                listener.onPaymentResult(PaymentController.this, result);
            }
        });
    }

    // 微信支付结果经由 Activity 的 onNewIntent 送回
    public void handleIntent(Intent intent) {
        PaymentDataInfo dataInfo = (PaymentDataInfo) getParam(PARAM_PAYMENT_DATA);
        Activity activity = (Activity) getParam(PARAM_ACTIVITY);
        if (payCode != PayCode.PAY_CODE_WECHAT || dataInfo == null || activity == null) {
            return;
        }
        WXAPIFactory.createWXAPI(activity, dataInfo.appid).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return;
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    onPaySuccess();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    onCancel();
                } else {
                    onPayFailed();
                }
            }
        });
    }

    // 回到前台时检查支付结果；force 为 true 时渠道未给出结果也结束支付
    public void checkPayResult(boolean force) {
        if (state != STATE_PAYING || force) {
            finishPay();
        }
    }

    public void notifyPayFailed() {
        state = STATE_FAILED;
        finishPay();
    }

    // 结束支付，分发结果（只分发一次）
    public void finishPay() {
        if (finished) {
            return;
        }
        finished = true;
        Map<String, Object> data = new HashMap<>();
        data.put("pay_code", payCode.getCode());
        data.put("order_id", getParam("order_id"));
        data.put("success", isPaySuccess());
        listener.dispatchPayResult(this, data);
    }

    public boolean isPaySuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isPayFailed() {
        return state == STATE_FAILED || state == STATE_CANCELLED;
    }

    public boolean isPayCancelled() {
        return state == STATE_CANCELLED;
    }

    public void onPaySuccess() {
        state = STATE_SUCCESS;
        finishPay();
    }

    public void onPayFailed() {
        state = STATE_FAILED;
        finishPay();
    }

    public void onCancel() {
        state = STATE_CANCELLED;
        finishPay();
    }
}

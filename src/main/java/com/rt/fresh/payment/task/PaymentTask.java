package com.rt.fresh.payment.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.fresh.payment.core.PaymentController;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * 把支付参数交给支付渠道（支付宝、微信、银联）
 */
public class PaymentTask extends AsyncTask<Void, Void, PaymentTask.PaymentTaskResult> {

    public enum PaymentTaskResult {
        RESULT_SEND_OK,
        RESULT_SEND_FAILED,
        RESULT_WXAPP_UNINSTALLED,
        RESULT_WXAPP_UNSUPPORTED
    }

    public interface PaymentTaskCallback {
        void onTaskFinished(PaymentTaskResult result);
    }

    private static final String UNION_MODE = "00";

    private final PaymentController controller;
    private final PaymentDataInfo dataInfo;
    private final String url;
    private final PaymentTaskCallback callback;
    private final Activity activity;

    // 支付宝同步返回的结果
    private Map<String, String> aliResult;

    public PaymentTask(PaymentController controller, PaymentDataInfo dataInfo, String url,
                       PaymentTaskCallback callback) {
        this.controller = controller;
        this.dataInfo = dataInfo;
        this.url = url;
        this.callback = callback;
        this.activity = (Activity) controller.getParam(PaymentController.PARAM_ACTIVITY);
    }

    @Override
    protected PaymentTaskResult doInBackground(Void... voids) {
        if (dataInfo == null || activity == null) {
            return PaymentTaskResult.RESULT_SEND_FAILED;
        }
        switch (controller.getPayCode()) {
            case PAY_CODE_ALI:
                aliResult = new PayTask(activity).payV2(url, true);
                return PaymentTaskResult.RESULT_SEND_OK;
            case PAY_CODE_WECHAT:
                return sendWechatPay();
            case PAY_CODE_UNION:
                // 银联插件在主线程中启动
                return PaymentTaskResult.RESULT_SEND_OK;
            default:
                return PaymentTaskResult.RESULT_SEND_FAILED;
        }
    }

    @Override
    protected void onPostExecute(PaymentTaskResult result) {
        if (PaymentTaskResult.RESULT_SEND_OK == result && PayCode.PAY_CODE_UNION == controller.getPayCode()
                && UPPayAssistEx.startPay(activity, null, null, url, UNION_MODE) != UPPayAssistEx.PLUGIN_VALID) {
            result = PaymentTaskResult.RESULT_SEND_FAILED;
        }
        callback.onTaskFinished(result);

        if (aliResult != null) {
            PaymentController.PayResultListener resultListener = (PaymentController.PayResultListener) controller;
            String status = aliResult.get("resultStatus");
            if ("9000".equals(status)) {
                resultListener.onPaySuccess();
            } else if ("6001".equals(status)) {
                resultListener.onCancel();
            } else {
                resultListener.onPayFailed();
            }
        }
    }

    private PaymentTaskResult sendWechatPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, dataInfo.appid);
        if (!api.isWXAppInstalled()) {
            return PaymentTaskResult.RESULT_WXAPP_UNINSTALLED;
        }
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            return PaymentTaskResult.RESULT_WXAPP_UNSUPPORTED;
        }
        api.registerApp(dataInfo.appid);
        PayReq req = new PayReq();
        req.appId = dataInfo.appid;
        req.partnerId = dataInfo.partnerid;
        req.prepayId = dataInfo.prepayid;
        req.nonceStr = dataInfo.noncestr;
        req.timeStamp = dataInfo.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = dataInfo.sign;
        return api.sendReq(req) ? PaymentTaskResult.RESULT_SEND_OK : PaymentTaskResult.RESULT_SEND_FAILED;
    }
}

/*
 * Handles the payment controller's callbacks for the order screens: it starts the payment network
 * task, shows and hides loading, reacts to the task's send result and routes the final pay result
 * to the next page. All methods read the hosting activity from the controller's params under the
 * key "activity", and navigation also reads "order_id". A send result other than RESULT_SEND_OK
 * ends the flow through finishPay. A final result passed to dispatchPayResult goes through the
 * single NavigationHandler, which opens either the success page or the order list and then
 * finishes the submitting activity.
 */
package com.rt.market.fresh.order.payment;

import android.app.Activity;

import com.calmebex.actogo.R;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.core.PaymentController;
import com.rt.fresh.payment.task.PaymentTask;
import com.rt.fresh.payment.task.PaymentTask.PaymentTaskResult;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.activity.PaymentSuccessActivity;
import com.rt.market.fresh.order.activity.SubmitOrderActivity2;

import java.util.Map;

import lib.core.util.AppContext;
import lib.core.util.ToastUtil;

/**
 * 描述：处理支付结果
 */
public class PaymentResultHandler implements PaymentController.PaymentFlowListener {

    /**
     * One navigator instance serves every pay channel; it holds no state of its own.
     */
    private NavigationHandler navigator = new NavigationHandler();

    @Override
    public String resolveString(String key) {
        // Strings are looked up by key in the app-wide context, not in the activity.
        return AppContext.getInstance().getString(key);
    }

    @Override
    public void startPaymentTask(PaymentController controller, Map<String, Object> params,
                                 String url, PaymentTask.PaymentTaskCallback callback) {

        // Both casts throw ClassCastException if the map holds another type under these keys; a
        // missing key gives null.
        Activity activity = (Activity) params.get("activity");
        PaymentDataInfo paramData = (PaymentDataInfo) params.get("payment_data_info");
        // The task is only created when an activity is present; a null payment data object is
        // passed on unchecked.
        if (null != activity) {
            new PaymentTask(controller, paramData, url, callback).execute();
        }
    }

    @Override
    public void setPaymentLoading(Activity activity, boolean isLoading) {
        // Only the submit-order screen reacts; for any other activity the loading flag is ignored.
        if (activity instanceof SubmitOrderActivity2) {
            SubmitOrderActivity2 submitOrderActivity = (SubmitOrderActivity2) activity;
            submitOrderActivity.setPendingResume(isLoading);
        }
    }

    @Override
    public void showLoading(PaymentController controller) {
        Activity activity = (Activity) controller.getParam("activity");
        if (activity != null) {
            // The loading view is tied to the activity, so nothing is shown when the controller
            // holds no activity.
            LoadingManager.getInstance().show(activity, 0);
        }
    }

    @Override
    public void onPaymentResult(PaymentController controller, PaymentTaskResult result) {
        Activity activity = (Activity) controller.getParam("activity");
        if (activity != null) {
            // The loading view is dismissed first, for every result, including success.
            LoadingManager.getInstance().dismiss(activity, true);
        }

        // 支付受限情况提示
        if (PaymentTaskResult.RESULT_SEND_OK != result) {
            // Only the two WeChat cases show a message and disable further payment; any other
            // non-OK result ends silently, and RESULT_SEND_OK does nothing here beyond the dismiss
            // above.
            if (PaymentTaskResult.RESULT_WXAPP_UNINSTALLED == result) {
                ToastUtil.showShort(R.string.pay_wechat_pay_uninstalled);
                controller.setPayEnabled(false);

            } else if (PaymentTaskResult.RESULT_WXAPP_UNSUPPORTED == result) {
                ToastUtil.showShort(R.string.pay_wechat_pay_unsupported);
                controller.setPayEnabled(false);
            }

            // Every non-OK result ends the payment here, including the two WeChat cases.
            controller.finishPay();
        }
    }

    @Override
    public void dispatchPayResult(PaymentController payHelper, Map<String, Object> data) {
        // Every case makes the same call, so the channels differ only by label; channel-specific
        // handling would go in its own case.
        switch (payHelper.getPayCode()) {
            case PAY_CODE_ALI:
                //支付宝支付
                navigator.navigateAfterPayment(payHelper, data);
                break;
            case PAY_CODE_WECHAT:
                //微信支付
                navigator.navigateAfterPayment(payHelper, data);
                break;

            case PAY_CODE_UNION:
                //银联支付
                navigator.navigateAfterPayment(payHelper, data);
                break;

            default:
                // 付款结束
                navigator.navigateAfterPayment(payHelper, data);
                break;
        }
    }

    /**
     * 支付相关跳转页面统一处理类
     */
    private final class NavigationHandler {
        /**
         * Does nothing when no activity is stored. On success it opens the success page with the
         * order id. Otherwise it shows a message only when the payment is marked failed, notifies
         * the app cache and opens the order list for that order. Both outcomes then finish the
         * activity.
         */
        private void navigateAfterPayment(PaymentController payHelper, Map<String, Object> data) {
            Activity submitOrderActivity = (Activity) payHelper.getParam("activity");
            String orderId = (String) payHelper.getParam("order_id");
            if (submitOrderActivity != null) {
                if (payHelper.isPaySuccess()) {
                    PaymentSuccessActivity.launch(submitOrderActivity, orderId);
                } else {
                    if (payHelper.isPayFailed()) {
                        // A cancellation is checked only inside the failed branch, so its message
                        // replaces the generic failure text.
                        if (payHelper.isPayCancelled()) {
                            ToastUtil.showShort(R.string.pay_cancelled);
                        } else {
                            ToastUtil.showShort(R.string.pay_failed);
                        }
                    }
                    // The app cache is told the payment finished only on the non-success path.
                    AppCache.getInstance().onPaymentFinish();
                    OrderListActivity.launchByOrderId(submitOrderActivity, orderId);
                }
                // The activity is finished after the next page is launched, so it leaves the back
                // stack in both outcomes.
                submitOrderActivity.finish();
            }
        }
    }

}

package com.rt.fresh.payment.core;

import com.rt.fresh.payment.constant.PayCode;

import java.util.Map;

/**
 * 按支付方式创建支付控制器
 */
public class PaymentFactory {

    private PaymentFactory() {
    }

    public static PaymentController createController(int payCode, Map<String, Object> params,
                                                     PaymentController.PaymentFlowListener listener) {
        return new ResultController(PayCode.from(payCode), params, listener);
    }

    // 渠道结果回调由 PaymentController 的同名方法实现
    private static final class ResultController extends PaymentController
            implements PaymentController.PayResultListener {

        ResultController(PayCode payCode, Map<String, Object> params,
                         PaymentController.PaymentFlowListener listener) {
            super(payCode, params, listener);
        }
    }
}

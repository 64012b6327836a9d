package com.rt.market.fresh.order;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.account.AccountTests;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetCreateOrder;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitDeliveryTime;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.net.OrderRequest;
import com.rt.market.fresh.order.net.PaymentRequest;
import com.rt.market.fresh.stub.AccountStub;
import com.rt.market.fresh.stub.AddressStub;
import com.rt.market.fresh.stub.CartStub;
import com.rt.market.fresh.stub.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lib.core.callback2.ResponseCallback;

/** 订单测试的公共步骤：替身服务器、新用户登录并选好门店、购物车与收货地址、经 App 的请求类下单和支付。 */
public final class OrderTests {

    public static String user;
    private static int users;

    /** 登录一个新用户，购物车放入 3 袋苹果（¥38.40）；withAddress 时建一个收货地址并返回其 id */
    public static String login(boolean withAddress) throws Exception {
        TestApp.startServer();
        user = "1391111" + String.format("%04d", ++users);
        UserSession.getInstance().setToken(StubServer.issueToken(user));
        UserSession.getInstance().setGuid(java.util.UUID.randomUUID().toString());
        LocationHelper.getInstance().setShopAndNotify("31.221", "121.544", "欧尚生鲜（浦东店）", "", "1001");
        CartStub.addItem(user, "100001", 3);
        return withAddress ? AddressStub.add(user, "张三", "13800000000", "上海市浦东新区世纪大道1号") : null;
    }

    /** 注册一个会员并登录：设好支付密码，用余额卡充值 ¥50、绑一张 ¥100 的购物卡，选好门店，购物车放入 3 袋苹果，建一个收货地址并返回其 id */
    public static String member(String payPassword) throws Exception {
        user = AccountTests.login();
        String token = UserSession.getInstance().getToken(null);
        AccountTests.post("getPhoneCode", new JSONObject().fluentPut("phone", user).fluentPut("mode", 7));
        AccountTests.post("passwordSubmitPayPassword", new JSONObject().fluentPut("token", token).fluentPut("phone", user)
                .fluentPut("captcha", AccountStub.sentCode(user)).fluentPut("password", payPassword));
        AccountTests.post("cardCardRecharge", new JSONObject().fluentPut("token", token)
                .fluentPut("voucherId", "880033334444").fluentPut("captcha", "1234"));
        AccountTests.post("cardCardRecharge", new JSONObject().fluentPut("token", token)
                .fluentPut("voucherId", "880011112222").fluentPut("captcha", "1234"));
        LocationHelper.getInstance().setShopAndNotify("31.221", "121.544", "欧尚生鲜（浦东店）", "", "1001");
        CartStub.addItem(user, "100001", 3);
        return AddressStub.add(user, "张三", "13800000000", "上海市浦东新区世纪大道1号");
    }

    /** 处理主线程消息直到条件成立（最多 10 秒）；时钟随之前进，界面的布局帧才会到来 */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** 下单准备（可选的配送时间等） */
    public static FMNetSubmit details(String addrId) throws Exception {
        SubmitOrderBean bean = new SubmitOrderBean();
        bean.store_id = "1001";
        bean.addrId = addrId;
        final FMNetSubmit[] result = {null};
        OrderRequest.getInstance().submitOrder(bean, new ResponseCallback<FMNetSubmit>() {
            @Override
            public void onSucceed(int what, FMNetSubmit submit) {
                result[0] = submit;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** 用支付宝下一个待支付的订单，返回订单号 */
    public static String createOrder(String addrId) throws Exception {
        FMNetSubmit submit = details(addrId);
        CreateOrderBean bean = new CreateOrderBean();
        bean.store_id = "1001";
        bean.addrId = addrId;
        bean.pay_code = 11;
        bean.delivery_time = new SubmitDeliveryTime();
        bean.delivery_time.delivery_day = submit.set_time_list.get(0).date;
        bean.delivery_time.delivery_time = submit.set_time_list.get(0).times.get(0);
        bean.vouchers = submit.amount.coupon.vouchers;
        final String[] orderId = {null};
        OrderRequest.getInstance().createOrder(bean, new ResponseCallback<Object>() {
            @Override
            public void onSucceed(int what, Object result) {
                orderId[0] = ((FMNetCreateOrder) result).orderId;
            }
        });
        await(() -> orderId[0] != null);
        return orderId[0];
    }

    /** 下单并支付成功：取支付参数后交给支付渠道，测试让渠道答应已付款 */
    public static String paidOrder(Activity activity, String addrId) throws Exception {
        String orderId = createOrder(addrId);
        final PaymentDataInfo[] data = {null};
        PaymentRequest.getInstance().pay(11, orderId, new ResponseCallback<Object>() {
            @Override
            public void onSucceed(int what, Object result) {
                data[0] = (PaymentDataInfo) result;
            }
        });
        await(() -> data[0] != null);
        PayTask.answerNext("9000");
        new PayTask(activity).payV2(data[0].pay_info, true);
        return orderId;
    }
}

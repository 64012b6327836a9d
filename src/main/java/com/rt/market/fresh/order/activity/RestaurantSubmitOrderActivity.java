/*
 * Runs the restaurant order confirmation screen: it gets a device location, sends a pre-order
 * request with it, shows the server's priced order through a list adapter, and turns the user's
 * confirmation into a create-order request. Each successful pre-order response replaces submitData
 * and copies address, coupons and pay code into the shared bean from getSubmitOrderBean. Later
 * refresh requests read that bean through buildSubmitOrderBean, together with the adapter's
 * current balance and card amounts. Adapter callbacks, dialog buttons and activity results mostly
 * end in submitOrder(true) to re-price the order, while server error codes and the dialog extra
 * returned by the payment list open dialogs, most of which either re-submit or go back. The submit
 * button stays disabled until the first pre-order succeeds, and a payment-finish task closes the
 * page on its next resume.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.market.fresh.account.activity.BindPhoneActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.FinishTagTask;
import com.rt.market.fresh.common.LocationManager;
import com.rt.market.fresh.common.view.NewClearEdiText;
import com.rt.market.fresh.common.view.span.PriceSpanBuilder;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.adapter.ExceptionGoodsAdapter;
import com.rt.market.fresh.order.adapter.submit.SubmitOrderAdapter;
import com.rt.market.fresh.order.adapter.submit.item.SelectableItem;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.manager.OrderManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 提交订单的页面
 */

public class RestaurantSubmitOrderActivity extends BaseOrderActivity implements View.OnClickListener, SubmitOrderAdapter.SubmitOrderListener {
    /**
     * 控件
     */
    private ListView listView;
    /**
     * Shows the formatted total pay amount; refreshTotalPrice rewrites it after each successful
     * pre-order.
     */
    private TextView sumView;//总金额
    private TextView submitView;//提交按钮
    /**
     * Hidden in initViews; the long-distance notice on this screen goes to foodAddressView
     * instead.
     */
    private TextView floodAddressView;//配送地址
    /**
     * Set by onPickContact so onActivityResult can write the picked contact's number into it; null
     * until the adapter asks for a contact.
     */
    private NewClearEdiText phoneEditText;
    /**
     * Shows submitData.long_distince_notice when the pre-order response carries one, and is hidden
     * otherwise.
     */
    private TextView foodAddressView;
    /**
     * 适配器
     */
    private SubmitOrderAdapter adapter;

    /**
     * Request codes for the screens started for a result; onActivityResult tells results apart by
     * them, and REQUEST_LOCATION also keys the location callback so onDestroy can remove it.
     */
    private static final int REQUEST_PICK_CONTACT = 0x1001;
    private static final int REQUEST_PAYMENT = 0x00;
    private static final int REQUEST_SUBMIT_PAY = 0x04;
    private static final int REQUEST_PASSWORD = 0x05;
    private static final int REQUEST_LOCATION = 0x06;
    private PriceSpanBuilder priceSpanBuilder;//价格格式化
    /**
     * Latest pre-order response, replaced on each successful pre-order and on error 20101; read by
     * buildCreateOrderBean, checkSubmitParams and the payment pickers. It is null until the first
     * response arrives.
     */
    private FMNetSubmit submitData;
    /**
     * Coupon sequence numbers taken from the last response by applyCoupons and sent again in every
     * refresh request built by buildSubmitOrderBean.
     */
    private String itemVoucherSeq;
    private String freshVoucherSeq;
    /**
     * Device coordinates stored as strings by the location callback; null until a location
     * arrives.
     */
    private String latitude;
    private String longitude;
    /**
     * Set by the FinishTagTask registered in loadData; onResume finishes the activity once it is
     * true.
     */
    private boolean paymentFinished = false;
    /*默认值为0，组装预下单和真正下单参数使用*/
    private String defaultString = "0";
    /**
     * Sent as is_remove_changed in refresh requests: "1" after the user chooses to submit despite
     * changed goods, and back to "0" after each successful pre-order.
     */
    private String isRemoveChanged = "0";
    private String accountBalanceUsed = "0";
    private String shoppingCardUsed = "0";

    /**
     * Starts this screen as a plain activity, without expecting a result back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RestaurantSubmitOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_restaurant_order;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.restaurant_submit_order_title);
    }

    /**
     * Shows a blocking loader and asks LocationManager for a location under REQUEST_LOCATION. The
     * first pre-order, submitOrder(false), is sent only when a non-null location arrives; with a
     * null location the loader is dismissed but no request is made, so the submit button stays
     * disabled.
     */
    private void requestLocation() {
        LoadingManager.getInstance().show(this, 0, false);

        try {
            LocationManager.getInstance().requestLocation(REQUEST_LOCATION, new LocationManager.LocationCallback<AMapLocation>() {
                @Override
                public void onLocation(AMapLocation location) {
                    LoadingManager.getInstance().dismiss(RestaurantSubmitOrderActivity.this, true);
                    if (location != null) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        submitOrder(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Records the page-view track event before the views are bound.
        Track track = new Track();
        track.setPage_id("99").setPage_col("100095").setTrack_type("1");
        TrackHelper.recordTrack(track);
        listView = (ListView) findViewById(R.id.lv_submit);
        floodAddressView = (TextView) findViewById(R.id.tv_flood_address);
        sumView = (TextView) findViewById(R.id.tv_sum);
        submitView = (TextView) findViewById(R.id.tv_submit);
        foodAddressView = (TextView) findViewById(R.id.tv_food_address);

        // The button stays disabled until refreshTotalPrice runs after a successful pre-order, so
        // a click can only happen once submitData is set.
        submitView.setOnClickListener(this);
        submitView.setEnabled(false);
        // The long-distance notice line starts visible; handleSubmitSuccess hides it when the
        // first response carries no notice.
        floodAddressView.setVisibility(View.GONE);
        foodAddressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The first pre-order waits on this location request; see requestLocation.
        requestLocation();

        // Registers a task under the tag PAYMENT_FINISH_TAG; when it finishes, the flag it sets
        // makes onResume close this page instead of showing the order form again.
        addTask(new FinishTagTask("PAYMENT_FINISH_TAG") {
            @Override
            public void onFinish() {
                super.onFinish();
                paymentFinished = true;
            }
        });
    }

    /**
     * Sends a pre-order request. With refresh false it reuses the shared bean from
     * getSubmitOrderBean and only stamps the coordinates onto it; with refresh true it builds a
     * new bean from the shared bean, the coupon fields and the adapter's current balance choices.
     * Both paths use the same callback, which shows and hides the loader around the request and
     * passes results to handleSubmitSuccess or handleSubmitError.
     */
    private void submitOrder(final boolean refresh) {
        SubmitOrderBean params;
        if (!refresh) {
            params = getSubmitOrderBean();
            params.lat ="" + latitude;
            params.lng = ""+longitude;
        } else {
            params = buildSubmitOrderBean();
        }
        OrderManager.getInstance().submitOrder(params, new ApiCallback() {

            @Override
            public void onFailed(int requestCode, int responseCode, String responseString, Object netBaseResultObj) {
                // The result object is cast to FMNetSubmit, so an error body must be of that type
                // or null.
                handleFailed(requestCode, responseCode, responseString, (FMNetSubmit) netBaseResultObj);
            }

            @Override
            public void onSucceed(int requestCode, Object netBaseResultObj) {
                handleSucceed(requestCode, (FMNetSubmit) netBaseResultObj);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingManager.getInstance().show(RestaurantSubmitOrderActivity.this, 0, false);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingManager.getInstance().dismiss(RestaurantSubmitOrderActivity.this, true);
            }

            // A null result is dropped after the base callback runs, leaving the page as it was.
            public void handleSucceed(int requestCode, FMNetSubmit result) {
                super.onSucceed(requestCode, result);

                if (result != null) {
                    handleSubmitSuccess(result);
                }
            }

            // Calls the base onFailed first, then maps the error code to a dialog or toast.
            public void handleFailed(int requestCode, int errorCode, String errorMsg, FMNetSubmit errorResult) {
                super.onFailed(requestCode, errorCode, errorMsg, errorResult);

                handleSubmitError(errorCode, errorMsg, errorResult);
            }
        });
    }

    /**
     * 处理提交的错误
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param errorResult 错误信息封装的实体
     */
    private void handleSubmitError(int errorCode, String errorMsg, FMNetSubmit errorResult) {
        // Routes server error codes: 20001 and 20002 to showCommodityError; 20006, 20007, 20103
        // and 20107 to the back-to-cart dialog; 20101 to the changed-goods dialogs; 20111 to the
        // order-limit dialog; 20113 to the reset hint. Any other code just shows its message as a
        // toast, and nothing at all when the message is null.
        switch (errorCode) {
            case 20001:
            case  20002:
                showCommodityError(errorMsg);
                break;
            case 20006:
            case 20007:
            case 20103:
            case 20107:
                showNormalException(errorMsg);
                break;
            case 20101:
                // 订单商品变动
                if (errorResult != null && errorResult.exception_info != null) {
                    // The error body replaces submitData so later requests and the dialogs use the
                    // server's updated order; without exception_info nothing happens and the old
                    // data stays.
                    submitData = errorResult;
                    handleSubmitException(errorResult.exception_info);
                }
                break;
            case 20111:
                showOrderLimit(errorMsg);
                break;
            case 20113:
                showHint(errorMsg);
                break;
            default:
                // 显示错误信息
                if(errorMsg != null){
                    ToastUtils.show(errorMsg);
                }
                break;
        }
    }

    /**
     * 处理成功的下单
     * @param result
     */
    private void handleSubmitSuccess(FMNetSubmit result) {
        // 保存结果数据
        submitData = result;
        // fast_time is saved only when the response has a non-empty goods list.
        if (!ObjectUtils.isEmpty(submitData.goods_list)) {
            OrderManager.getInstance().saveFastTime(submitData.goods_list.fast_time);
        }
        //处理订单的支付方式
        changePayCodeIfWechat();

        // The long-distance notice line is shown only when the response carries a notice.
        if(!ObjectUtils.isEmpty(submitData.long_distince_notice)){
            foodAddressView.setText(submitData.long_distince_notice);
            foodAddressView.setVisibility(View.VISIBLE);
        }else{
            foodAddressView.setVisibility(View.GONE);
        }

        // Copies address, coupons and pay code from the response into the shared bean, because
        // later refresh requests read addrId and pay_code from it and the voucher sequences from
        // the fields applyCoupons sets. Sections missing from the response leave the previous
        // values in place.
        SubmitOrderBean mOrderParams = getSubmitOrderBean();
        if (submitData.consignee_info != null) {
            mOrderParams.addrId = submitData.consignee_info.addrId;
        }

        applyCoupons(mOrderParams);

        if (submitData.order_pay != null) {
            mOrderParams.pay_code = submitData.order_pay.pay_code;
        }

        //弹出预计到达时间过期文案
        if (submitData.is_delivery_time_expire == 1) {
            // A flag of 1 opens the expired-time dialog, whose button resets the selectable items
            // and re-submits.
            showExpectedTimeInvalid(submitData.delivery_time_expire_desc);
        }

        //异常数据提示
        if (result.exception_info != null && !ObjectUtils.isEmpty(result.exception_info.ex_msg)) {
            ToastUtils.show(result.exception_info.ex_msg);
        }

        //重置是否要删除异常商品和购物卡使用金额
        isRemoveChanged = defaultString;
        // Resetting isRemoveChanged to "0" here means a "still submit" choice applies to one
        // refresh only.
        shoppingCardUsed = defaultString;

        // 设置适配器
        if (adapter == null) {
            // The adapter is created once, on the first successful response; later responses only
            // swap its data.
            initAdapter();
        } else {
            adapter.setData(submitData);
        }

        //刷新订单总金额
        refreshTotalPrice();
    }

    /**
     * 刷新订单的总金额
     */
    private void refreshTotalPrice() {
        // Enables the submit button whenever a response exists, even when the total amount is
        // missing and the sum text is left unchanged.
        if(submitData != null){
            submitView.setEnabled(true);
            if(submitData.amount != null && !ObjectUtils.isEmpty(submitData.amount.total_pay_amount)){
                final String price = submitData.amount.total_pay_amount;

                // A new builder is made on each refresh and kept in a field so the pre-draw
                // listener below can measure with it.
                priceSpanBuilder = new PriceSpanBuilder(this);
                sumView.setText(priceSpanBuilder.build(priceSpanBuilder.getSymbol()+" " + price, 0xFFC7063B, 3, 2));
                // Waits for the next layout pass so the view's measured width is known, then
                // rebuilds the text with the first size argument, trying 3, then 4, then 5, else
                // 6, whose measured width fits. Example: with a view width of 300 px, a width of
                // 320 for 3 and 280 for 4, the text is rebuilt with 4. The listener removes itself
                // first, so it runs once per refresh; returning true lets the frame draw.
                sumView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 按可用宽度选择能放下的字号
                        sumView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int w = priceSpanBuilder.measureWidth(sumView, 3, 2);
                        int maxTextWidth = sumView.getMeasuredWidth();
                        if (w <= maxTextWidth) {
                            sumView.setText(priceSpanBuilder.build(priceSpanBuilder.getSymbol() + " " + price, 0xFFC7063B, 3, 2));
                        } else if (priceSpanBuilder.measureWidth(sumView, 4, 2) <= maxTextWidth) {
                            sumView.setText(priceSpanBuilder.build(priceSpanBuilder.getSymbol() + " " + price, 0xFFC7063B, 4, 2));
                        } else if (priceSpanBuilder.measureWidth(sumView, 5, 2) <= maxTextWidth) {
                            sumView.setText(priceSpanBuilder.build(priceSpanBuilder.getSymbol() + " " + price, 0xFFC7063B, 5, 2));
                        } else {
                            sumView.setText(priceSpanBuilder.build(priceSpanBuilder.getSymbol() + " " + price, 0xFFC7063B, 6, 2));
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 设置优惠券
     * @param params
     */
    private void applyCoupons(SubmitOrderBean params) {
        // Shows the coupon alert toast and records the item and voucher coupon sequences in both
        // the fields and params; account balance and shopping card amounts from the response go
        // into params only. A missing amount section leaves everything untouched.
        if (submitData.amount != null) {
            if (submitData.amount.coupon_info != null) {
                String alert = submitData.amount.coupon_info.coupon_alert;
                if (!ObjectUtils.isEmpty(alert)) {
                    ToastUtils.show(alert);
                }

                SubmitAmount.Coupon itemCoupon = submitData.amount.coupon_info.item;
                if (itemCoupon != null) {
                    itemVoucherSeq = itemCoupon.seq;
                    params.item_voucher_seq = itemVoucherSeq;
                }

                SubmitAmount.Coupon freshCoupon = submitData.amount.coupon_info.voucher;
                if (freshCoupon != null) {
                    freshVoucherSeq = freshCoupon.seq;
                    params.fresh_voucher_seq = freshVoucherSeq;
                }
            }

            if (submitData.amount.account_balance != null) {
                params.account_balance_used = submitData.amount.account_balance.account_balance_used;
            }

            if (submitData.amount.shopping_card != null) {
                params.shopping_card_used = submitData.amount.shopping_card.shopping_card_used;
            }
        }
    }

    /**
     * 如果是微信支付则重置支付方式
     */
    private void changePayCodeIfWechat() {
        // 支付方式为微信时需要用户手动重新选择
        if (AppConfig.getInstance().isLogin()) {
            // Applies only to a logged-in user: a WeChat pay code from the server is replaced by
            // UNKNOWN with a "select pay type" label, so checkSubmitParams opens the payment list
            // on submit instead of creating the order.
            if (submitData.order_pay != null && submitData.order_pay.pay_code == PayCode.PAY_CODE_WECHAT.getCode()) {
                submitData.order_pay.pay_code = PayCode.UNKNOWN.getCode();
                submitData.order_pay.pay_name = getString(R.string.submit_select_pay_type);
            }
        }
    }

    private void initAdapter() {
        // The activity is both the context and the SubmitOrderListener that receives the adapter's
        // pick-contact, dinner-style, payment, refresh and balance callbacks.
        adapter = new SubmitOrderAdapter(this, this);
        adapter.setData(submitData);
        listView.setAdapter(adapter);
    }

    /**
     * 构建提交订单的请求参数
     * @return 请求参数
     */
    private SubmitOrderBean buildSubmitOrderBean() {
        // Builds a fresh bean instead of changing the shared one. Example: after the user sets the
        // balance used in the adapter to "20", a refresh sends account_balance_used "20" from the
        // adapter, while addrId, dinner style and pay code still come from the shared bean and the
        // voucher sequences from the last response.
        SubmitOrderBean params = new SubmitOrderBean();
        SubmitOrderBean mOrderParams = getSubmitOrderBean();
        params.lat = "" + latitude;
        params.lng = "" + longitude;
        // getShopInfo() is used directly, so a shop must already be known to LocationManager.
        params.store_id = LocationManager.getInstance().getShopInfo().shopId;
        params.addrId = mOrderParams.addrId;
        params.account_balance_used = getAccountBalanceUsed();
        params.shopping_card_used = getShoppingCardUsed();
        // The phone number comes from submitData, which onActivityResult updates after a contact
        // is picked.
        params.cell_phone = submitData.cell_phone;
        params.is_remove_changed = isRemoveChanged;
        params.item_voucher_seq = itemVoucherSeq;
        params.fresh_voucher_seq = freshVoucherSeq;
        params.dinner_style_type = mOrderParams.dinner_style_type;
        params.pay_code = mOrderParams.pay_code;
        return params;
    }

    /**
     * 获取用户使用的预存款余额
     * @return 预存款余额
     */
    private String getAccountBalanceUsed() {
        // Falls back to "0" before the adapter exists, that is, before the first successful
        // pre-order.
        return adapter != null ? adapter.getAccountBalanceUsed() : defaultString;
    }

    /**
     * 获取用户选择的购物卡余额
     * @return 用户选择的余额
     */
    private String getShoppingCardUsed() {
        return adapter != null ? adapter.getShoppingCardUsed() : defaultString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page once the payment finish task has fired.
        if (paymentFinished) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_submit:
                onSubmitClick();
                break;
        }
    }

    /**
     * 支付的点击事件
     */
    private void onSubmitClick() {
        // Builds create-order params from the last response, records the click track with the
        // dinner style as its position, then checks phone and pay code. A password is needed only
        // when the balance or card amount parses to more than zero: "12.50" gives 12.5 and asks
        // for a password, while "0", "0.00", null or unparsable text count as 0 and create the
        // order directly.
        CreateOrderBean params = buildCreateOrderBean();
        Track track = new Track();
        track.setPage_id("99").setPage_col("100102").setTrack_type("2").setCol_position(params.dinner_style_type);
        TrackHelper.recordTrack(track);
        params.type = 1;
        // canSubmit is not set in this class; when it is false the click does nothing after
        // tracking.
        if (canSubmit) {
            // 检查手机号和支付方式
            if (checkSubmitParams(params)) {
                double cardBalanceDouble = 0, accountBalanceDouble = 0;
                try {
                    accountBalanceDouble = Double.parseDouble(params.account_balance_used);
                } catch (Exception e) {
                }

                try {
                    cardBalanceDouble = Double.parseDouble(params.shopping_card_used);
                } catch (Exception e) {
                }

                // The password entered in the dialog comes back through onPayPasswordSet, which
                // builds its own params before creating the order.
                if (accountBalanceDouble > 0 || cardBalanceDouble > 0) {
                    // 如果使用了预存款或者购物卡的时候才需要输入密码
                    showPayPwdInput();
                } else {
                    submitCreateOrder(params);
                }
            }
        }
    }

    /**
     * 构建创建订单的请求参数
     * @return 请求参数
     */
    private CreateOrderBean buildCreateOrderBean() {
        // Pulls dinner style, phone, address, pay code, balance and card amounts from submitData;
        // sections missing from the response leave the bean's defaults.
        CreateOrderBean params = new CreateOrderBean();
        params.dinner_style_type = submitData.dinner_style;
        params.cell_phone = submitData.cell_phone;
        params.store_id = LocationManager.getInstance().getShopInfo().shopId;
        if (submitData != null) {
            if (submitData.consignee_info != null) {
                params.addrId = submitData.consignee_info.addrId;
            }
            if (submitData.order_pay != null) {
                params.pay_code = submitData.order_pay.pay_code;
            }

            if (submitData.amount != null) {
                SubmitAmount amount = submitData.amount;
                if (amount.account_balance != null) {
                    params.account_balance_used = amount.account_balance.account_balance_used;
                }

                if (amount.shopping_card != null) {
                    params.shopping_card_used = amount.shopping_card.shopping_card_used;
                }
            }
        }
        return params;
    }

    /**
     * 检查提交订单的信息
     * @param createOrderParams 提交的参数
     * @return 是否合法
     */
    private boolean checkSubmitParams(CreateOrderBean createOrderParams) {
        if (createOrderParams == null) {
            return false;
        }

        // The phone is read from submitData, not from the params, so a contact picked after the
        // last response is included. Example: "12345678901" has 11 characters, starts with 1 and
        // passes; "1234567890" fails the length check and shows the format warning.
        String phoneNum = ObjectUtils.isEmpty(submitData) ? "" : submitData.cell_phone;

        if (ObjectUtils.isEmpty(phoneNum)) {
            ToastUtils.showWarning(getString(R.string.submit_order_phone_null));
            return false;
        }
        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            ToastUtils.showWarning(getString(R.string.submit_order_phone_format));
            return false;
        }

        // An unknown pay code opens the payment list for this order with a new params copy and
        // REQUEST_SUBMIT_PAY, then returns false so onSubmitClick stops; the outcome comes back in
        // onActivityResult.
        if (createOrderParams.pay_code == PayCode.UNKNOWN.getCode()) {
            // 没有选择支付方式时打开支付列表
            CreateOrderBean params = buildCreateOrderBean();
            params.type = 1;
            PaymentListForSubmitPayActivity.start(this, submitData.amount.total_pay_amount, params, REQUEST_SUBMIT_PAY);
            return false;
        }
        return true;
    }

    @Override
    public void onPickContact(NewClearEdiText phoneEditText) {
        // Remembers which field to fill, then lets the user pick a contact; onActivityResult
        // writes the number back.
        this.phoneEditText = phoneEditText;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    @Override
    public void onDinnerStyleChanged(String dinnerStyle) {
        // Only the shared bean changes, so the new style takes effect on the next refresh request,
        // while buildCreateOrderBean still reads submitData.dinner_style.
        getSubmitOrderBean().dinner_style_type = dinnerStyle;
    }

    @Override
    public void onSelectPayment() {
        // Opens the payment list with the shop, address and total, using empty strings when these
        // are missing, and the current pay code; the chosen method comes back under
        // REQUEST_PAYMENT.
        if (submitData != null) {
            PaymentListForSubmitActivity.start(this, LocationManager.getInstance().getShopInfo().shopId, submitData.consignee_info != null ? submitData.consignee_info.addrId : "",
                    submitData.amount != null ? submitData.amount.total_pay_amount : "", getPayCode(), REQUEST_PAYMENT);
        }
    }

    @Override
    public void onRefreshOrder() {
        // Re-prices the order with the adapter's current selections.
        submitOrder(true);
    }

    @Override
    public void onBalanceChanged(SubmitAmount.BalanceInfo balanceInfo) {
        // An active balance triggers a refresh right away; otherwise the activation dialog is
        // shown, and closing it in any way also refreshes.
        if ("1".equals(balanceInfo.is_active)) {
            // 已开通
            submitOrder(true);
        } else {
            // 未开通
            showActivateDialog(balanceInfo.no_active_desc);
        }
    }

    /**
     * 1.处理未开通服务提示框
     *
     * @param content
     */
    private void showActivateDialog(String content) {
        // No dialog is shown for a null description. The dismiss listener fires however the dialog
        // closes, including after the positive button, so a refresh is sent both when going to
        // activate and when cancelling; a later result under REQUEST_PASSWORD refreshes again.
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .content(content)
                    .positiveText(R.string.submit_go_activate)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Dismissing before navigating fires the dismiss listener's refresh
                            // first.
                            dialog.dismiss();
                            goSetPayPassword();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            submitOrder(true);
                        }
                    }).show();
        }
    }

    /**
     * 2.开通服务
     */
    private void goSetPayPassword() {

        // Routes by the returned account settings: no pay password and a bound phone opens
        // SetPayPwdActivity with 0 and the phone; no pay password and no bound phone opens it with
        // 1; otherwise BindPhoneActivity is opened with is_set_payword and from extras. All three
        // report back under REQUEST_PASSWORD.
        ApiCallback mCallback = new ApiCallback() {
            @Override
            public void onSucceed(int requestCode, Object netBaseResultObj) {
                handleSettingSucceed(requestCode, (SettingBean) netBaseResultObj);
            }

            public void handleSettingSucceed(int requestCode, SettingBean resultObj) {
                super.onSucceed(requestCode, resultObj);
                if (resultObj != null) {
                    /**
                     * 未设置支付密码，已绑定手机号
                     * Go to SetPayPwdActivity
                     */
                    if ("0".equals(resultObj.isSetPayPassword) && !ObjectUtils.isEmpty(resultObj.bindPhone)) {
                        SetPayPwdActivity.start(RestaurantSubmitOrderActivity.this, REQUEST_PASSWORD, 0, resultObj.bindPhone, SetPayPwdActivity.SUBMIT_ORDER_SOURCE);
                        /**
                         * 未设置支付密码，未绑定手机号
                         * Go to SetPayPwdActivity
                         */
                    } else if ("0".equals(resultObj.isSetPayPassword) && ObjectUtils.isEmpty(resultObj.bindPhone)) {
                        SetPayPwdActivity.start(RestaurantSubmitOrderActivity.this, REQUEST_PASSWORD, 1, resultObj.bindPhone, SetPayPwdActivity.SUBMIT_ORDER_SOURCE);
                        /**
                         * 已设置支付密码
                         * Go to BindPhoneActivity
                         */
                    } else {
                        Bundle extras = new Bundle();
                        if ("0".equals(resultObj.isSetPayPassword)) {
                            extras.putInt("is_set_payword", 0);
                        } else {
                            extras.putInt("is_set_payword", 1);
                        }
                        extras.putString("from", BindPhoneActivity.EXTRA_FROM);
                        BindPhoneActivity.start(RestaurantSubmitOrderActivity.this, REQUEST_PASSWORD, extras);
                    }
                }
            }
        };

        // Hands the callback to the inherited handleSettingCallback.
        handleSettingCallback(mCallback);
    }

    /**
     * Reads the display name and phone number columns from the first row of the given contact URI
     * into a two-element array, name first; returns null when the query gives no cursor.
     */
    private String[] getContactInfo(Uri result) {
        String[] contacts = new String[2];
        ContentResolver reContentResolverol = getContentResolver();
        //查询联系人,获得联系人对象
        Cursor cursor = reContentResolverol.query(result, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();

            //查询联系人的姓名
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contacts[0] = name;
            //查询联系人的号码
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contacts[1] = phoneNumber;
            cursor.close();
        } else {
            return null;
        }
        return contacts;
    }

    private int getPayCode() {
        // Falls back to UNKNOWN when there is no response or no pay section yet.
        return submitData != null && submitData.order_pay != null ? submitData.order_pay.pay_code : PayCode.UNKNOWN.getCode();
    }

    /**
     * 清除掉适配器中已选择的项
     */
    private void clearAdapterSelection() {
        // Does nothing before the adapter exists.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    protected void onPayPasswordSet(String password) {
        super.onPayPasswordSet(password);
        // Rebuilds the params from submitData rather than reusing those from onSubmitClick, so
        // type 1 and the password are set here before the order is created.
        CreateOrderBean params = buildCreateOrderBean();
        params.type = 1;
        params.pay_pwd = password;
        submitCreateOrder(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Contact pick: reads HAS_PHONE_NUMBER and _ID from the chosen contact, and when the flag
        // is "1" looks up phone rows whose CONTACT_ID matches and takes the first number. It goes
        // both to the edit field and to submitData.cell_phone, which buildSubmitOrderBean and
        // checkSubmitParams read; if no row matches, both become empty.
        if (requestCode == REQUEST_PICK_CONTACT && data != null) {
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if (cursor.moveToFirst()) {
                // 取得联系人信息
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String PhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                if (phoneNo.equalsIgnoreCase("1")) {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{PhoneNumber}, null);
                    String mPhone = "";
                    if (phones.moveToNext()) {
                        mPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phoneEditText.getmEdittext().setText(mPhone);
                    submitData.cell_phone = mPhone;
                    phones.close();
                }
            }
        } else if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK && data != null) {
            // Payment picker result: the chosen pay code is written to the shared bean, and the
            // order is re-priced even when no PaymentInfo was returned.
            PaymentInfo paymentInfo = (PaymentInfo) data.getSerializableExtra("payment");

            if (getSubmitOrderBean() != null && paymentInfo != null) {
                getSubmitOrderBean().pay_code = paymentInfo.pay_code;
            }
            submitOrder(true);
        } else if (requestCode == REQUEST_SUBMIT_PAY && data != null) {
            // 需要重新提交订单
            String dialogType = data.getStringExtra("dialog");
            if ("commodity_changed".equals(dialogType)) {
                // 商品有变动
                SubmitExceptionInfo exceptionInfo = (SubmitExceptionInfo) data.getSerializableExtra("exception");
                SubmitOrderBean orderParams = getSubmitOrderBean();
                orderParams.pay_code = data.getIntExtra("payCode", PayCode.UNKNOWN.getCode());
                handleSubmitException(exceptionInfo);
            } else if ("expected_time_invalid".equals(dialogType)) {
                String msg = data.getStringExtra("content");
                showExpectedTimeInvalid(msg);
            } else if ("normal_exception".equals(dialogType)) {
                // 一般异常情况
                String msg = data.getStringExtra("content");
                showNormalException(msg);
            } else if ("black_list".equals(dialogType)) {
                // 用户在黑名单内，不能下单
                String msg = data.getStringExtra("content");
                showBlackList(msg);
            } else if ("address_failed".equals(dialogType)) {
                String msg = data.getStringExtra("content");
                SubmitOrderBean orderParams = getSubmitOrderBean();
                orderParams.pay_code = data.getIntExtra("payCode", PayCode.UNKNOWN.getCode());
                showAddressFailed(msg);
            } else if ("order_limit".equals(dialogType)) {
                // 订单超限
                String errorMessage = data.getStringExtra("content");
                showOrderLimit(errorMessage);
            }
        }
        // Checked separately from the chain above. Either result re-prices the order; only success
        // first clears the adapter's selected items.
        if (requestCode == REQUEST_PASSWORD) {
            if (resultCode == RESULT_OK) {
                // 设置成功
                clearAdapterSelection();
                submitOrder(true);
            } else {
                // 设置失败或用户取消
                submitOrder(true);
            }
        }
    }

    /**
     * 按下时点在输入框以外则隐藏软键盘
     * @param ev 事件来源
     * @return 是否消费事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down, hides the keyboard when an EditText has focus and the touch falls
        // outside it, then dispatches normally. Other actions go to the window first and fall back
        // to onTouchEvent if no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断键盘是否需要隐藏
     * @param v 触摸事件的 view
     * @param ev 触摸事件
     * @return 是否需要隐藏键盘
     */
    public boolean shouldHideKeyboard(View v, MotionEvent ev) {
        // Compares the touch point with the focused field's bounds in window coordinates; the
        // comparisons are strict, so a touch exactly on an edge counts as outside. Example: a
        // field at left 10, top 100, 200 wide and 40 high spans x 10 to 210 and y 100 to 140; a
        // touch at (50, 120) keeps the keyboard, one at (50, 200) hides it. A null or non-EditText
        // focus never hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     * @param token token
     */
    private void hideKeyboard(IBinder token) {
        // A null token is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 预计达到时间不符合条件
     */
    @Override
    protected void showExpectedTimeInvalid(String msg) {
        super.showExpectedTimeInvalid(msg);
        // Nothing is shown for a null message. The dialog cannot be cancelled; its button marks
        // every SelectableItem for reset, scrolling the list to each in turn so it ends on the
        // last one, then re-submits.
        if (msg != null) {
            // 修改时间后再次下单
            new MaterialDialog.Builder(this).content(msg)
                    .positiveText(R.string.submit_modify_time)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            if (adapter != null) {
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i) instanceof SelectableItem) {
                                        SelectableItem item = (SelectableItem) adapter.getItem(i);
                                        listView.setSelection(i);
                                        item.setNeedReset(true);
                                    }
                                }
                            }
                            submitOrder(true);
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * 显示异常商品，点击确定删除异常商品
     */
    @Override
    protected void handleSubmitException(SubmitExceptionInfo exceptionInfo) {
        super.handleSubmitException(exceptionInfo);
        // Needs a goods list: with hasGoodsRemain "1" the user may still submit, otherwise only
        // going back to the cart is offered.
        if (exceptionInfo != null && exceptionInfo.exception_goods_list != null) {
            if ("1".equals(exceptionInfo.hasGoodsRemain)) {
                // 还有商品剩余
                showStillSubmitDialog(exceptionInfo);
            } else {
                // 没有商品剩余了
                showBackToCartDialog(exceptionInfo);
            }
        }
    }

    /**
     * Non-cancellable dialog listing the changed goods, with one button that returns through the
     * base class's back(). Taps on list rows do nothing; the show listener sets the title size and
     * a transparent row selector.
     */
    private void showBackToCartDialog(SubmitExceptionInfo exceptionInfo) {
        if (exceptionInfo.ex_msg != null && exceptionInfo.exception_goods_list != null) {
            new MaterialDialog.Builder(this)
                    .title(exceptionInfo.ex_msg)
                    .adapter(new ExceptionGoodsAdapter(this, exceptionInfo.exception_goods_list), new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence charSequence) {

                        }
                    })
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(16);
                            ListView listView = materialDialog.getListView();
                            if (listView != null) {
                                listView.setSelector(android.R.color.transparent);
                            }
                        }
                    })
                    .negativeText(R.string.submit_back_to_cart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            RestaurantSubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Same list dialog with a second button: choosing to still submit sets isRemoveChanged to "1"
     * and re-prices, so the next request asks to remove the changed goods; handleSubmitSuccess
     * then resets the flag to "0".
     */
    private void showStillSubmitDialog(SubmitExceptionInfo exceptionInfo) {
        if (exceptionInfo.ex_msg != null && exceptionInfo.exception_goods_list != null) {
            new MaterialDialog.Builder(this)
                    .title(exceptionInfo.ex_msg)
                    .adapter(new ExceptionGoodsAdapter(this, exceptionInfo.exception_goods_list), new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence charSequence) {

                        }
                    })
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            MaterialDialog materialDialog = (MaterialDialog) dialog;
                            materialDialog.getTitleView().setTextSize(16);
                            ListView listView = materialDialog.getListView();
                            if (listView != null) {
                                listView.setSelector(android.R.color.transparent);
                            }
                        }
                    })
                    .negativeText(R.string.submit_back_to_cart)
                    .positiveText(R.string.submit_still_submit)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            isRemoveChanged = "1";
                            submitOrder(true);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            RestaurantSubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * 一般异常
     */
    @Override
    protected void showNormalException(String msg) {
        // Non-cancellable dialog whose only button goes back to the cart through the base class's
        // back().
        super.showNormalException(msg);
        if (msg != null) {
            // 返回购物车
            new MaterialDialog.Builder(this).content(msg)
                    .positiveText(R.string.submit_back_to_cart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            RestaurantSubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * 用户不能下单
     */
    @Override
    protected void showBlackList(String msg) {
        // Blocked users get a non-cancellable dialog that goes back on confirm.
        super.showBlackList(msg);
        if (msg != null) {
            // 确认后返回
            new MaterialDialog.Builder(this).content(msg)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            RestaurantSubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * 地址异常
     */
    @Override
    protected void showAddressFailed(String msg) {
        // This dialog can be cancelled; only the confirm button re-submits, using any pay code
        // copied in onActivityResult.
        super.showAddressFailed(msg);
        if (msg != null) {
            // 重新提交订单
            new MaterialDialog.Builder(this).content(msg)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            submitOrder(true);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void showOrderLimit(String error) {
        // Shows a titled dialog that goes back on confirm; it can be cancelled, which leaves the
        // user on this page.
        super.showOrderLimit(error);
        if (error != null) {
            // 订单超限，确认后返回
            new MaterialDialog.Builder(this)
                    .title(R.string.hint)
                    .content(error)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            RestaurantSubmitOrderActivity.super.back();
                        }
                    })
                    .show();
        }
    }

    /**
     * 显示提示，确认后重置已选择的项并重新提交订单
     *
     * @param error 显示的异常信息
     */
    @Override
    protected void showHint(String error) {
        // Like showExpectedTimeInvalid but without scrolling: marks every SelectableItem for reset
        // and re-submits; the base method is not called here.
        if (error != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.hint)
                    .content(error)
                    .positiveText(R.string.i_known)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            if (adapter != null) {
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i) instanceof SelectableItem) {
                                        SelectableItem item = (SelectableItem) adapter.getItem(i);
                                        item.setNeedReset(true);
                                    }
                                }
                            }
                            submitOrder(true);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location callback registered under REQUEST_LOCATION so a late location
        // result does not call submitOrder after the activity is destroyed.
        LocationManager.getInstance().removeCallback(REQUEST_LOCATION);
    }
}

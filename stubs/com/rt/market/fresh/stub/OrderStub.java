/*
 * 替身：订单与支付的后台接口（下单、优惠券、支付方式与支付、订单列表与详情、取消、退款、物流、客服电话）。
 * 订单由用户购物车中勾选的商品生成（读购物车替身 CartStub 的状态），收货地址取自地址替身 AddressStub；
 * 订单、退款单都放在内存里，每个回答都由请求、数据文件（goods.json、order.json）和这些状态算出。
 * 支付渠道的支付结果经由渠道的通知（accountPayNotify）回到这里。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OrderStub {

    // 订单状态，与 App 的 StatusInfo.type 一致
    static final int UNPAID = 0;
    static final int WAIT_SEND = 1;
    static final int TRADE_SUCCESS = 3;
    static final int CANCELLED = -1;

    // 支付方式（与支付模块 PayCode 一致）
    static final int PAY_CASHCARD = 14;
    static final int PAY_WECHAT = 27;

    /** 订单号 → 订单 */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** 退款单号 → 退款单 */
    private static final Map<String, JSONObject> REFUNDS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 100);

    private static final JSONObject GOODS = StubServer.data("goods");
    private static final JSONObject RULES = StubServer.data("order");

    private OrderStub() {
    }

    public static void register(HttpServer server) {
        final String notifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/accountPayNotify";
        StubServer.json(server, "accountDetails", OrderStub::details);
        StubServer.json(server, "accountCreateOrder", OrderStub::create);
        StubServer.json(server, "accountGetVoucherList", OrderStub::voucherList);
        StubServer.json(server, "accountVoucherSelect", OrderStub::voucherSelect);
        StubServer.json(server, "accountPaymentList", OrderStub::paymentList);
        StubServer.json(server, "accountPay", p -> pay(p, notifyUrl));
        StubServer.json(server, "accountPayNotify", OrderStub::payNotify);
        StubServer.json(server, "accountPaySuc", OrderStub::paySuccess);
        StubServer.json(server, "shareInfo", OrderStub::shareInfo);
        StubServer.json(server, "orderList", OrderStub::orderList);
        StubServer.json(server, "orderDetail", p -> orderDetail(order(p, p.getString("id"))));
        StubServer.json(server, "orderCancel", OrderStub::cancel);
        StubServer.json(server, "orderCancellationRequest", OrderStub::refundRequest);
        StubServer.json(server, "orderCancellationApplywhole", p -> refundApply(p, null));
        StubServer.json(server, "orderCancellationApply", p -> refundApply(p, p.getString("oId")));
        StubServer.json(server, "refundList", OrderStub::refundList);
        StubServer.json(server, "refundDetail", p -> refundDetail(refund(p, p.getString("id"))));
        StubServer.json(server, "refundDetailGood", OrderStub::refundDetailGood);
        StubServer.json(server, "fnOrderList", OrderStub::fnOrderList);
        StubServer.json(server, "fnOrderDetail", OrderStub::fnOrderDetail);
        StubServer.json(server, "fnOrderShipDetail", OrderStub::fnShipDetail);
        StubServer.json(server, "storePhone", OrderStub::storePhone);
    }

    /** 订单的商品行 {"sku","count"}：供购物车替身的"再次购买"把它们加回购物车。 */
    public static List<JSONObject> orderItems(String user, String orderId) {
        JSONObject order = ORDERS.get(orderId);
        List<JSONObject> items = new ArrayList<>();
        if (order != null && order.getString("user").equals(user)) {
            for (JSONObject line : lines(order)) {
                if (line.getIntValue("gift") == 0) {
                    items.add(new JSONObject().fluentPut("sku", line.getString("sku")).fluentPut("count", line.getIntValue("count")));
                }
            }
        }
        return items;
    }

    /** 门店送达、交易成功（配送系统不在替身里，由测试代它调用）：已支付的订单进入待评价列表（type 4）。 */
    public static void deliver(String orderId) {
        JSONObject order = ORDERS.get(orderId);
        if (order != null && order.getIntValue("status") == WAIT_SEND) {
            order.put("status", TRADE_SUCCESS);
        }
    }

    // ---------- 下单 ----------

    /** 下单准备：购物车中勾选的商品、收货地址、配送时间、优惠券、支付方式和金额。 */
    static Object details(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<JSONObject> lines = cartLines(user);
        JSONObject address = address(user, p.getString("addrId"));
        BigDecimal goodsTotal = goodsTotal(lines);
        List<String> vouchers = p.getJSONArray("vouchers") == null && !"1".equals(p.getString("revoke_default_voucher"))
                ? bestVoucher(lines) : usableVouchers(lines, strings(p.getJSONArray("vouchers")));
        BigDecimal discount = discount(vouchers);
        BigDecimal freight = freight(goodsTotal);

        JSONObject submit = new JSONObject(true);
        JSONObject consignee = new JSONObject(true);
        if (address == null) {
            consignee.put("consignee_type", "0");
            consignee.put("addrId", "");
        } else {
            consignee.put("consignee_type", "1");
            consignee.put("addrId", address.getString("addrId"));
            consignee.put("name", address.getString("name"));
            consignee.put("cellPhone", address.getString("phone"));
            consignee.put("consignee_desc", address.getString("address"));
            consignee.put("address_dec", "送至：" + address.getString("address"));
        }
        submit.put("consignee_info", consignee);

        JSONObject goodsList = new JSONObject(true);
        JSONArray main = new JSONArray();
        for (JSONObject line : lines) {
            main.add(new JSONObject(true).fluentPut("rowid", line.getString("sku"))
                    .fluentPut("sm_name", line.getString("name")).fluentPut("sm_pic", line.getString("img"))
                    .fluentPut("qty", line.getString("count")).fluentPut("view_price", "¥" + line.getString("price"))
                    .fluentPut("specificate", line.getString("unit")));
        }
        goodsList.put("main", main);
        goodsList.put("amount", new JSONObject(true).fluentPut("total_prices", money(goodsTotal))
                .fluentPut("freight_desc", "¥" + money(freight))
                .fluentPut("amount_free_freight_desc", freight.signum() == 0 ? "" :
                        "再买¥" + money(freeThreshold().subtract(goodsTotal)) + "免运费"));
        submit.put("goods_list", goodsList);
        submit.put("set_time_list", timeSlots());
        submit.put("is_delivery_time_expire", 0);

        JSONObject amount = new JSONObject(true);
        JSONObject coupon = new JSONObject(true);
        List<String> usable = usableVouchers(lines, allVoucherIds());
        coupon.put("coupon_type", usable.isEmpty() ? "0" : "1");
        coupon.put("coupon_desc", vouchers.isEmpty() ? (usable.isEmpty() ? "无可用优惠券" : usable.size() + "张可用")
                : "-¥" + money(discount));
        coupon.put("vouchers", vouchers);
        amount.put("coupon", coupon);
        // 会员的购物卡与余额（充值所得，存在会员中心替身）：先卡后余额，可用至应付金额，请求带 *_used 时选用
        BigDecimal cardCanUse = CenterStub.cardBalance(user).min(payable(goodsTotal, discount, freight));
        BigDecimal cardUsed = used(p.getString("shopping_card_used"), cardCanUse);
        BigDecimal canUse = CenterStub.balance(user).min(payable(goodsTotal, discount, freight).subtract(cardUsed));
        BigDecimal balanceUsed = used(p.getString("account_balance_used"), canUse);
        amount.put("account_balance", new JSONObject(true)
                .fluentPut("account_balance_type", canUse.signum() == 0 ? "0" : balanceUsed.signum() > 0 ? "2" : "1")
                .fluentPut("account_balance_desc", canUse.signum() == 0 ? "无可用余额" : "可用余额¥" + money(canUse))
                .fluentPut("account_balance_used", money(balanceUsed)).fluentPut("account_balance_can_use", money(canUse))
                .fluentPut("is_active", AccountStub.payPassword(user) != null ? "1" : "0")
                .fluentPut("no_active_desc", "使用余额需先设置支付密码"));
        amount.put("shopping_card", new JSONObject(true)
                .fluentPut("shopping_card_type", cardCanUse.signum() == 0 ? "0" : cardUsed.signum() > 0 ? "3" : "2")
                .fluentPut("shopping_card_desc", cardCanUse.signum() == 0 ? "无可用购物卡" : "可用购物卡¥" + money(cardCanUse))
                .fluentPut("shopping_card_used", money(cardUsed)).fluentPut("shopping_card_can_use", money(cardCanUse)));
        amount.put("total_pay_amount", money(payable(goodsTotal, discount, freight).subtract(cardUsed).subtract(balanceUsed)));
        submit.put("amount", amount);

        // 未选支付方式时默认列表中的第一种；余额付清时为余额支付
        JSONObject payment = payment(p.getIntValue("pay_code"));
        if (payment == null) {
            payment = RULES.getJSONArray("payments").getJSONObject(0);
        }
        if (balanceUsed.add(cardUsed).signum() > 0 && balanceUsed.add(cardUsed).compareTo(payable(goodsTotal, discount, freight)) == 0) {
            payment = new JSONObject().fluentPut("pay_code", PAY_CASHCARD).fluentPut("name", "余额支付");
        }
        submit.put("order_pay", new JSONObject(true).fluentPut("pay_code", payment.getIntValue("pay_code"))
                .fluentPut("pay_name", payment.getString("name")).fluentPut("is_pay", "1"));
        return submit;
    }

    /** 创建订单：按购物车中勾选的商品生成待支付订单，并把它们移出购物车。 */
    static Object create(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String addrId = p.getString("addrId");
        if (addrId == null || addrId.isEmpty()) {
            throw new StubServer.Fail(20104, "请选择收货地址");
        }
        JSONObject address = address(user, addrId);
        if (address == null) {
            throw new StubServer.Fail(20104, "收货地址不存在，请重新选择");
        }
        List<JSONObject> lines = cartLines(user);
        JSONObject time = p.getJSONObject("delivery_time");
        if (time == null || !validSlot(time.getString("delivery_day"), time.getString("delivery_time"))) {
            throw new StubServer.Fail(20000, "您选择的配送时间已失效，请重新选择");
        }
        int payCode = p.getIntValue("pay_code");
        if (payment(payCode) == null && payCode != PAY_CASHCARD) {
            throw new StubServer.Fail(20105, "请选择支付方式");
        }
        List<String> vouchers = usableVouchers(lines, strings(p.getJSONArray("vouchers")));
        BigDecimal goodsTotal = goodsTotal(lines);
        BigDecimal discount = discount(vouchers);
        BigDecimal freight = freight(goodsTotal);
        // 用购物卡或余额时核对支付密码；余额支付（14）须由卡与余额付清
        BigDecimal cardUsed = used(p.getString("shopping_card_used"), CenterStub.cardBalance(user).min(payable(goodsTotal, discount, freight)));
        BigDecimal balanceUsed = used(p.getString("account_balance_used"),
                CenterStub.balance(user).min(payable(goodsTotal, discount, freight).subtract(cardUsed)));
        if (balanceUsed.add(cardUsed).signum() > 0) {
            String password = AccountStub.payPassword(user);
            if (password == null) {
                throw new StubServer.Fail(20003, "使用余额需先设置支付密码");
            }
            if (!password.equals(p.getString("pay_pwd"))) {
                throw new StubServer.Fail(20004, "支付密码错误，请重新输入");
            }
        }
        if (payCode == PAY_CASHCARD && balanceUsed.add(cardUsed).compareTo(payable(goodsTotal, discount, freight)) != 0) {
            throw new StubServer.Fail(20105, "余额不足，请选择其他支付方式");
        }

        JSONObject order = new JSONObject(true);
        String orderId = String.valueOf(SEQ.incrementAndGet());
        order.put("orderId", orderId);
        order.put("user", user);
        order.put("storeId", p.getString("store_id"));
        order.put("status", payCode == PAY_CASHCARD ? WAIT_SEND : UNPAID);
        order.put("payCode", payCode);
        order.put("createdAt", System.currentTimeMillis());
        if (payCode == PAY_CASHCARD) {
            order.put("paidAt", System.currentTimeMillis());
        }
        order.put("address", address);
        order.put("deliveryDay", time.getString("delivery_day"));
        order.put("deliveryTime", time.getString("delivery_time"));
        order.put("items", lines);
        order.put("vouchers", vouchers);
        CenterStub.useCoupons(user, vouchers);
        order.put("goodsTotal", money(goodsTotal));
        order.put("discount", money(discount));
        order.put("freight", money(freight));
        order.put("totalPay", money(payable(goodsTotal, discount, freight)));
        order.put("balancePaid", money(balanceUsed.add(cardUsed)));
        ORDERS.put(orderId, order);
        if (cardUsed.signum() > 0) {
            CenterStub.takeCards(user, orderId, cardUsed);
        }
        if (balanceUsed.signum() > 0) {
            CenterStub.takeBalance(user, orderId, balanceUsed);
        }
        if (payCode == PAY_CASHCARD) AccountStub.recordPurchase(order);

        Set<String> skus = new LinkedHashSet<>();
        for (JSONObject line : lines) {
            skus.add(line.getString("sku"));
        }
        CartStub.removeItems(user, skus);
        return new JSONObject(true).fluentPut("orderId", orderId);
    }

    // ---------- 优惠券 ----------

    static Object voucherList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<JSONObject> lines = cartLines(user);
        List<String> usable = usableVouchers(lines, allVoucherIds());
        JSONArray able = new JSONArray();
        JSONArray disable = new JSONArray();
        for (Object o : GOODS.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            JSONObject info = new JSONObject(true);
            info.put("voucherId", c.getString("voucherId"));
            info.put("discount", "¥" + c.getString("amount"));
            info.put("voucherType", c.containsKey("category") ? "1" : "0");
            info.put("validTime", c.getString("startTime") + " 至 " + c.getString("endTime"));
            info.put("limitProduct", c.containsKey("category") ? "限" + categoryName(c.getString("category")) + "类商品" : "全场通用");
            info.put("storeScope", "全部门店可用");
            info.put("doorsillDesc", "满" + c.getString("threshold") + "元可用");
            info.put("activityDesc", c.getString("name"));
            if (usable.contains(c.getString("voucherId"))) {
                able.add(info);
            } else {
                info.put("unableUseReason", "所选商品未满" + c.getString("threshold") + "元");
                disable.add(info);
            }
        }
        return new JSONObject(true).fluentPut("ableUseCount", String.valueOf(able.size()))
                .fluentPut("disableUseCount", String.valueOf(disable.size()))
                .fluentPut("ableUse", able).fluentPut("disableUse", disable)
                .fluentPut("hideVouchers", new JSONObject());
    }

    /** 选择优惠券：同类券互斥，所选不可用时给出原因并保留可用的那张。 */
    static Object voucherSelect(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<String> selected = strings(p.getJSONArray("vouchers"));
        List<String> usable = usableVouchers(cartLines(user), selected);
        JSONObject answer = new JSONObject(true).fluentPut("hideVouchers", new JSONObject());
        if (usable.size() != selected.size()) {
            answer.put("errDesc", "所选优惠券不能同时使用");
            answer.put("voucher", usable.isEmpty() ? "" : usable.get(0));
        }
        return answer;
    }

    // ---------- 支付 ----------

    static Object paymentList(JSONObject p) throws StubServer.Fail {
        StubServer.user(p);
        String orderId = p.getString("orderId");
        String total = orderId == null || orderId.isEmpty() ? p.getString("real_pay_amount")
                : toPay(order(p, orderId));
        JSONArray list = new JSONArray();
        for (Object o : RULES.getJSONArray("payments")) {
            JSONObject pay = (JSONObject) o;
            list.add(new JSONObject(true).fluentPut("pay_code", pay.getIntValue("pay_code"))
                    .fluentPut("name", pay.getString("name")).fluentPut("notice", pay.getString("notice"))
                    .fluentPut("sortId", pay.getString("sortId")).fluentPut("desc", "").fluentPut("logo", ""));
        }
        return new JSONObject(true).fluentPut("total_price", total).fluentPut("paymentList", list);
    }

    /** 发起支付：给支付渠道的支付参数，支付结果由渠道通知到 notifyUrl。 */
    static Object pay(JSONObject p, String notifyUrl) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("id"));
        int payCode = p.getIntValue("payType");
        if (order.getIntValue("status") == CANCELLED) {
            throw new StubServer.Fail(3001, "订单已取消，不能支付");
        }
        if (order.getIntValue("status") != UNPAID) {
            throw new StubServer.Fail(3002, "订单已支付");
        }
        if (payment(payCode) == null) {
            throw new StubServer.Fail(3003, "不支持的支付方式");
        }
        order.put("payCode", payCode);
        String orderId = order.getString("orderId");
        JSONObject data = new JSONObject(true);
        data.put("pay_info", "out_trade_no=" + orderId + "&total_amount=" + toPay(order)
                + "&subject=" + "欧尚生鲜订单" + orderId + "&notify_url=" + notifyUrl);
        if (payCode == PAY_WECHAT) {
            JSONObject wechat = RULES.getJSONObject("wechat");
            String nonce = Long.toHexString(SEQ.incrementAndGet());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("appid", wechat.getString("appid"));
            data.put("partnerid", wechat.getString("partnerid"));
            data.put("prepayid", "wx" + orderId + timestamp);
            data.put("noncestr", nonce);
            data.put("timestamp", timestamp);
            data.put("sign", Integer.toHexString((orderId + nonce + timestamp).hashCode()).toUpperCase());
        }
        return data;
    }

    /** 支付渠道的支付结果通知。 */
    static Object payNotify(JSONObject p) throws StubServer.Fail {
        JSONObject order = ORDERS.get(p.getString("out_trade_no"));
        if (order == null) {
            throw new StubServer.Fail(3004, "订单不存在");
        }
        if ("TRADE_SUCCESS".equals(p.getString("trade_status")) && order.getIntValue("status") == UNPAID) {
            order.put("status", WAIT_SEND);
            order.put("paidAt", System.currentTimeMillis());
            AccountStub.recordPurchase(order);
        }
        return null;
    }

    static Object paySuccess(JSONObject p) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("id"));
        JSONObject answer = new JSONObject(true);
        boolean paid = order.getIntValue("status") == WAIT_SEND;
        answer.put("statusInfo", new JSONObject(true).fluentPut("type", order.getIntValue("status"))
                .fluentPut("value", paid ? "支付成功" : statusName(order.getIntValue("status")))
                .fluentPut("notice", paid ? "预计" + deliveryText(order) + "送达" : ""));
        answer.put("userInfo", userInfo(order));
        // 第一项：key 为订单金额，value 为实付金额
        JSONArray desc = new JSONArray();
        desc.add(priceRow("¥" + order.getString("totalPay"), paid ? order.getString("totalPay") : "0.00", "#c7063b"));
        answer.put("descInfo", desc);
        JSONArray btns = new JSONArray();
        btns.add(button(6, "查看订单"));
        btns.add(button(7, "返回首页"));
        answer.put("btns", btns);
        JSONArray goodIds = new JSONArray();
        for (JSONObject line : lines(order)) {
            goodIds.add(line.getString("sku"));
        }
        answer.put("goodIds", goodIds);
        return answer;
    }

    /** 分享活动：订单参与的活动（数据中没有分享活动时 isActive 为 0）。 */
    static Object shareInfo(JSONObject p) throws StubServer.Fail {
        order(p, p.getString("id"));
        JSONArray shares = RULES.getJSONArray("shares");
        return new JSONObject(true).fluentPut("isActive", shares == null || shares.isEmpty() ? 0 : 1)
                .fluentPut("count", 0);
    }

    // ---------- 订单列表与详情 ----------

    /** type：0 全部、1 待付款、2 待发货、3 待收货、4 待评价（交易成功且未评价）；index 为从 1 起的条目位置，每页 size 条。 */
    static Object orderList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        int type = p.getIntValue("type");
        List<String> only = strings(p.getJSONArray("orders"));
        List<JSONObject> mine = userOrders(user);
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject order : mine) {
            if ((type == 0 || order.getIntValue("status") == type - 1)
                    && !(type == 4 && CenterStub.COMMENTS.containsKey(order.getString("orderId")))
                    && (only.isEmpty() || only.contains(order.getString("orderId")))) {
                matched.add(order);
            }
        }
        JSONArray orders = new JSONArray();
        for (JSONObject order : page(matched, p)) {
            orders.add(listOrder(order));
        }
        JSONArray dots = new JSONArray();
        for (int t = 1; t <= 3; t++) {
            int n = 0;
            for (JSONObject order : mine) {
                n += order.getIntValue("status") == t - 1 ? 1 : 0;
            }
            dots.add(new JSONObject(true).fluentPut("type", t).fluentPut("number", n));
        }
        return new JSONObject(true).fluentPut("index", Math.max(1, p.getIntValue("index")))
                .fluentPut("count", pages(matched.size(), p)).fluentPut("orders", orders).fluentPut("orderTotal", dots);
    }

    static JSONObject orderDetail(JSONObject order) {
        JSONObject detail = new JSONObject(true);
        int status = order.getIntValue("status");
        detail.put("orderId", order.getString("orderId"));
        detail.put("totalPay", order.getString("totalPay"));
        JSONArray prices = new JSONArray();
        prices.add(priceRow("商品金额", "¥" + order.getString("goodsTotal"), "#333333"));
        prices.add(priceRow("运费", "+¥" + order.getString("freight"), "#333333"));
        prices.add(priceRow("优惠券", "-¥" + order.getString("discount"), "#333333"));
        prices.add(priceRow(status == UNPAID ? "应付金额" : "实付金额", "¥" + order.getString("totalPay"), "#c7063b"));
        detail.put("priceInfo", prices);
        detail.put("goods", goods(order, true));
        detail.put("btns", buttons(order, true));
        detail.put("deliverInfo", deliveryText(order));
        JSONArray info = new JSONArray();
        info.add("订单编号：" + order.getString("orderId"));
        info.add("下单时间：" + time(order.getLongValue("createdAt")));
        if (order.containsKey("paidAt")) {
            info.add("支付方式：" + payName(order.getIntValue("payCode")));
            info.add("支付时间：" + time(order.getLongValue("paidAt")));
        }
        detail.put("orderInfo", info);
        detail.put("userInfo", userInfo(order));
        detail.put("statusInfo", statusInfo(order));
        detail.put("isShowRed", 0);
        detail.put("payType", 0);
        return detail;
    }

    /** 取消待支付的订单。 */
    static Object cancel(JSONObject p) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("id"));
        if (order.getIntValue("status") != UNPAID) {
            throw new StubServer.Fail(3005, order.getIntValue("status") == CANCELLED ? "订单已取消" : "订单已支付，不能取消");
        }
        order.put("status", CANCELLED);
        order.put("cancelledAt", System.currentTimeMillis());
        return null;
    }

    // ---------- 退款 ----------

    /** 申请退款前的信息：可退商品、退款原因（整单时先选原因）。 */
    static Object refundRequest(JSONObject p) throws StubServer.Fail {
        JSONObject order = refundable(p);
        String goodId = p.getString("goodId");
        JSONObject answer = new JSONObject(true);
        answer.put("waveTime", goodId == null || goodId.isEmpty() ? RULES.getLongValue("refund_wave_days") : 0);
        JSONArray goods = new JSONArray();
        JSONArray amounts = new JSONArray();
        for (JSONObject g : goods(order, false)) {
            if (goodId == null || goodId.isEmpty() || g.getString("oId").equals(p.getString("oId"))) {
                goods.add(g);
            }
        }
        if (goodId != null && !goodId.isEmpty()) {
            JSONObject line = line(order, p.getString("oId"));
            for (int n = 1; n <= line.getIntValue("count"); n++) {
                amounts.add(new JSONObject(true).fluentPut("key", n)
                        .fluentPut("value", money(new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(n)))));
            }
        }
        answer.put("goods", goods);
        answer.put("amounts", amounts);
        JSONArray reasons = new JSONArray();
        JSONArray texts = RULES.getJSONArray("refund_reasons");
        for (int i = 0; i < texts.size(); i++) {
            reasons.add(new JSONObject(true).fluentPut("key", i + 1).fluentPut("value", texts.getString(i)));
        }
        answer.put("reasons", reasons);
        return answer;
    }

    /** 提交退款申请：oId 为空时整单退款，否则退该商品行的 num 件。 */
    static Object refundApply(JSONObject p, String oId) throws StubServer.Fail {
        JSONObject order = refundable(p);
        int reason = p.getIntValue("reason");
        JSONArray texts = RULES.getJSONArray("refund_reasons");
        if (reason < 1 || reason > texts.size()) {
            throw new StubServer.Fail(3006, "请选择退款原因");
        }
        BigDecimal amount;
        int num = 0;
        if (oId == null) {
            amount = new BigDecimal(order.getString("totalPay"));
        } else {
            JSONObject line = line(order, oId);
            num = p.getIntValue("num");
            if (num < 1 || num > line.getIntValue("count")) {
                throw new StubServer.Fail(3007, "退款数量不正确");
            }
            amount = new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(num));
        }
        JSONObject refund = new JSONObject(true);
        String refundId = "R" + SEQ.incrementAndGet();
        refund.put("refundId", refundId);
        refund.put("orderId", order.getString("orderId"));
        refund.put("user", order.getString("user"));
        refund.put("oId", oId);
        refund.put("num", num);
        refund.put("reason", texts.getString(reason - 1));
        refund.put("desc", p.getString("desc"));
        refund.put("amount", money(amount));
        refund.put("createdAt", System.currentTimeMillis());
        REFUNDS.put(refundId, refund);
        return refundDetail(refund);
    }

    static Object refundList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject filter = p.getJSONObject("order");
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject refund : REFUNDS.values()) {
            if (refund.getString("user").equals(user) && (filter == null
                    || (filter.getString("id").equals(refund.getString("orderId"))
                    && (filter.getString("oId") == null || filter.getString("oId").equals(refund.getString("oId")))))) {
                matched.add(refund);
            }
        }
        matched.sort((a, b) -> Long.compare(b.getLongValue("createdAt"), a.getLongValue("createdAt")));
        JSONArray orders = new JSONArray();
        for (JSONObject refund : page(matched, p)) {
            JSONObject order = ORDERS.get(refund.getString("orderId"));
            JSONObject item = new JSONObject(true);
            item.put("orderId", refund.getString("refundId"));
            item.put("price", refund.getString("amount"));
            item.put("totalPay", refund.getString("amount"));
            item.put("notice", "申请时间：" + time(refund.getLongValue("createdAt")));
            JSONArray goods = new JSONArray();
            for (JSONObject g : goods(order, false)) {
                if (refund.getString("oId") == null || g.getString("oId").equals(refund.getString("oId"))) {
                    goods.add(g);
                }
            }
            item.put("goods", goods);
            item.put("btns", new JSONArray());
            item.put("statusInfo", new JSONObject(true).fluentPut("type", 0).fluentPut("value", "退款审核中")
                    .fluentPut("color", "#c7063b"));
            orders.add(item);
        }
        return new JSONObject(true).fluentPut("index", Math.max(1, p.getIntValue("index")))
                .fluentPut("count", pages(matched.size(), p)).fluentPut("orders", orders);
    }

    static JSONObject refundDetail(JSONObject refund) {
        JSONObject detail = new JSONObject(true);
        detail.put("refundId", refund.getString("refundId"));
        detail.put("statusInfo", new JSONObject(true).fluentPut("type", 0).fluentPut("value", "退款审核中")
                .fluentPut("notice", "预计" + RULES.getIntValue("refund_wave_days") + "个工作日内处理完成"));
        JSONArray btns = new JSONArray();
        btns.add(button(12, "退款单列表"));
        detail.put("btns", btns);
        JSONArray desc = new JSONArray();
        desc.add("退款编号：" + refund.getString("refundId"));
        desc.add("退款原因：" + refund.getString("reason"));
        desc.add("申请时间：" + time(refund.getLongValue("createdAt")));
        detail.put("descInfo", desc);
        detail.put("priceInfo", new JSONObject(true).fluentPut("totalPrice", refund.getString("amount"))
                .fluentPut("realPay", refund.getString("amount")).fluentPut("cardReturn", "0.00")
                .fluentPut("balanceReturn", "0.00"));
        return detail;
    }

    /** 某个商品行的退款单。 */
    static Object refundDetailGood(JSONObject p) throws StubServer.Fail {
        order(p, p.getString("id"));
        for (JSONObject refund : REFUNDS.values()) {
            if (refund.getString("orderId").equals(p.getString("id")) && p.getString("oId") != null
                    && p.getString("oId").equals(refund.getString("oId"))) {
                return refundDetail(refund);
            }
        }
        throw new StubServer.Fail(3008, "该商品没有退款申请");
    }

    // ---------- 历史订单（包裹视图）与物流 ----------

    static Object fnOrderList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<JSONObject> mine = userOrders(user);
        JSONArray list = new JSONArray();
        for (JSONObject order : page(mine, p)) {
            list.add(fnOrder(order));
        }
        return new JSONObject(true).fluentPut("totalPageCount", pages(mine.size(), p))
                .fluentPut("orderList", list).fluentPut("orderOperateTip", "")
                .fluentPut("customerServicePhone", store(mine.isEmpty() ? null : mine.get(0).getString("storeId"))
                        .getString("phone"));
    }

    static Object fnOrderDetail(JSONObject p) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("id"));
        JSONObject fn = fnOrder(order);
        JSONObject detail = new JSONObject(true);
        detail.put("orderId", fn.getString("orderId"));
        detail.put("orderTime", fn.getString("orderTime"));
        detail.put("payment", fn.get("payment"));
        detail.put("dsList", fn.get("dsList"));
        detail.put("pay_code", order.getIntValue("payCode"));
        JSONObject address = order.getJSONObject("address");
        detail.put("consignee", new JSONObject(true).fluentPut("addrId", address.getString("addrId"))
                .fluentPut("name", address.getString("name")).fluentPut("addr", address.getString("address"))
                .fluentPut("province", address.getString("province")).fluentPut("city", address.getString("city"))
                .fluentPut("area", address.getString("area")).fluentPut("tel", address.getString("phone"))
                .fluentPut("mask_telphone", address.getString("phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        boolean unpaid = order.getIntValue("status") == UNPAID;
        detail.put("payList", new JSONObject(true)
                .fluentPut("orderAmount", payDetail("订单金额", 1, order.getString("totalPay")))
                .fluentPut("amount", payDetail("商品金额", 1, order.getString("goodsTotal")))
                .fluentPut("shipFee", payDetail("运费", 1, order.getString("freight")))
                .fluentPut("priceInfo", new JSONArray().fluentAdd(payDetail("优惠券", 0, order.getString("discount"))))
                .fluentPut("needPay", payDetail(unpaid ? "应付金额" : "实付金额", 0, order.getString("totalPay"))));
        detail.put("isCancel", unpaid ? 1 : 0);
        long limit = order.getLongValue("createdAt") + RULES.getLongValue("pay_limit_minutes") * 60000L
                - System.currentTimeMillis();
        detail.put("payBar", new JSONObject(true).fluentPut("can_pay", unpaid ? 1 : 0)
                .fluentPut("basic_pay_bar", "¥" + order.getString("totalPay"))
                .fluentPut("top_pay_bar", unpaid ? "应付金额" : "实付金额")
                .fluentPut("pay_limit_content", unpaid ? "请尽快完成支付" : "")
                .fluentPut("pay_limit", unpaid ? Math.max(0, limit) : 0));
        return new JSONObject(true).fluentPut("orderDetail", detail)
                .fluentPut("customerServicePhone", store(order.getString("storeId")).getString("phone"));
    }

    /** 历史订单详情的一行金额 {plus, name, price, msg} */
    private static JSONObject payDetail(String name, int plus, String price) {
        return new JSONObject(true).fluentPut("plus", plus).fluentPut("name", name).fluentPut("price", price).fluentPut("msg", "");
    }

    /** 包裹物流：由订单的下单、支付、取消时刻得出的物流节点。 */
    static Object fnShipDetail(JSONObject p) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("orderId"));
        JSONArray ships = new JSONArray();
        String site = store(order.getString("storeId")).getString("shopName");
        ships.add(ship("您的订单已提交，等待付款", site, order.getLongValue("createdAt"), 1));
        if (order.containsKey("paidAt")) {
            ships.add(ship("您的订单已付款，门店正在拣货，预计" + deliveryText(order) + "送达", site,
                    order.getLongValue("paidAt"), 2));
        }
        if (order.containsKey("cancelledAt")) {
            ships.add(ship("您的订单已取消", site, order.getLongValue("cancelledAt"), 5));
        }
        java.util.Collections.reverse(ships);
        JSONArray links = new JSONArray();
        links.add(new JSONObject(true).fluentPut("orderId", order.getString("orderId"))
                .fluentPut("subOrdersId", order.getString("orderId") + "-1").fluentPut("dsNo", 1)
                .fluentPut("waybillNumber", order.getString("orderId")));
        return new JSONObject(true).fluentPut("shipList", ships).fluentPut("status", fnStatus(order))
                .fluentPut("vondorName", site).fluentPut("expInfoNo", order.getString("orderId"))
                .fluentPut("expInfoName", "门店配送").fluentPut("shipDsLink", links);
    }

    /** 门店客服电话：服务时间内给电话，否则给服务时间提示。 */
    static Object storePhone(JSONObject p) {
        JSONObject store = store(p.getString("storeCode"));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        JSONArray hours = RULES.getJSONArray("service_hours");
        boolean inService = hour >= hours.getIntValue(0) && hour < hours.getIntValue(1);
        return new JSONObject(true).fluentPut("isServiceTime", inService ? 1 : 0)
                .fluentPut("serviceTip", RULES.getString("service_tip")).fluentPut("phone", store.getString("phone"));
    }

    // ---------- 订单的各个视图 ----------

    private static JSONObject listOrder(JSONObject order) {
        JSONObject item = new JSONObject(true);
        item.put("orderId", order.getString("orderId"));
        item.put("price", order.getString("totalPay"));
        item.put("totalPay", order.getString("totalPay"));
        item.put("notice", order.getIntValue("status") == UNPAID
                ? "请在" + RULES.getIntValue("pay_limit_minutes") + "分钟内完成支付" : "下单时间：" + time(order.getLongValue("createdAt")));
        item.put("payType", 0);
        item.put("goods", goods(order, false));
        item.put("btns", buttons(order, false));
        item.put("statusInfo", statusInfo(order));
        return item;
    }

    private static List<JSONObject> goods(JSONObject order, boolean detail) {
        List<JSONObject> goods = new ArrayList<>();
        int status = order.getIntValue("status");
        for (JSONObject line : lines(order)) {
            JSONObject g = new JSONObject(true);
            g.put("goodId", line.getString("sku"));
            g.put("oId", line.getString("oId"));
            g.put("title", line.getString("name"));
            g.put("img", line.getString("img"));
            g.put("norms", line.getString("unit"));
            g.put("unitPrice", "¥" + line.getString("price"));
            g.put("price", "¥" + money(new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("count")))));
            g.put("amount", "x" + line.getIntValue("count"));
            g.put("kind", line.getIntValue("gift") == 1 ? 3 : 1);
            JSONArray btns = new JSONArray();
            if (detail && status == WAIT_SEND && line.getIntValue("gift") == 0 && refundOf(order.getString("orderId"), line.getString("oId")) == null) {
                btns.add(button(8, "申请退款"));
            }
            g.put("btns", btns);
            JSONObject refund = refundOf(order.getString("orderId"), line.getString("oId"));
            if (refund != null) {
                g.put("notice", new JSONObject(true).fluentPut("type", 1).fluentPut("value", "退款审核中")
                        .fluentPut("clickContent", "查看退款"));
            }
            goods.add(g);
        }
        return goods;
    }

    private static JSONArray buttons(JSONObject order, boolean detail) {
        JSONArray btns = new JSONArray();
        switch (order.getIntValue("status")) {
            case UNPAID:
                btns.add(button(2, "取消订单"));
                btns.add(button(1, "去支付"));
                break;
            case WAIT_SEND:
                btns.add(button(4, "联系门店").fluentPut("href", order.getString("storeId")));
                if (detail && refundOf(order.getString("orderId"), null) == null) {
                    btns.add(button(8, "申请退款"));
                }
                btns.add(button(3, "再次购买"));
                break;
            default:
                btns.add(button(3, "再次购买"));
                break;
        }
        return btns;
    }

    private static JSONObject button(int type, String value) {
        boolean main = type == 1;
        return new JSONObject(true).fluentPut("type", type).fluentPut("value", value)
                .fluentPut("bgColor", main ? "#c7063b" : "#ffffff").fluentPut("edgeColor", main ? "#c7063b" : "#999999")
                .fluentPut("textColor", main ? "#ffffff" : "#333333").fluentPut("href", "");
    }

    private static JSONObject statusInfo(JSONObject order) {
        int status = order.getIntValue("status");
        JSONObject info = new JSONObject(true).fluentPut("type", status).fluentPut("value", statusName(status))
                .fluentPut("color", "#c7063b");
        if (status == WAIT_SEND) {
            JSONArray steps = new JSONArray();
            steps.add(new JSONObject(true).fluentPut("node", "已下单").fluentPut("status", 1)
                    .fluentPut("value", time(order.getLongValue("createdAt"))));
            steps.add(new JSONObject(true).fluentPut("node", "已支付").fluentPut("status", 1)
                    .fluentPut("value", time(order.getLongValue("paidAt"))));
            steps.add(new JSONObject(true).fluentPut("node", "配送中").fluentPut("status", 0));
            steps.add(new JSONObject(true).fluentPut("node", "已送达").fluentPut("status", 0)
                    .fluentPut("notice", deliveryText(order)));
            info.put("unFinishInfo", new JSONObject(true).fluentPut("steps", steps)
                    .fluentPut("deliverNotice", "预计" + deliveryText(order) + "送达"));
        } else {
            info.put("finishInfo", new JSONObject(true).fluentPut("type", status == CANCELLED ? 5 : 6)
                    .fluentPut("value", statusName(status))
                    .fluentPut("notice", status == UNPAID ? "请在" + RULES.getIntValue("pay_limit_minutes") + "分钟内完成支付" : ""));
        }
        return info;
    }

    private static JSONObject fnOrder(JSONObject order) {
        JSONObject fn = new JSONObject(true);
        String orderId = order.getString("orderId");
        fn.put("orderId", orderId);
        fn.put("ogNo", orderId);
        fn.put("orderTime", time(order.getLongValue("createdAt")));
        fn.put("totalPay", order.getString("totalPay"));
        int count = 0;
        JSONArray products = new JSONArray();
        JSONArray items = new JSONArray();
        for (JSONObject line : lines(order)) {
            count += line.getIntValue("count");
            JSONObject product = new JSONObject(true).fluentPut("id", line.getString("oId"))
                    .fluentPut("sm_name", line.getString("name")).fluentPut("itname", line.getString("name"))
                    .fluentPut("sm_pic", line.getString("img")).fluentPut("it_pic", line.getString("img")).fluentPut("sm_price", line.getString("price"))
                    .fluentPut("sm_seq", line.getString("sku")).fluentPut("qty", line.getIntValue("count"))
                    .fluentPut("specificate", line.getString("unit"));
            products.add(product);
            JSONArray main = new JSONArray();
            main.add(product);
            items.add(new JSONObject(true).fluentPut("main", new JSONObject(true)
                    .fluentPut("sm_seq", line.getString("sku")).fluentPut("sm_name", line.getString("name"))
                    .fluentPut("it_pic", line.getString("img")).fluentPut("sm_pic", line.getString("img"))
                    .fluentPut("specificate", line.getString("unit")).fluentPut("qty", line.getIntValue("count")))
                    .fluentPut("productMain", main));
        }
        fn.put("totalCount", count);
        fn.put("goodsCount", lines(order).size());
        fn.put("packageCount", 1);
        fn.put("payment", new JSONObject(true).fluentPut("pay_code", order.getIntValue("payCode"))
                .fluentPut("name", payName(order.getIntValue("payCode"))));
        if (order.getIntValue("status") == UNPAID) {
            fn.put("payBar", new JSONObject(true).fluentPut("can_pay", 1)
                    .fluentPut("basic_pay_bar", "应付金额：¥" + order.getString("totalPay")));
        }
        JSONObject ds = new JSONObject(true);
        int status = fnStatus(order);
        ds.put("ds_no", 1);
        ds.put("status", status);
        ds.put("status_name", statusName(order.getIntValue("status")));
        ds.put("subOrdersId", orderId + "-1");
        ds.put("goodsCount", count);
        ds.put("ds_totalCount", count);
        ds.put("mList", items);
        ds.put("deliver_msg", "预计" + deliveryText(order) + "送达");
        if (order.containsKey("paidAt")) {
            ds.put("new_ship_msg", "您的订单已付款，门店正在拣货");
            ds.put("new_ship_msg_dt", time(order.getLongValue("paidAt")));
            JSONArray ops = new JSONArray();
            ops.add(new JSONObject(true).fluentPut("type", 2).fluentPut("title", "查看物流"));
            ds.put("operationList", ops);
        }
        JSONArray dsList = new JSONArray();
        dsList.add(ds);
        fn.put("dsList", dsList);
        return fn;
    }

    /** 包裹状态：1 待付款、2 待发货、5 用户取消 */
    private static int fnStatus(JSONObject order) {
        switch (order.getIntValue("status")) {
            case UNPAID:
                return 1;
            case WAIT_SEND:
                return 2;
            default:
                return 5;
        }
    }

    private static JSONObject ship(String desc, String site, long at, int state) {
        return new JSONObject(true).fluentPut("shipDesc", desc).fluentPut("shipSite", site)
                .fluentPut("shipTime", time(at)).fluentPut("shipState", state);
    }

    private static JSONObject userInfo(JSONObject order) {
        JSONObject address = order.getJSONObject("address");
        return new JSONObject(true).fluentPut("name", address.getString("name"))
                .fluentPut("mobile", address.getString("phone")).fluentPut("address", address.getString("address"));
    }

    private static JSONObject priceRow(String key, String value, String color) {
        return new JSONObject(true).fluentPut("key", key).fluentPut("value", value).fluentPut("color", color);
    }

    private static String statusName(int status) {
        switch (status) {
            case UNPAID:
                return "待付款";
            case WAIT_SEND:
                return "待发货";
            case TRADE_SUCCESS:
                return "交易成功";
            default:
                return "已取消";
        }
    }

    // ---------- 状态 ----------

    /** 请求用户的订单；不存在或不属于该用户时报错。 */
    private static JSONObject order(JSONObject p, String orderId) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject order = orderId == null ? null : ORDERS.get(orderId);
        if (order == null || !order.getString("user").equals(user)) {
            throw new StubServer.Fail(3004, "订单不存在");
        }
        return order;
    }

    private static JSONObject refund(JSONObject p, String refundId) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject refund = refundId == null ? null : REFUNDS.get(refundId);
        if (refund == null || !refund.getString("user").equals(user)) {
            throw new StubServer.Fail(3008, "退款单不存在");
        }
        return refund;
    }

    /** 可申请退款的订单：已支付（待发货）。 */
    private static JSONObject refundable(JSONObject p) throws StubServer.Fail {
        JSONObject order = order(p, p.getString("id"));
        if (order.getIntValue("status") != WAIT_SEND) {
            throw new StubServer.Fail(3009, "该订单不能申请退款");
        }
        String oId = p.getString("oId");
        if (refundOf(order.getString("orderId"), oId == null || oId.isEmpty() ? null : oId) != null) {
            throw new StubServer.Fail(3010, "已申请过退款");
        }
        return order;
    }

    private static JSONObject refundOf(String orderId, String oId) {
        for (JSONObject refund : REFUNDS.values()) {
            if (refund.getString("orderId").equals(orderId)
                    && (refund.getString("oId") == null || refund.getString("oId").equals(oId))) {
                return refund;
            }
        }
        return null;
    }

    /** 用户某一状态的订单（新的在前）：会员首页据此计数、预览 */
    static List<JSONObject> ordersOf(String user, int status) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : userOrders(user)) {
            if (order.getIntValue("status") == status) {
                found.add(order);
            }
        }
        return found;
    }

    static List<JSONObject> userOrders(String user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : ORDERS.values()) {
            if (order.getString("user").equals(user)) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("createdAt"), a.getLongValue("createdAt")));
        return mine;
    }

    private static List<JSONObject> lines(JSONObject order) {
        List<JSONObject> lines = new ArrayList<>();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            lines.add(items.getJSONObject(i).fluentPut("oId", order.getString("orderId") + "-" + (i + 1)));
        }
        return lines;
    }

    private static JSONObject line(JSONObject order, String oId) throws StubServer.Fail {
        for (JSONObject line : lines(order)) {
            if (line.getString("oId").equals(oId)) {
                return line;
            }
        }
        throw new StubServer.Fail(3011, "订单中没有该商品");
    }

    /** 从 1 起的条目位置 index 开始的 size 条。 */
    private static <T> List<T> page(List<T> all, JSONObject p) {
        int size = p.getIntValue("size") > 0 ? p.getIntValue("size") : 10;
        int from = Math.max(1, p.getIntValue("index")) - 1;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int pages(int total, JSONObject p) {
        int size = p.getIntValue("size") > 0 ? p.getIntValue("size") : 10;
        return (total + size - 1) / size;
    }

    // ---------- 购物车、地址（其他领域的替身） ----------

    /** 购物车中勾选的商品，按数据文件补全名称、价格和图片；购物车为空时报错。 */
    private static List<JSONObject> cartLines(String user) throws StubServer.Fail {
        List<JSONObject> lines = new ArrayList<>();
        for (Map<String, Object> item : CartStub.checkedItems(user)) {
            JSONObject product = product(String.valueOf(item.get("sku")));
            int count = Integer.parseInt(String.valueOf(item.get("count")));
            if (product != null && count > 0) {
                lines.add(new JSONObject(true).fluentPut("sku", product.getString("sku"))
                        .fluentPut("name", product.getString("name")).fluentPut("price", product.getString("price"))
                        .fluentPut("unit", product.getString("unit")).fluentPut("img", product.getString("img"))
                        .fluentPut("count", count));
            }
        }
        if (lines.isEmpty()) {
            throw new StubServer.Fail(20103, "购物车中没有选中的商品");
        }
        for (Map<String, Object> gift : CartStub.gifts(user)) {
            JSONObject product = product(String.valueOf(gift.get("sku")));
            lines.add(new JSONObject(true).fluentPut("sku", product.getString("sku"))
                    .fluentPut("name", product.getString("name")).fluentPut("price", "0.00")
                    .fluentPut("unit", product.getString("unit")).fluentPut("img", product.getString("img"))
                    .fluentPut("count", gift.get("count")).fluentPut("gift", 1));
        }
        return lines;
    }

    /** 用户的收货地址 {"addrId","name","phone","address"}；addrId 为空时取默认地址，没有时为 null。 */
    private static JSONObject address(String user, String addrId) {
        return AddressStub.address(user, addrId);
    }

    // ---------- 数据与金额 ----------

    private static JSONObject product(String sku) {
        for (Object o : GOODS.getJSONArray("products")) {
            if (((JSONObject) o).getString("sku").equals(sku)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject store(String storeId) {
        JSONArray stores = GOODS.getJSONArray("stores");
        for (Object o : stores) {
            if (((JSONObject) o).getString("shopId").equals(storeId)) {
                return (JSONObject) o;
            }
        }
        return stores.getJSONObject(0);
    }

    private static String categoryName(String id) {
        for (Object o : GOODS.getJSONArray("categories")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    private static JSONObject payment(int payCode) {
        for (Object o : RULES.getJSONArray("payments")) {
            if (((JSONObject) o).getIntValue("pay_code") == payCode) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String payName(int payCode) {
        JSONObject payment = payment(payCode);
        return payment != null ? payment.getString("name") : payCode == PAY_CASHCARD ? "储值卡" : "";
    }

    private static BigDecimal goodsTotal(List<JSONObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            total = total.add(new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("count"))));
        }
        return total;
    }

    /** 券门槛按券适用的商品计：有 category 的券只算该大类下的商品。 */
    private static BigDecimal scopeTotal(List<JSONObject> lines, JSONObject coupon) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            String category = product(line.getString("sku")).getString("category");
            if (!coupon.containsKey("category") || category.startsWith(coupon.getString("category"))) {
                total = total.add(new BigDecimal(line.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("count"))));
            }
        }
        return total;
    }

    private static JSONObject coupon(String voucherId) {
        for (Object o : GOODS.getJSONArray("coupons")) {
            if (((JSONObject) o).getString("voucherId").equals(voucherId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static List<String> allVoucherIds() {
        List<String> ids = new ArrayList<>();
        for (Object o : GOODS.getJSONArray("coupons")) {
            ids.add(((JSONObject) o).getString("voucherId"));
        }
        return ids;
    }

    /** 选中的券中可用的：达到门槛，且同类（全场券/品类券）只用一张。 */
    private static List<String> usableVouchers(List<JSONObject> lines, List<String> selected) {
        List<String> usable = new ArrayList<>();
        Set<String> types = new LinkedHashSet<>();
        for (String id : selected) {
            JSONObject coupon = coupon(id);
            if (coupon != null && scopeTotal(lines, coupon).compareTo(new BigDecimal(coupon.getString("threshold"))) >= 0
                    && types.add(coupon.containsKey("category") ? "1" : "0")) {
                usable.add(id);
            }
        }
        return usable;
    }

    /** 默认选用：可用券中优惠最多的一张。 */
    private static List<String> bestVoucher(List<JSONObject> lines) {
        List<String> best = new ArrayList<>();
        BigDecimal most = BigDecimal.ZERO;
        for (String id : usableVouchers(lines, allVoucherIds())) {
            BigDecimal amount = new BigDecimal(coupon(id).getString("amount"));
            if (amount.compareTo(most) > 0) {
                most = amount;
                best.clear();
                best.add(id);
            }
        }
        return best;
    }

    private static BigDecimal discount(List<String> vouchers) {
        BigDecimal discount = BigDecimal.ZERO;
        for (String id : vouchers) {
            discount = discount.add(new BigDecimal(coupon(id).getString("amount")));
        }
        return discount;
    }

    private static BigDecimal freeThreshold() {
        return CartStub.freeFreight();
    }

    private static BigDecimal freight(BigDecimal goodsTotal) {
        return CartStub.freight(goodsTotal);
    }

    /** 除去已用购物卡与余额后还要经支付渠道付的金额 */
    private static String toPay(JSONObject order) {
        return money(new BigDecimal(order.getString("totalPay")).subtract(new BigDecimal(order.getString("balancePaid") == null ? "0" : order.getString("balancePaid"))));
    }

    /** 请求选用的购物卡或余额：请求的 *_used 大于 0 时用可用的全部，否则不用 */
    private static BigDecimal used(String asked, BigDecimal canUse) {
        return asked != null && asked.matches("\\d+(\\.\\d+)?") && new BigDecimal(asked).signum() > 0 ? canUse : BigDecimal.ZERO;
    }

    private static BigDecimal payable(BigDecimal goodsTotal, BigDecimal discount, BigDecimal freight) {
        return goodsTotal.subtract(discount).max(BigDecimal.ZERO).add(freight);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 配送时间：从明天起的 delivery_days 天，每天的时段。date 回传给下单接口，day 用于显示。 */
    private static JSONArray timeSlots() {
        JSONArray days = new JSONArray();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < RULES.getIntValue("delivery_days"); i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date date = calendar.getTime();
            days.add(new JSONObject(true).fluentPut("date", new SimpleDateFormat("yyyy-MM-dd").format(date))
                    .fluentPut("day", new SimpleDateFormat("M月d日").format(date))
                    .fluentPut("times", RULES.getJSONArray("delivery_times")));
        }
        return days;
    }

    private static boolean validSlot(String day, String time) {
        for (Object o : timeSlots()) {
            JSONObject slot = (JSONObject) o;
            if (slot.getString("date").equals(day) && slot.getJSONArray("times").contains(time)) {
                return true;
            }
        }
        return false;
    }

    private static String deliveryText(JSONObject order) {
        return order.getString("deliveryDay") + " " + order.getString("deliveryTime");
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }
}

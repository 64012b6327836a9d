/*
 * 替身：会员中心的后台接口（wirelessAPI 的会员首页、优惠券、余额、购物卡/礼品卡充值、意见反馈、资料修改、设置、门店、
 * 上传图片、退出登录）无法获得，这是它们在本机替身服务器上的实现。数据来自 goods.json（优惠券、兑换码、门店）与
 * center.json（礼品卡、反馈类型、关于），每个用户的优惠券、购物卡、余额流水、资料与反馈记在内存里，回答都由请求和这些状态算出。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CenterStub {

    /** 余额列表为空时的错误码：回答仍带上页面链接与可用余额 */
    static final int EMPTY_BALANCE = 3006;

    /** 用户 → 已领取的优惠券（SingleCoupon 的字段，另有 used 标记） */
    static final Map<String, List<JSONObject>> COUPONS = new ConcurrentHashMap<>();
    /** 用户 → 已绑定的购物卡（SingleCard 的字段） */
    static final Map<String, List<JSONObject>> CARDS = new ConcurrentHashMap<>();
    /** 购物卡号 → 流水（SingleCardDetail 的字段） */
    static final Map<String, List<JSONObject>> CARD_HISTORY = new ConcurrentHashMap<>();
    /** 用户 → 余额流水（Balance 的字段） */
    static final Map<String, List<JSONObject>> BALANCE = new ConcurrentHashMap<>();
    /** 用户 → 资料（nickName、headPortrait） */
    static final Map<String, JSONObject> PROFILES = new ConcurrentHashMap<>();
    /** 用户 → 提交的反馈 */
    static final Map<String, List<JSONObject>> FEEDBACKS = new ConcurrentHashMap<>();
    /** 已兑换的兑换码（每个用户一次）、已使用的礼品卡卡密（每张卡一次） */
    static final Map<String, String> USED_CODES = new ConcurrentHashMap<>();
    /** 上传的图片：编号 → 内容 */
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    /** 订单号 → 提交的评价（CommentDetailBean 的字段） */
    static final Map<String, JSONObject> COMMENTS = new ConcurrentHashMap<>();
    /** 用户 → 绑定的会员卡（卡号、门店）；没有时用由用户名算出的电子卡 */
    static final Map<String, JSONObject> MEMBER_CARDS = new ConcurrentHashMap<>();

    private CenterStub() {
    }

    public static void register(HttpServer server) {
        StubServer.json(server, "miscMemberIndex", CenterStub::memberIndex);
        StubServer.json(server, "voucherGetMyVoucherlist", CenterStub::voucherList);
        StubServer.json(server, "cardValidateOrRechargeCard", CenterStub::exchangeCoupon);
        raw(server, "cardValidateCard", CenterStub::validateCard);
        StubServer.json(server, "cardCardRecharge", CenterStub::recharge);
        StubServer.json(server, "cardGetCardDetail", CenterStub::cardList);
        StubServer.json(server, "getCardHistory", CenterStub::cardHistory);
        raw(server, "remainderList", CenterStub::balanceList);
        StubServer.json(server, "remainderDetail", CenterStub::balanceDetail);
        StubServer.json(server, "checkActivation", p -> {
            String user = StubServer.user(p);
            JSONObject body = new JSONObject();
            // 0：已激活；1：未设置支付密码
            body.put("code", hasPassword(user, "payPassword") ? 0 : 1);
            return body;
        });
        StubServer.json(server, "feedbackFeedbackType", p -> {
            JSONObject body = new JSONObject();
            body.put("list", StubServer.data("center").getJSONArray("feedbackTypes"));
            return body;
        });
        StubServer.json(server, "feedbackaddFeedback", CenterStub::addFeedback);
        StubServer.json(server, "miscUpdateMemberInfo", CenterStub::updateMemberInfo);
        StubServer.json(server, "setIndex", p -> {
            String user = StubServer.user(p);
            JSONObject body = new JSONObject();
            body.put("bindPhone", mask(phoneOf(user)));
            body.put("isSetLoginPassword", hasPassword(user, "password") ? "1" : "0");
            body.put("isSetPayPassword", hasPassword(user, "payPassword") ? "1" : "0");
            return body;
        });
        StubServer.json(server, "setGetShare", p -> {
            JSONObject about = StubServer.data("center").getJSONObject("about");
            JSONObject body = new JSONObject();
            body.put("aboutFresh", obj("desc", about.getString("desc"), "url", base() + about.getString("url")));
            body.put("merchantInformation", obj("desc", about.getString("merchant"), "url", base() + about.getString("merchantUrl")));
            body.put("share_url", base() + about.getString("url"));
            body.put("share_title", "欧尚生鲜");
            body.put("share_msg", about.getString("desc"));
            return body;
        });
        StubServer.json(server, "memCardMemberCardInfo", p -> {
            String user = StubServer.user(p);
            String number = MEMBER_CARDS.containsKey(user) ? MEMBER_CARDS.get(user).getString("cardNumber") : cardNumber(user);
            JSONObject body = new JSONObject();
            body.put("isBind", 1);
            // 门店的会员专区：3 促销活动，4 整版打印商品，其余为两排会员专享文字
            JSONObject show = StubServer.data("center").getJSONObject("memberShowTypes");
            body.put("showType", show.containsKey(p.getString("storeCode")) ? show.getIntValue(p.getString("storeCode")) : 2);
            body.put("cardNumber", number);
            body.put("showCardNo", number.replaceAll("(\\d{4})(?=\\d)", "$1 "));
            body.put("rightsDesc", "会员价商品享会员专属价格");
            // 会员价与会员专享两个说明框：标题与权益来自 center.json，适用门店是会员卡所属的门店
            JSONObject texts = StubServer.data("center").getJSONObject("memberTexts");
            String store = MEMBER_CARDS.containsKey(user) ? storeName(MEMBER_CARDS.get(user).getString("storeCode")) : texts.getString("allStores");
            body.put("memberPriceTitle1", texts.getString("priceTitle"));
            body.put("memberPriceTitle2", texts.getString("rightsTitle"));
            body.put("memberPriceRights", texts.getString("priceRights"));
            body.put("memberPriceTitle3", texts.getString("storeTitle"));
            body.put("memberPriceStore", store);
            body.put("title1", texts.getString("activityTitle"));
            body.put("title2", texts.getString("rightsTitle"));
            body.put("memberRights", texts.getString("activityRights"));
            body.put("title3", texts.getString("storeTitle"));
            body.put("memberStore", store);
            body.put("anchanRightsDesc", "使用后，可安心购买安心码中所有商品");
            return body;
        });
        StubServer.json(server, "passwordCanPhone", p -> {
            // 收不到验证码：客服时间内给出客服电话，其余时间说明服务时间
            JSONObject service = StubServer.data("center").getJSONObject("customerService");
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            boolean open = time.compareTo(service.getString("startTime")) >= 0 && time.compareTo(service.getString("endTime")) < 0;
            JSONObject body = obj("phone", service.getString("phone"), "startTime", service.getString("startTime"), "endTime", service.getString("endTime"));
            body.put("canCall", open ? 1 : 0);
            body.put("desc", "客服热线" + service.getString("phone") + "的服务时间为" + service.getString("startTime") + "-" + service.getString("endTime") + "，请在服务时间内拨打");
            return body;
        });
        StubServer.json(server, "addressGetStoreList", CenterStub::storeList);
        StubServer.json(server, "memCardBindOldCard", CenterStub::bindOldCard);
        StubServer.json(server, "memCardPrintedGoods", CenterStub::printedGoods);
        StubServer.json(server, "memCardMemberPromotion", p -> {
            JSONObject promotion = StubServer.data("center").getJSONObject("memberPromotion");
            JSONObject body = new JSONObject();
            body.put("salesPromotion", base() + promotion.getString("salesPromotion"));
            body.put("busInquiry", base() + promotion.getString("busInquiry"));
            JSONArray contents = new JSONArray();
            for (Object o : promotion.getJSONArray("activities")) {
                JSONObject activity = (JSONObject) o;
                contents.add(obj("title", activity.getString("title"), "url", base() + activity.getString("url")));
            }
            body.put("storeLatestActivity", new JSONObject().fluentPut("title", promotion.getString("title")).fluentPut("contentList", contents));
            return body;
        });
        StubServer.json(server, "memCardBindVipCard", CenterStub::bindVipCard);
        StubServer.json(server, "commentGetCommentInfo", CenterStub::commentInfo);
        StubServer.json(server, "commentAddComment", CenterStub::addComment);
        StubServer.json(server, "commentGetCommentDetail", p -> commentOf(p));
        StubServer.json(server, "loginOut", p -> {
            StubServer.user(p);
            StubServer.revokeToken(p.getString("token"));
            JSONObject body = new JSONObject();
            body.put("token", "");
            return body;
        });
        raw(server, "toolUpimg", p -> upload(p, false));
        raw(server, "toolUpimgs", p -> upload(p, true));
        server.createContext("/img/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/img/".length());
            byte[] bytes = IMAGES.get(id);
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
    }

    // ------------------------------------------------------------------ 会员首页

    static Object memberIndex(JSONObject p) {
        String user;
        try {
            user = StubServer.user(p);
        } catch (StubServer.Fail notLogin) {
            JSONObject body = new JSONObject();
            body.put("islogin", 0);
            return body;
        }
        JSONObject profile = profile(user);
        JSONObject body = new JSONObject();
        body.put("islogin", 1);
        JSONObject userInfo = new JSONObject();
        userInfo.put("nickName", profile.getString("nickName"));
        userInfo.put("account", user);
        userInfo.put("headPortrait", profile.getString("headPortrait"));
        userInfo.put("isLoginPassword", hasPassword(user, "password") ? 1 : 0);
        body.put("userInfo", userInfo);
        int usable = 0;
        for (JSONObject coupon : coupons(user)) {
            if ("1".equals(state(coupon))) {
                usable++;
            }
        }
        body.put("myCoupon", obj("name", "优惠券", "rightExplain", usable + "张可用", "show", usable > 0 ? "" : "0"));
        body.put("myBalance", obj("name", "余额", "rightExplain", "¥" + usableBalance(user).setScale(2).toPlainString()));
        body.put("myCard", obj("name", "购物卡", "rightExplain", "¥" + cardRemain(user).setScale(2).toPlainString()));
        body.put("myAddress", obj("name", "收货地址"));
        body.put("suggestion", obj("name", "意见反馈"));
        body.put("serviceCentre", obj("name", "帮助中心", "url", base() + "/help"));
        body.put("distributionArea", obj("name", "门店列表"));
        JSONObject share = obj("name", "分享有奖", "rightExplain", "邀请好友得优惠券");
        share.put("share_url", base() + "/share");
        body.put("appShare", share);
        // 各状态的订单数（没有时为空串，不显示角标），待付款与待配送的订单做预览
        List<JSONObject> toPay = OrderStub.ordersOf(user, OrderStub.UNPAID);
        List<JSONObject> toSend = OrderStub.ordersOf(user, OrderStub.WAIT_SEND);
        JSONObject myOrder = new JSONObject();
        myOrder.put("toPayment", obj("name", "待付款", "number", count(toPay), "icon", base() + "/img/toPayment"));
        myOrder.put("toDistribution", obj("name", "待配送", "number", count(toSend), "icon", base() + "/img/toDistribution"));
        myOrder.put("inDistribution", obj("name", "配送中", "number", count(OrderStub.ordersOf(user, OrderStub.WAIT_SEND + 1)), "icon", base() + "/img/inDistribution"));
        myOrder.put("refund", obj("name", "退款/售后", "number", "", "icon", base() + "/img/refund"));
        body.put("myOrder", myOrder);
        JSONArray orderInfos = new JSONArray();
        for (JSONObject order : toPay) {
            orderInfos.add(preview(order, "待付款", "应付金额：¥" + order.getString("totalPay"), "请尽快完成支付"));
        }
        for (JSONObject order : toSend) {
            orderInfos.add(preview(order, "待配送", "预计送达：" + order.getString("deliveryDay") + " " + order.getString("deliveryTime"), ""));
        }
        body.put("orderInfos", orderInfos);
        // 历史订单（fnOrderList 所列）：会员有订单时才有这一行
        List<JSONObject> history = OrderStub.userOrders(user);
        if (!history.isEmpty()) {
            body.put("calmebexOrder", obj("show", "", "title", "历史订单", "content", "共" + history.size() + "个订单"));
        }
        body.put("guidPng", guid(user));
        return body;
    }

    static String count(List<JSONObject> orders) {
        return orders.isEmpty() ? "" : String.valueOf(orders.size());
    }

    /** 会员首页的订单预览（OrderInfoBean 的字段）：状态、说明与商品图 */
    static JSONObject preview(JSONObject order, String state, String desc, String desc2) {
        JSONObject info = obj("orderId", order.getString("orderId"), "orderState", state, "desc", desc, "desc2", desc2);
        JSONArray pic = new JSONArray();
        for (Object o : order.getJSONArray("items")) {
            pic.add(product(((JSONObject) o).getString("sku")).getString("img"));
        }
        info.put("pic", pic);
        return info;
    }

    // ------------------------------------------------------------------ 优惠券

    /** 下单用了这些券：会员名下同一券号的第一张可用券记为已使用 */
    static void useCoupons(String user, List<String> voucherIds) {
        for (String voucherId : voucherIds) {
            for (JSONObject coupon : coupons(user)) {
                if (coupon.getString("voucherId").equals(voucherId) && "1".equals(state(coupon))) {
                    coupon.put("used", true);
                    break;
                }
            }
        }
    }

    static Object voucherList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        int status = p.getIntValue("status");
        int pageIndex = Math.max(1, p.getIntValue("pageIndex"));
        int pageSize = p.getIntValue("pageSize") <= 0 ? 10 : p.getIntValue("pageSize");
        String store = p.getString("storeCode");
        List<JSONObject> able = new ArrayList<>();
        List<JSONObject> disable = new ArrayList<>();
        List<JSONObject> used = new ArrayList<>();
        List<JSONObject> expired = new ArrayList<>();
        for (JSONObject coupon : coupons(user)) {
            String state = state(coupon);
            if ("0".equals(state)) {
                used.add(coupon);
            } else if ("2".equals(state)) {
                expired.add(coupon);
            } else if (coupon.getString("store") == null || coupon.getString("store").equals(store)) {
                able.add(coupon);
            } else {
                disable.add(coupon);
            }
        }
        JSONObject body = new JSONObject();
        body.put("usableCount", String.valueOf(able.size() + disable.size()));
        body.put("usedCount", String.valueOf(used.size()));
        body.put("expiredCount", String.valueOf(expired.size()));
        body.put("locDisableDesc", "以下优惠券在当前门店不可用");
        body.put("invalidCouponDesc", "仅显示近三个月的优惠券");
        List<JSONObject> shown = status == 1 ? used : status == 2 ? expired : able;
        int from = Math.min((pageIndex - 1) * pageSize, shown.size());
        int to = Math.min(from + pageSize, shown.size());
        body.put("hasNextpage", to < shown.size());
        String key = status == 1 ? "usedList" : status == 2 ? "expiredList" : "locAbleList";
        body.put(key, view(shown.subList(from, to)));
        if (status == 0 && pageIndex == 1) {
            body.put("locDisableList", view(disable));
        }
        return body;
    }

    static Object exchangeCoupon(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String code = p.getString("voucherId") == null ? "" : p.getString("voucherId").trim();
        String voucherId = StubServer.data("goods").getJSONObject("exchangeCodes").getString(code);
        if (voucherId == null) {
            throw new StubServer.Fail(3101, "兑换码不存在，请核对后重新输入");
        }
        if (USED_CODES.containsKey(user + "/" + code)) {
            throw new StubServer.Fail(3102, "您已兑换过该兑换码");
        }
        USED_CODES.put(user + "/" + code, user);
        JSONObject coupon = grant(user, voucherId);
        JSONObject body = new JSONObject();
        body.put("noticeMsg", "兑换成功，优惠券已放入您的账户");
        JSONArray voucher = new JSONArray();
        voucher.add(view(coupon));
        body.put("voucher", voucher);
        return body;
    }

    /** 发一张优惠券给用户 */
    static JSONObject grant(String user, String voucherId) throws StubServer.Fail {
        for (Object o : StubServer.data("goods").getJSONArray("coupons")) {
            JSONObject def = (JSONObject) o;
            if (def.getString("voucherId").equals(voucherId)) {
                JSONObject coupon = new JSONObject();
                coupon.putAll(def);
                coupon.put("voucherSn", voucherId + "-" + (coupons(user).size() + 1));
                coupons(user).add(coupon);
                return coupon;
            }
        }
        throw new StubServer.Fail(3103, "优惠券已发完");
    }

    static List<JSONObject> coupons(String user) {
        return COUPONS.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /** 优惠券状态：0 已使用 1 可使用 2 已过期 */
    static String state(JSONObject coupon) {
        if (coupon.getBooleanValue("used")) {
            return "0";
        }
        return coupon.getString("endTime").compareTo(today()) < 0 ? "2" : "1";
    }

    /** 按 SingleCoupon 的字段展示 */
    static JSONArray view(List<JSONObject> coupons) {
        JSONArray array = new JSONArray();
        for (JSONObject coupon : coupons) {
            array.add(view(coupon));
        }
        return array;
    }

    static JSONObject view(JSONObject coupon) {
        JSONObject single = new JSONObject();
        single.put("voucherId", coupon.getString("voucherId"));
        single.put("voucherSn", coupon.getString("voucherSn"));
        single.put("voucherType", "0");
        single.put("scopeType", coupon.getString("category") == null ? "0" : "1");
        single.put("discount", coupon.getString("amount"));
        single.put("doorsillDesc", "满" + coupon.getString("threshold") + "元可用");
        single.put("activityDesc", coupon.getString("name"));
        single.put("validTime", coupon.getString("startTime").replace('-', '.') + "-" + coupon.getString("endTime").replace('-', '.'));
        single.put("vcsStatus", state(coupon));
        return single;
    }

    // ------------------------------------------------------------------ 礼品卡充值

    /** 卡密与验证码校验，成功时 errorDesc 是充值确认的提示 */
    static JSONObject validateCard(JSONObject p) throws StubServer.Fail {
        StubServer.user(p);
        JSONObject card = giftCard(p);
        String desc = "card".equals(card.getString("kind")) ? "该卡为" + card.getString("amount") + "元购物卡，确认充值到当前账户？"
                : "balance".equals(card.getString("kind")) ? "该卡面值" + card.getString("amount") + "元，确认充值到账户余额？"
                : "该卡可兑换优惠券，确认充值到当前账户？";
        return reply(0, desc, new JSONObject());
    }

    static Object recharge(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject card = giftCard(p);
        USED_CODES.put(card.getString("password"), user);
        JSONObject body = new JSONObject();
        String kind = card.getString("kind");
        if ("card".equals(kind)) {
            JSONObject single = new JSONObject();
            single.put("cardId", card.getString("cardId"));
            single.put("remain", card.getString("amount"));
            single.put("totalAmount", card.getString("amount"));
            single.put("inactive", "0.00");
            single.put("effectDt", card.getString("effectDt"));
            single.put("deadline", card.getString("deadline"));
            single.put("desc", card.getString("desc"));
            single.put("status", "1");
            single.put("voucherType", "6");
            CARDS.computeIfAbsent(user, u -> new ArrayList<>()).add(single);
            JSONObject detail = new JSONObject();
            detail.put("ins_dt", now());
            detail.put("desc", "充值");
            detail.put("point_sign", "+");
            detail.put("point", card.getString("amount"));
            detail.put("point_count", card.getString("amount"));
            CARD_HISTORY.computeIfAbsent(card.getString("cardId"), c -> new ArrayList<>()).add(0, detail);
            body.put("card", single);
        } else if ("balance".equals(kind)) {
            JSONObject record = new JSONObject();
            record.put("bdType", 9);
            record.put("insDt", now());
            record.put("bdOrderType", "0");
            record.put("bdFormNo", card.getString("cardId"));
            record.put("bdPoint", new BigDecimal(card.getString("amount")));
            BALANCE.computeIfAbsent(user, u -> new ArrayList<>()).add(0, record);
        } else {
            JSONArray vouchers = new JSONArray();
            JSONObject coupon = grant(user, card.getString("voucherId"));
            if (card.containsKey("endTime")) {   // 卡里的券带着自己的有效期
                coupon.put("startTime", card.getString("startTime"));
                coupon.put("endTime", card.getString("endTime"));
            }
            vouchers.add(view(coupon));
            body.put("vouchers", vouchers);
        }
        body.put("noticeMsg", "充值成功");
        return body;
    }

    /** 按卡密（voucherId）找礼品卡，并校验验证码 */
    static JSONObject giftCard(JSONObject p) throws StubServer.Fail {
        String password = p.getString("voucherId") == null ? "" : p.getString("voucherId").replace(" ", "");
        JSONObject found = null;
        for (Object o : StubServer.data("center").getJSONArray("giftCards")) {
            if (((JSONObject) o).getString("password").equals(password)) {
                found = (JSONObject) o;
            }
        }
        if (found == null) {
            throw new StubServer.Fail(3201, "卡号或密码错误，请重新输入");
        }
        if (USED_CODES.containsKey(password)) {
            throw new StubServer.Fail(3202, "该卡已充值，请勿重复使用");
        }
        String captcha = p.getString("captcha");
        if (captcha == null || captcha.trim().isEmpty()) {
            throw new StubServer.Fail(3203, "请输入验证码");
        }
        return found;
    }

    // ------------------------------------------------------------------ 购物卡

    static Object cardList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<JSONObject> cards = CARDS.getOrDefault(user, new ArrayList<>());
        int pageIndex = Math.max(1, p.getIntValue("pageIndex"));
        int pageSize = p.getIntValue("pageSize") <= 0 ? 10 : p.getIntValue("pageSize");
        JSONObject body = new JSONObject();
        body.put("remain", cardRemain(user).toPlainString());
        body.put("inactive", "0.00");
        body.put("detailList", page(cards, pageIndex, pageSize));
        body.put("totalPageCount", (cards.size() + pageSize - 1) / pageSize);
        return body;
    }

    static Object cardHistory(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String cardId = p.getString("pointId");
        boolean own = false;
        for (JSONObject card : CARDS.getOrDefault(user, new ArrayList<>())) {
            own |= card.getString("cardId").equals(cardId);
        }
        if (!own) {
            throw new StubServer.Fail(3301, "未找到该购物卡");
        }
        List<JSONObject> history = CARD_HISTORY.getOrDefault(cardId, new ArrayList<>());
        int pageSize = p.getIntValue("onePageSize") <= 0 ? 10 : p.getIntValue("onePageSize");
        JSONObject body = new JSONObject();
        body.put("historyList", page(history, Math.max(1, p.getIntValue("pageIndex")), pageSize));
        body.put("totalPageCount", (history.size() + pageSize - 1) / pageSize);
        return body;
    }

    static BigDecimal cardRemain(String user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject card : CARDS.getOrDefault(user, new ArrayList<>())) {
            sum = sum.add(new BigDecimal(card.getString("remain")));
        }
        return sum;
    }

    // ------------------------------------------------------------------ 余额

    static JSONObject balanceList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        List<JSONObject> records = BALANCE.getOrDefault(user, new ArrayList<>());
        int pageIndex = Math.max(1, p.getIntValue("pageIndex"));
        int pageSize = p.getIntValue("onePageSize") <= 0 ? 20 : p.getIntValue("onePageSize");
        JSONObject body = new JSONObject();
        body.put("usableBalance", usableBalance(user));
        body.put("explainUrl", base() + "/balance/explain");
        body.put("withdrawalUrl", base() + "/balance/withdrawal");
        if (records.isEmpty()) {
            return reply(EMPTY_BALANCE, "暂无余额记录", body);
        }
        body.put("list", page(records, pageIndex, pageSize));
        boolean more = pageIndex * pageSize < records.size();
        body.put("end", more ? 0 : 1);
        body.put("next", pageIndex + 1);
        return reply(0, "", body);
    }

    static Object balanceDetail(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        for (JSONObject record : BALANCE.getOrDefault(user, new ArrayList<>())) {
            if (record.getIntValue("bdType") == 3 && record.getString("bdFormNo").equals(p.getString("btaSeq"))) {
                JSONObject progress = new JSONObject();
                progress.put("insDt", record.getString("insDt"));
                progress.put("btaPoint", record.getBigDecimal("bdPoint").negate());
                progress.put("btaAccountBank", record.getString("bank"));
                progress.put("execDt", record.getString("insDt"));
                progress.put("btaFinishDt", record.getString("finishDt"));
                // 1：已到账；0：处理中
                progress.put("btaStatus", record.containsKey("finishDt") ? 1 : 0);
                JSONObject body = new JSONObject();
                JSONArray list = new JSONArray();
                list.add(progress);
                body.put("list", list);
                return body;
            }
        }
        throw new StubServer.Fail(3401, "未找到该笔提现记录");
    }

    /** 余额提现（在网页上办理，不在替身里，由测试代它调用）：记一条处理中的提现流水（bdType 3，金额为负），返回提现单号 */
    public static String withdraw(String user, String amount, String bank) {
        List<JSONObject> records = BALANCE.computeIfAbsent(user, u -> new ArrayList<>());
        JSONObject record = new JSONObject();
        record.put("bdType", 3);
        record.put("insDt", now());
        record.put("bdOrderType", "0");
        record.put("bdFormNo", "W" + user + "-" + (records.size() + 1));
        record.put("bdPoint", new BigDecimal(amount).negate());
        record.put("bank", bank);
        records.add(0, record);
        return record.getString("bdFormNo");
    }

    static BigDecimal usableBalance(String user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject record : BALANCE.getOrDefault(user, new ArrayList<>())) {
            BigDecimal point = record.getBigDecimal("bdPoint");
            sum = sum.add(point);   // 流水带符号：提现、支付为负
        }
        return sum;
    }

    /** 会员的可用余额（供订单替身使用） */
    public static BigDecimal balance(String user) {
        return usableBalance(user);
    }

    /** 会员已绑定的购物卡的余额合计（供订单替身使用） */
    public static BigDecimal cardBalance(String user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject card : CARDS.getOrDefault(user, new ArrayList<>())) {
            sum = sum.add(new BigDecimal(card.getString("remain")));
        }
        return sum;
    }

    /** 订单用购物卡支付：按绑定的先后从各卡扣减，记入各卡的流水（供订单替身使用） */
    public static void takeCards(String user, String orderId, BigDecimal amount) {
        for (JSONObject card : CARDS.getOrDefault(user, new ArrayList<>())) {
            BigDecimal take = amount.min(new BigDecimal(card.getString("remain")));
            if (take.signum() > 0) {
                amount = amount.subtract(take);
                card.put("remain", new BigDecimal(card.getString("remain")).subtract(take).setScale(2).toPlainString());
                JSONObject detail = new JSONObject();
                detail.put("ins_dt", now());
                detail.put("desc", "订单支付 " + orderId);
                detail.put("point_sign", "-");
                detail.put("point", take.setScale(2).toPlainString());
                detail.put("point_count", card.getString("remain"));
                CARD_HISTORY.computeIfAbsent(card.getString("cardId"), c -> new ArrayList<>()).add(0, detail);
            }
        }
    }

    /** 订单用余额支付：记一笔"订单支付"（bdType 6）的流水（供订单替身使用） */
    public static void takeBalance(String user, String orderId, BigDecimal amount) {
        JSONObject record = new JSONObject();
        record.put("bdType", 6);
        record.put("insDt", now());
        record.put("bdOrderType", "1");
        record.put("bdFormNo", orderId);
        record.put("bdPoint", amount.negate());
        BALANCE.computeIfAbsent(user, u -> new ArrayList<>()).add(0, record);
    }

    // ------------------------------------------------------------------ 反馈、资料、门店、上传

    static Object addFeedback(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String content = p.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.Fail(3501, "请填写反馈内容");
        }
        int type = p.getIntValue("type");
        if (type < 1 || type > StubServer.data("center").getJSONArray("feedbackTypes").size()) {
            throw new StubServer.Fail(3502, "请选择反馈类型");
        }
        // picUrls：上传后图片的地址，逗号隔开
        for (String photo : (p.getString("picUrls") == null ? "" : p.getString("picUrls")).split(",")) {
            if (!photo.isEmpty() && !IMAGES.containsKey(photo.substring(photo.lastIndexOf('/') + 1))) {
                throw new StubServer.Fail(3503, "图片未上传成功，请重新上传");
            }
        }
        FEEDBACKS.computeIfAbsent(user, u -> new ArrayList<>()).add(p);
        JSONObject body = new JSONObject();
        body.put("code", "0");
        body.put("msg", "感谢您的反馈，我们会尽快处理");
        return body;
    }

    static Object updateMemberInfo(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject profile = profile(user);
        String nickName = p.getString("nickName");
        if (nickName != null) {
            nickName = nickName.trim();
            if (nickName.isEmpty() || nickName.length() > 20) {
                throw new StubServer.Fail(3601, "昵称需为1-20个字符");
            }
            profile.put("nickName", nickName);
        }
        String headPortrait = p.getString("headPortrait");
        if (headPortrait != null) {
            profile.put("headPortrait", headPortrait);
        }
        JSONObject body = new JSONObject();
        body.put("msg", "修改成功");
        body.put("picSite", profile.getString("headPortrait"));
        return body;
    }

    static JSONObject profile(String user) {
        return PROFILES.computeIfAbsent(user, u -> {
            JSONObject profile = new JSONObject();
            profile.put("nickName", u.length() == 11 ? u.substring(0, 3) + "****" + u.substring(7) : u);
            profile.put("headPortrait", "");
            return profile;
        });
    }

    static Object storeList(JSONObject p) {
        String city = p.getString("cityCode");
        JSONArray list = new JSONArray();
        for (Object o : StubServer.data("goods").getJSONArray("stores")) {
            JSONObject store = (JSONObject) o;
            if (city == null || city.isEmpty() || city.equals(store.getString("cityId")) || city.equals(store.getString("cityName"))) {
                JSONObject item = new JSONObject();
                item.put("storeCode", store.getString("shopId"));
                item.put("storeName", store.getString("shopName"));
                item.put("storePhone", store.getString("phone"));
                item.put("storeAddr", store.getString("cityName") + store.getString("shopName"));
                item.put("storeTypeName", "生鲜门店");
                item.put("distance", distance(p, store));
                list.add(item);
            }
        }
        JSONObject body = new JSONObject();
        body.put("page", Math.max(1, p.getIntValue("pageIndex")));
        body.put("end", true);
        body.put("storelist", list);
        return body;
    }

    static String storeName(String storeCode) {
        for (Object o : StubServer.data("goods").getJSONArray("stores")) {
            if (((JSONObject) o).getString("shopId").equals(storeCode)) {
                return ((JSONObject) o).getString("shopName");
            }
        }
        return storeCode;
    }

    static String distance(JSONObject p, JSONObject store) {
        try {
            double lat = Double.parseDouble(p.getString("latitude"));
            double lng = Double.parseDouble(p.getString("longitude"));
            double dLat = Math.toRadians(store.getDoubleValue("lat") - lat);
            double dLng = Math.toRadians(store.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
            return String.format("%.1fkm", 6371 * Math.sqrt(dLat * dLat + dLng * dLng));
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ 会员卡绑定

    /** 绑定已有的会员卡：按卡号(0)、手机号(1)或身份证号(2)在 center.json 的会员卡中查找 */
    static Object bindOldCard(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String key = new String[]{"cardNumber", "phone", "idNumber"}[Math.max(0, Math.min(2, p.getIntValue("bindType")))];
        String value = p.getString("bindValue");
        for (Object o : StubServer.data("center").getJSONArray("memberCards")) {
            JSONObject card = (JSONObject) o;
            if (card.getString(key).equals(value)) {
                for (Map.Entry<String, JSONObject> bound : MEMBER_CARDS.entrySet()) {
                    if (!bound.getKey().equals(user) && bound.getValue().getString("cardNumber").equals(card.getString("cardNumber"))) {
                        throw new StubServer.Fail(3902, "该会员卡已被其他账号绑定");
                    }
                }
                MEMBER_CARDS.put(user, obj("cardNumber", card.getString("cardNumber"), "storeCode", card.getString("storeCode")));
                JSONObject body = new JSONObject();
                body.put("type", 1);
                body.put("msg", "会员卡绑定成功");
                return body;
            }
        }
        throw new StubServer.Fail(3901, "未找到该会员卡，请核对后重新输入");
    }

    /** 免费领取会员卡：资料齐全后先推荐门店（一家时 type 2，多家时 type 3），选定门店后开卡（type 1） */
    static Object bindVipCard(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String phone = p.getString("cellPhone");
        if (empty(p.getString("name")) || empty(p.getString("addr"))) {
            throw new StubServer.Fail(3903, "请填写姓名和详细地址");
        }
        if (phone != null && phone.contains("*") && phone.equals(mask(phoneOf(user)))) {
            phone = phoneOf(user);   // App 发来的是会员已绑定手机号的掩码
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(3904, "请输入11位手机号");
        }
        if (!phone.equals(phoneOf(user)) && !String.valueOf(AccountStub.sentCode(phone)).equals(p.getString("captcha"))) {
            throw new StubServer.Fail(3905, "验证码错误");
        }
        JSONObject body = new JSONObject();
        String storeCode = p.getString("storeCode");
        JSONArray stores = new JSONArray();
        for (Object o : StubServer.data("goods").getJSONArray("stores")) {
            JSONObject store = (JSONObject) o;
            if (empty(storeCode) || storeCode.equals(store.getString("shopId"))) {
                JSONObject item = obj("storeCode", store.getString("shopId"), "storeName", store.getString("shopName"));
                item.put("distance", distance(p, store));
                stores.add(item);
            }
        }
        if (stores.isEmpty()) {
            throw new StubServer.Fail(3906, "门店不存在");
        }
        if (!empty(storeCode)) {
            MEMBER_CARDS.put(user, obj("cardNumber", cardNumber(user), "storeCode", storeCode));
            body.put("type", 1);
        } else if (stores.size() == 1) {
            body.put("type", 2);
            body.putAll(stores.getJSONObject(0));
        } else {
            body.put("type", 3);
            body.put("storeList", stores);
        }
        return body;
    }

    /** 整版打印的会员商品：商品数据按页给出 */
    static Object printedGoods(JSONObject p) {
        JSONArray all = new JSONArray();
        for (Object o : StubServer.data("goods").getJSONArray("products")) {
            JSONObject product = (JSONObject) o;
            JSONObject item = obj("sm_seq", product.getString("sku"), "sm_pic", product.getString("img"),
                    "sm_price", product.getString("price"), "sm_name", product.getString("name"), "sale_unit", product.getString("unit"));
            all.add(item);
        }
        int size = Math.max(1, p.getIntValue("pageSize"));
        JSONObject body = new JSONObject();
        body.put("total", all.size());
        body.put("totalPageCount", (all.size() + size - 1) / size);
        body.put("merchandise_list", page(all.toJavaList(JSONObject.class), Math.max(1, p.getIntValue("pageIndex")), size));
        return body;
    }

    // ------------------------------------------------------------------ 评价

    /** 待评价订单的评价内容：订单里的商品，未评价时 type 为 -1 */
    static Object commentInfo(JSONObject p) throws StubServer.Fail {
        String orderId = p.getString("orderId");
        List<JSONObject> items = OrderStub.orderItems(StubServer.user(p), orderId);
        if (items.isEmpty()) {
            throw new StubServer.Fail(3801, "订单不存在");
        }
        if (COMMENTS.containsKey(orderId)) {
            throw new StubServer.Fail(3802, "该订单已评价");
        }
        JSONObject body = new JSONObject();
        body.put("goodQuality", obj("label", "商品质量"));
        body.put("deliveryService", obj("label", "配送服务"));
        JSONArray goods = new JSONArray();
        for (JSONObject item : items) {
            JSONObject product = product(item.getString("sku"));
            JSONObject good = obj("goodSeqId", item.getString("sku"), "title", product.getString("name"), "img", product.getString("img"));
            good.put("type", -1);
            goods.add(good);
        }
        body.put("goods", goods);
        return body;
    }

    /** 提交评价：配送与质量都要打分，每个商品都要选好评或差评，晒图须是上传过的图片 */
    static Object addComment(JSONObject p) throws StubServer.Fail {
        String orderId = p.getString("orderId");
        List<JSONObject> items = OrderStub.orderItems(StubServer.user(p), orderId);
        JSONObject comment = p.getJSONObject("comment");
        if (items.isEmpty() || comment == null) {
            throw new StubServer.Fail(3801, "订单不存在");
        }
        if (COMMENTS.containsKey(orderId)) {
            throw new StubServer.Fail(3802, "该订单已评价");
        }
        int delivery = comment.getJSONObject("deliveryService").getIntValue("star");
        int quality = comment.getJSONObject("goodQuality").getIntValue("star");
        if (delivery < 1 || delivery > 5 || quality < 1 || quality > 5) {
            throw new StubServer.Fail(3803, "请为配送服务和商品质量打分");
        }
        JSONArray goods = new JSONArray();
        for (Object o : comment.getJSONArray("goods")) {
            JSONObject good = (JSONObject) o;
            if (good.getIntValue("type") != 0 && good.getIntValue("type") != 1) {
                throw new StubServer.Fail(3804, "还有商品没有评价");
            }
            for (Object photo : good.getJSONArray("photos")) {
                String url = String.valueOf(photo);
                if (!url.startsWith(base() + "/img/") || !IMAGES.containsKey(url.substring((base() + "/img/").length()))) {
                    throw new StubServer.Fail(3805, "图片未上传成功，请重新上传");
                }
            }
            JSONObject product = product(good.getString("goodSeqId"));
            JSONObject detail = obj("goodId", good.getString("goodSeqId"), "content", good.getString("content"),
                    "title", product.getString("name"), "img", product.getString("img"));
            detail.put("type", good.getIntValue("type"));
            detail.put("tags", good.getJSONArray("tags"));
            detail.put("photos", good.getJSONArray("photos"));
            goods.add(detail);
        }
        JSONObject detail = new JSONObject();
        detail.put("goodQualityDetail", new JSONObject().fluentPut("star", quality).fluentPut("label", "商品质量"));
        detail.put("deliveryService", new JSONObject().fluentPut("star", delivery).fluentPut("label", "配送服务")
                .fluentPut("content", comment.getJSONObject("deliveryService").getString("content"))
                .fluentPut("tags", comment.getJSONObject("deliveryService").getJSONArray("tags")));
        detail.put("goods", goods);
        COMMENTS.put(orderId, detail);
        JSONObject body = new JSONObject();
        body.put("type", 0);
        body.put("title", "评价成功");
        body.put("notice", "感谢您的评价");
        body.put("goodIds", new JSONArray());
        return body;
    }

    static Object commentOf(JSONObject p) throws StubServer.Fail {
        String orderId = p.getString("orderId");
        if (OrderStub.orderItems(StubServer.user(p), orderId).isEmpty()) {
            throw new StubServer.Fail(3801, "订单不存在");
        }
        JSONObject detail = COMMENTS.get(orderId);
        if (detail == null) {
            throw new StubServer.Fail(3806, "该订单还没有评价");
        }
        return detail;
    }

    static JSONObject product(String sku) {
        for (Object o : StubServer.data("goods").getJSONArray("products")) {
            if (((JSONObject) o).getString("sku").equals(sku)) {
                return (JSONObject) o;
            }
        }
        return obj("name", sku, "img", "");
    }

    static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** 上传的图片存在内存里，回答它的地址 */
    static JSONObject upload(JSONObject p, boolean many) {
        List<byte[]> files = new ArrayList<>();
        if (p.containsKey("raw")) {
            files.add(p.getBytes("raw"));
        } else if (p.containsKey("files")) {
            for (Object file : p.getJSONArray("files")) {
                files.add(Base64.getDecoder().decode(String.valueOf(file)));
            }
        } else if (p.containsKey("file")) {
            files.add(Base64.getDecoder().decode(p.getString("file")));
        }
        if (files.isEmpty()) {
            return reply(3701, "请选择图片", null);
        }
        JSONArray img = new JSONArray();
        for (byte[] bytes : files) {
            String id = sha1(bytes) + ".jpg";
            IMAGES.put(id, bytes);
            img.add(obj("url", base() + "/img/" + id));
        }
        JSONObject body = new JSONObject();
        body.put("img", many ? img : img.getJSONObject(0).getString("url"));
        return reply(0, "", body);
    }

    // ------------------------------------------------------------------ 工具

    interface Raw {
        JSONObject answer(JSONObject params) throws StubServer.Fail;
    }

    /** 自带 errorCode/errorDesc 的接口（成功提示写在 errorDesc、失败时仍带 body）；非 JSON 请求体放在 "raw" 里 */
    static void raw(HttpServer server, String name, Raw endpoint) {
        server.createContext("/" + name, exchange -> {
            byte[] in = readAll(exchange.getRequestBody());
            JSONObject params;
            try {
                params = JSON.parseObject(new String(in, StandardCharsets.UTF_8));
            } catch (RuntimeException notJson) {
                params = null;
            }
            if (params == null) {
                params = new JSONObject();
                params.put("raw", in);
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                if (exchange.getRequestHeaders().getFirst("token") != null) {
                    params.put("token", exchange.getRequestHeaders().getFirst("token"));
                }
            }
            JSONObject reply;
            try {
                reply = endpoint.answer(params);
            } catch (StubServer.Fail f) {
                reply = reply(f.code, f.getMessage(), null);
            }
            byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    static JSONObject reply(int code, String desc, JSONObject body) {
        JSONObject reply = new JSONObject(true);
        reply.put("errorCode", code);
        reply.put("errorDesc", desc);
        reply.put("elapsedTime", "0");
        if (body != null) {
            reply.put("body", body);
        }
        return reply;
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JSONArray page(List<JSONObject> all, int pageIndex, int pageSize) {
        JSONArray array = new JSONArray();
        int from = Math.min((pageIndex - 1) * pageSize, all.size());
        array.addAll(all.subList(from, Math.min(from + pageSize, all.size())));
        return array;
    }

    static JSONObject obj(String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    static String base() {
        return StubServer.get().baseUrl();
    }

    /** 会员卡号：由用户名算出的 12 位数字加 EAN-13 校验位 */
    static String cardNumber(String user) {
        String digits = "2" + String.format("%011d", new java.math.BigInteger(sha1(user.getBytes(StandardCharsets.UTF_8)), 16).mod(java.math.BigInteger.TEN.pow(11)));
        return digits + ean13CheckDigit(digits);
    }

    /** EAN-13 校验位：前 12 位自左起奇数位权 1、偶数位权 3，和补足到 10 的倍数 */
    static int ean13CheckDigit(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10;
    }

    /** 会员绑定的手机号：账户替身里的记录，没有记录时用户名即手机号 */
    static String phoneOf(String user) {
        JSONObject member = AccountStub.member(user);
        return member != null && member.getString("phone") != null ? member.getString("phone") : user;
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** 会员是否设了登录密码（password）或支付密码（payPassword）：账户替身里的记录，登录时设的令牌没有记录时看作设了登录密码 */
    static boolean hasPassword(String user, String key) {
        JSONObject member = AccountStub.member(user);
        return member == null ? "password".equals(key) : member.getString(key) != null && !member.getString(key).isEmpty();
    }

    static String guid(String user) {
        return "FM" + sha1(user.getBytes(StandardCharsets.UTF_8)).substring(0, 14).toUpperCase();
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

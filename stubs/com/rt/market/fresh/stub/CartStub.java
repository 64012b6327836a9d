/*
 * 替身：商品详情与购物车的后台接口（商品详情、商品可领的优惠券与领取、菜品详情、加入购物车、购物车查询/修改/勾选/删除、
 * 购物车优惠券、大数据推荐）。购物车按用户放在内存里（未登录时是游客的购物车），金额由 goods.json 的价格算出；
 * 商品的图片、加工方式、促销、参数、满赠活动、运费规则和菜品在 cart.json 中。
 * 订单替身经 checkedItems/removeItems 读取并清除勾选的商品。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class CartStub {

    private static final JSONObject GOODS = StubServer.data("goods");
    private static final JSONObject DATA = StubServer.data("cart");

    /** 用户 -> 购物车行 {"rowid","sku","qty","service_id","selected","store"}，按加入的先后 */
    private static final Map<String, List<JSONObject>> CARTS = new ConcurrentHashMap<>();
    /** 用户 -> 最近一次请求的门店，订单取这个门店的勾选商品 */
    private static final Map<String, String> STORES = new ConcurrentHashMap<>();
    /** 用户 -> 已领取的优惠券 */
    private static final Map<String, Set<String>> RECEIVED = new ConcurrentHashMap<>();
    private static final AtomicLong ROW = new AtomicLong();

    private CartStub() {
    }

    public static void register(HttpServer server) {
        StubServer.json(server, "merchandiseDetail", CartStub::detail);
        StubServer.json(server, "merchandiseVoucherList", CartStub::goodsCoupons);
        StubServer.json(server, "voucherGoodsGet", CartStub::receiveCoupon);
        StubServer.json(server, "merchandiseFoodDetail", CartStub::foodDetail);
        StubServer.json(server, "cartinsert", CartStub::insert);
        StubServer.json(server, "cartget", CartStub::cart);
        StubServer.json(server, "cartupdate", CartStub::update);
        StubServer.json(server, "allselect", CartStub::allSelect);
        StubServer.json(server, "adminshopcart", CartStub::admin);
        StubServer.json(server, "getCouponList", CartStub::cartCoupons);
        StubServer.json(server, "generalFreshRecLookAgain", p -> recommend(p, "看了又看"));
        StubServer.json(server, "generalFreshRecBuyAgain", p -> recommend(p, "买了又买"));
    }

    // ---------- 商品详情与优惠券 ----------

    static Object detail(JSONObject p) throws StubServer.Fail {
        JSONObject item = item(p.getString("goodsNo"));
        if (item == null || item.getBooleanValue("food")) {
            throw new StubServer.Fail(1, "商品不存在或已下架");
        }
        JSONObject extra = extra(item.getString("sku"));
        int stock = item.getIntValue("stock");
        JSONObject d = new JSONObject(true);
        d.put("goodsNo", item.getString("sku"));
        d.put("itName", item.getString("name"));
        d.put("sellingPoint", extra.getString("sellingPoint"));
        d.put("sm_price", item.getString("price"));
        d.put("originPrice", item.getString("marketPrice"));
        d.put("priceDesc", extra.getString("priceDesc"));
        d.put("unit", item.getString("unit"));
        d.put("priceUnit", item.getString("unit"));
        d.put("specDesc", item.getString("unit"));
        d.put("saleType", stock > 0 ? 1 : 2);
        d.put("saleTypeDesc", stock > 0 ? "加入购物车" : "已售罄");
        d.put("it_saleqty", stock);
        d.put("minQuantity", 1);
        d.put("needBuyQty", 1);
        d.put("limitQty", extra.getIntValue("limit"));
        d.put("orderLimitNum", extra.getIntValue("limit"));
        d.put("freight", "满" + DATA.getJSONObject("freight").getString("free") + "元免运费");
        d.put("goodDetailUrl", "");
        d.put("sm_pic_list", extra.getJSONArray("pics") == null ? new JSONArray() : extra.getJSONArray("pics"));
        d.put("dealManner", extra.getJSONArray("processes"));
        d.put("serviceTips", extra.getJSONObject("serviceTips"));
        d.put("property", extra.getJSONArray("properties"));
        // 分享：商品的网页与小程序页
        JSONArray pics = extra.getJSONArray("pics");
        d.put("share", new JSONObject(true).fluentPut("webPageUrl", StubServer.get().baseUrl() + "/goods/" + item.getString("sku"))
                .fluentPut("hdImageUrl", pics == null || pics.isEmpty() ? "" : pics.getString(0))
                .fluentPut("smallTalkPath", "pages/detail?smseq=" + item.getString("sku")).fluentPut("smallTalkId", "gh_actogo"));
        return new JSONObject(true).fluentPut("productDetail", d).fluentPut("campList", extra.getJSONArray("promotions"));
    }

    static Object goodsCoupons(JSONObject p) {
        JSONObject item = item(p.getString("goodsNo"));
        Set<String> received = received(owner(p));
        JSONArray list = new JSONArray();
        for (Object o : GOODS.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            if (item == null || !applies(c, item)) {
                continue;
            }
            list.add(new JSONObject(true).fluentPut("voucherId", c.getString("voucherId"))
                    .fluentPut("status", received.contains(c.getString("voucherId")) ? 2 : 1)
                    .fluentPut("couponName", c.getString("name")).fluentPut("discount", c.getString("amount"))
                    .fluentPut("doorsillDesc", "满" + c.getString("threshold") + "元可用")
                    .fluentPut("vaPromote", "满" + c.getString("threshold") + "减" + c.getString("amount"))
                    .fluentPut("validTime", validTime(c)).fluentPut("scopeDescription", scope(c))
                    .fluentPut("discountType", 1).fluentPut("limitUser", 0).fluentPut("errorMsg", ""));
        }
        return new JSONObject(true).fluentPut("couponList", list);
    }

    /** 领取优惠券（商详与购物车共用）：需登录，领过的不再领。 */
    static Object receiveCoupon(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String id = p.getString("va_seq");
        if (coupon(id) == null) {
            throw new StubServer.Fail(1, "优惠券不存在");
        }
        boolean added = received(user).add(id);
        return new JSONObject(true).fluentPut("status", 2).fluentPut("va_seq", id).fluentPut("code", added ? 0 : 1)
                .fluentPut("tips", added ? "领取成功" : "您已领取过该优惠券");
    }

    static Object foodDetail(JSONObject p) throws StubServer.Fail {
        JSONObject food = DATA.getJSONObject("foods").getJSONObject(p.getString("goodsNo"));
        if (food == null) {
            throw new StubServer.Fail(1, "菜品不存在或已下架");
        }
        JSONArray processes = food.getJSONArray("processes");
        JSONObject d = new JSONObject(true);
        d.put("goodsNo", p.getString("goodsNo"));
        d.put("itName", food.getString("itName"));
        d.put("sellingPoint", food.getString("sellingPoint"));
        d.put("price", food.getString("price"));
        d.put("unit", food.getString("unit"));
        d.put("priceUnit", food.getString("unit"));
        d.put("prepareTime", food.getString("prepareTime"));
        d.put("saleqty", food.getIntValue("saleqty"));
        d.put("minQuantity", 1);
        d.put("needBuyQty", 1);
        d.put("saleType", food.getIntValue("saleqty") <= 0 ? 4 : processes == null ? 2 : 1);
        d.put("picList", food.getJSONArray("pics"));
        d.put("dealManner", processes);
        d.put("property", food.getJSONArray("properties"));
        return new JSONObject(true).fluentPut("productDetail", d).fluentPut("campList", new JSONArray());
    }

    // ---------- 购物车 ----------

    static Object insert(JSONObject p) throws StubServer.Fail {
        String user = owner(p);
        String store = store(p);
        List<JSONObject> lines = lines(user);
        // 先逐件检查，都可加时再加入，不留下一半的修改
        List<Object[]> adds = new ArrayList<>();
        for (Object o : p.getJSONArray("item_list")) {
            JSONObject add = (JSONObject) o;
            JSONObject item = item(add.getString("sku_id"));
            if (item == null) {
                throw new StubServer.Fail(1, "商品不存在或已下架");
            }
            if (add.getIntValue("qty") <= 0) {
                throw new StubServer.Fail(1, "购买数量有误");
            }
            String service = add.getString("service_id") == null ? "" : add.getString("service_id");
            JSONObject line = null;
            for (JSONObject l : lines) {
                if (l.getString("sku").equals(item.getString("sku")) && l.getString("service_id").equals(service)
                        && l.getString("store").equals(store)) {
                    line = l;
                }
            }
            int qty = add.getIntValue("qty") + (line == null ? 0 : line.getIntValue("qty"));
            checkQty(item, qty);
            if (line == null) {
                line = new JSONObject(true).fluentPut("rowid", "R" + ROW.incrementAndGet()).fluentPut("sku", item.getString("sku"))
                        .fluentPut("service_id", service).fluentPut("store", store);
            }
            adds.add(new Object[]{line, qty});
        }
        for (Object[] add : adds) {
            JSONObject line = (JSONObject) add[0];
            if (!lines.contains(line)) {
                lines.add(line);
            }
            line.put("qty", add[1]);
            line.put("selected", 1);
        }
        return new JSONObject(true).fluentPut("total_items", totalItems(user, store)).fluentPut("pop_msg", "").fluentPut("in_code", 0);
    }

    /** 修改数量与勾选（action 2），或按 select 勾选（action 3）。 */
    static Object update(JSONObject p) throws StubServer.Fail {
        List<JSONObject> lines = lines(owner(p));
        for (Object o : p.getJSONArray("item_detail_list")) {
            JSONObject req = (JSONObject) o;
            JSONObject line = row(lines, req.getString("id"));
            if (p.getIntValue("action") == 3) {
                line.put("selected", p.getIntValue("select") == 1 ? 1 : 0);
                continue;
            }
            if (req.getIntValue("qty") < 1) {
                throw new StubServer.Fail(1, "商品数量不能少于1件");
            }
            checkQty(item(line.getString("sku")), req.getIntValue("qty"));
            line.put("qty", req.getIntValue("qty"));
            line.put("selected", req.getIntValue("selected") == 1 ? 1 : 0);
        }
        return cart(p);
    }

    static Object allSelect(JSONObject p) {
        String store = store(p);
        for (JSONObject line : lines(owner(p))) {
            if (line.getString("store").equals(store)) {
                line.put("selected", p.getIntValue("is_selected") == 1 ? 1 : 0);
            }
        }
        return new JSONObject(true).fluentPut("pop_msg", "");
    }

    /** 购物车数量（action 5）、再次购买（action 11）与删除（action 6：delete_selected 为 1 时删勾选的，否则删所列的行）。 */
    static Object admin(JSONObject p) throws StubServer.Fail {
        String user = owner(p);
        String store = store(p);
        if (p.getIntValue("action") == 5) {
            return new JSONObject(true).fluentPut("total_items", totalItems(user, store)).fluentPut("pop_msg", "").fluentPut("in_code", 0);
        }
        if (p.getIntValue("action") == 11) {
            // 再次购买：订单的商品勾选加回当前门店的购物车
            for (JSONObject item : OrderStub.orderItems(user, p.getString("orderId"))) {
                addItem(user, item.getString("sku"), item.getIntValue("count"));
            }
            return new JSONObject(true).fluentPut("total_items", totalItems(user, store)).fluentPut("pop_msg", "").fluentPut("in_code", 0);
        }
        if (p.getIntValue("action") != 6) {
            throw new StubServer.Fail(1, "不支持的操作");
        }
        List<JSONObject> lines = lines(user);
        Set<String> ids = new HashSet<>();
        for (Object o : p.getJSONArray("item_detail_list")) {
            ids.add(row(lines, ((JSONObject) o).getString("id")).getString("rowid"));
        }
        for (JSONObject line : lines) {
            boolean selected = p.getIntValue("delete_selected") == 1 && line.getIntValue("selected") == 1
                    && line.getString("store").equals(store);
            if (selected || ids.contains(line.getString("rowid"))) {
                lines.remove(line);
            }
        }
        return cart(p);
    }

    static Object cartCoupons(JSONObject p) {
        Set<String> received = received(owner(p));
        JSONArray list = new JSONArray();
        for (Object o : GOODS.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            list.add(new JSONObject(true).fluentPut("status", received.contains(c.getString("voucherId")) ? 2 : 1)
                    .fluentPut("voucherId", c.getString("voucherId")).fluentPut("validTime", validTime(c))
                    .fluentPut("doorsillDesc", "满" + c.getString("threshold") + "元可用").fluentPut("couponType", 1)
                    .fluentPut("discountType", 1).fluentPut("discount", c.getString("amount"))
                    .fluentPut("couponName", c.getString("name")).fluentPut("giftPicUrl", "")
                    .fluentPut("scopeDescription", scope(c)).fluentPut("limitUser", ""));
        }
        return new JSONObject(true).fluentPut("couponList", list);
    }

    /** 购物车：当前门店的商品按满赠活动分组，其他门店的商品为失效商品；金额只算勾选的。 */
    static Object cart(JSONObject p) {
        String user = owner(p);
        String store = store(p);
        List<JSONObject> valid = new ArrayList<>();
        JSONArray lose = new JSONArray();
        for (JSONObject line : lines(user)) {
            if (line.getString("store").equals(store)) {
                valid.add(line);
            } else {
                lose.add(main(line, 3, "非当前门店商品"));
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        int checked = 0;
        boolean all = !valid.isEmpty();
        for (JSONObject line : valid) {
            if (line.getIntValue("selected") == 1) {
                total = total.add(subtotal(line));
                checked += line.getIntValue("qty");
            } else {
                all = false;
            }
        }

        JSONArray groups = new JSONArray();
        List<JSONObject> rest = new ArrayList<>(valid);
        for (Object o : DATA.getJSONArray("campaigns")) {
            JSONObject camp = (JSONObject) o;
            JSONArray products = new JSONArray();
            BigDecimal campTotal = BigDecimal.ZERO;
            for (JSONObject line : valid) {
                if (camp.getString("category").equals(item(line.getString("sku")).getString("category"))) {
                    rest.remove(line);
                    products.add(new JSONObject(true).fluentPut("main", main(line, line.getIntValue("selected"), "")));
                    if (line.getIntValue("selected") == 1) {
                        campTotal = campTotal.add(subtotal(line));
                    }
                }
            }
            if (!products.isEmpty()) {
                groups.add(new JSONObject(true).fluentPut("camp_data", campData(camp, campTotal)).fluentPut("product_list", products));
            }
        }
        if (!rest.isEmpty()) {
            JSONArray products = new JSONArray();
            for (JSONObject line : rest) {
                products.add(new JSONObject(true).fluentPut("main", main(line, line.getIntValue("selected"), "")));
            }
            groups.add(new JSONObject(true).fluentPut("product_list", products));
        }

        JSONArray packages = new JSONArray();
        if (!valid.isEmpty()) {
            JSONObject freight = DATA.getJSONObject("freight");
            BigDecimal free = new BigDecimal(freight.getString("free"));
            boolean freeShip = freight(total).signum() == 0;
            packages.add(new JSONObject(true).fluentPut("shop_id", store).fluentPut("package_id", store)
                    .fluentPut("shopName", storeName(store)).fluentPut("coupons", "领券")
                    .fluentPut("freight", freeShip ? "免运费" : "运费¥" + freight.getString("fee"))
                    .fluentPut("totalWeight", "").fluentPut("all_selected_status", all ? 1 : 0).fluentPut("group_list", groups)
                    .fluentPut("order_marking_info", new JSONObject(true).fluentPut("url", freeShip ? "" : "actogo://homepage")
                            .fluentPut("oder_making_desc", freeShip ? "已满" + freight.getString("free") + "元，免运费"
                                    : "再买¥" + money(free.subtract(total)) + "免运费")
                            .fluentPut("jump_desc", freeShip ? "" : "去凑单")));
        }

        JSONObject body = new JSONObject(true);
        body.put("total_items", totalItems(user, store));
        body.put("amount", new JSONObject(true).fluentPut("total_price", money(total)).fluentPut("total_check_items", checked)
                .fluentPut("total_info", "不含运费").fluentPut("total_score", String.valueOf(total.intValue())));
        body.put("package_list", packages);
        body.put("lose_product", lose.isEmpty() ? null : new JSONObject(true).fluentPut("freight_name", "失效商品").fluentPut("lose_list", lose));
        body.put("is_all_selected", all ? 1 : 0);
        body.put("canSettlement", checked > 0);
        body.put("settlementDesc", "去结算(" + checked + ")");
        body.put("ticket_fix_rowid", ticketRow(p.getString("ticket_id"), valid));
        return body;
    }

    /** 大数据推荐：所给货品之外的商品，同分类的在前。 */
    static Object recommend(JSONObject p, String keyword) {
        Set<String> given = new HashSet<>();
        Set<String> categories = new HashSet<>();
        for (String sku : String.valueOf(p.getString("items_id")).split(",")) {
            JSONObject item = item(sku);
            if (item != null) {
                given.add(sku);
                categories.add(item.getString("category"));
            }
        }
        List<JSONObject> near = new ArrayList<>();
        List<JSONObject> far = new ArrayList<>();
        for (Object o : GOODS.getJSONArray("products")) {
            JSONObject item = item(((JSONObject) o).getString("sku"));
            if (!given.contains(item.getString("sku")) && item.getIntValue("stock") > 0) {
                (categories.contains(item.getString("category")) ? near : far).add(item);
            }
        }
        near.addAll(far);
        JSONArray list = new JSONArray();
        for (JSONObject item : near.subList(0, Math.min(6, near.size()))) {
            list.add(new JSONObject(true).fluentPut("sm_seq", item.getString("sku")).fluentPut("sm_name", item.getString("name"))
                    .fluentPut("sm_pic", item.getString("img")).fluentPut("sm_price", item.getString("price"))
                    .fluentPut("sale_unit", item.getString("unit")).fluentPut("is_pop", extra(item.getString("sku")).containsKey("processes") ? 1 : 0)
                    .fluentPut("is_limited", 0).fluentPut("needBuyQty", 1).fluentPut("kind", 0));
        }
        JSONArray blocks = new JSONArray();
        if (!list.isEmpty()) {
            blocks.add(new JSONObject(true).fluentPut("keyword", keyword).fluentPut("MerchandiseList", list));
        }
        return new JSONObject(true).fluentPut("picUrlBase", "").fluentPut("recommendList", blocks);
    }

    // ---------- 订单替身读取 ----------

    /** 用户在最近门店勾选的商品 [{"sku","count"}]。 */
    public static List<Map<String, Object>> checkedItems(String user) {
        List<Map<String, Object>> items = new ArrayList<>();
        String store = STORES.getOrDefault(user, "");
        for (JSONObject line : lines(user)) {
            if (line.getIntValue("selected") == 1 && line.getString("store").equals(store)) {
                items.add(new JSONObject(true).fluentPut("sku", line.getString("sku")).fluentPut("count", line.getIntValue("qty")));
            }
        }
        return items;
    }

    /** 直接把货品勾选放入用户当前门店（最近一次请求的门店，还没有请求时是第一家门店）的购物车。 */
    public static void addItem(String user, String sku, int count) {
        String store = STORES.computeIfAbsent(user, k -> GOODS.getJSONArray("stores").getJSONObject(0).getString("shopId"));
        for (JSONObject line : lines(user)) {
            if (line.getString("sku").equals(sku) && line.getString("service_id").isEmpty() && line.getString("store").equals(store)) {
                line.fluentPut("qty", line.getIntValue("qty") + count).put("selected", 1);
                return;
            }
        }
        lines(user).add(new JSONObject(true).fluentPut("rowid", "R" + ROW.incrementAndGet()).fluentPut("sku", sku)
                .fluentPut("service_id", "").fluentPut("store", store).fluentPut("qty", count).fluentPut("selected", 1));
    }

    /** 运费规则（购物车与下单共用）：勾选商品满 free 元免运费，否则收 fee 元。 */
    public static BigDecimal freight(BigDecimal total) {
        JSONObject freight = DATA.getJSONObject("freight");
        return total.compareTo(new BigDecimal(freight.getString("free"))) >= 0 ? BigDecimal.ZERO : new BigDecimal(freight.getString("fee"));
    }

    /** 免运费的门槛（元） */
    public static BigDecimal freeFreight() {
        return new BigDecimal(DATA.getJSONObject("freight").getString("free"));
    }

    /** 用户勾选的商品达到满赠活动门槛时所得的赠品 [{"sku","count"}]（购物车与下单共用）。 */
    public static List<Map<String, Object>> gifts(String user) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        String store = STORES.getOrDefault(user, "");
        for (Object o : DATA.getJSONArray("campaigns")) {
            JSONObject camp = (JSONObject) o;
            BigDecimal campTotal = BigDecimal.ZERO;
            for (JSONObject line : lines(user)) {
                if (line.getIntValue("selected") == 1 && line.getString("store").equals(store)
                        && camp.getString("category").equals(item(line.getString("sku")).getString("category"))) {
                    campTotal = campTotal.add(subtotal(line));
                }
            }
            if (campTotal.compareTo(new BigDecimal(camp.getString("threshold"))) >= 0) {
                gifts.add(new JSONObject(true).fluentPut("sku", camp.getString("gift")).fluentPut("count", 1));
            }
        }
        return gifts;
    }

    /** 下单后从购物车移除这些货品的勾选行。 */
    public static void removeItems(String user, Collection<?> skus) {
        for (JSONObject line : lines(user)) {
            if (line.getIntValue("selected") == 1 && skus.contains(line.getString("sku"))) {
                lines(user).remove(line);
            }
        }
    }

    // ---------- 数据与金额 ----------

    /** 未登录时是游客的购物车 */
    private static String owner(JSONObject p) {
        try {
            return StubServer.user(p);
        } catch (StubServer.Fail f) {
            return "";
        }
    }

    private static String store(JSONObject p) {
        String store = p.getString("store_id") == null ? "" : p.getString("store_id");
        STORES.put(owner(p), store);
        return store;
    }

    private static List<JSONObject> lines(String user) {
        return CARTS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
    }

    private static Set<String> received(String user) {
        return RECEIVED.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private static JSONObject row(List<JSONObject> lines, String rowid) throws StubServer.Fail {
        for (JSONObject line : lines) {
            if (line.getString("rowid").equals(rowid)) {
                return line;
            }
        }
        throw new StubServer.Fail(1, "购物车中没有该商品");
    }

    /** 商品或菜品：{"sku","name","price","marketPrice","stock","unit","category"(一级分类),"img","limit","food"} */
    private static JSONObject item(String sku) {
        for (Object o : GOODS.getJSONArray("products")) {
            JSONObject product = (JSONObject) o;
            if (product.getString("sku").equals(sku)) {
                JSONObject item = (JSONObject) product.clone();
                item.put("category", topCategory(product.getString("category")));
                item.put("limit", extra(sku).getIntValue("limit"));
                return item;
            }
        }
        JSONObject food = DATA.getJSONObject("foods").getJSONObject(sku);
        if (food == null) {
            return null;
        }
        JSONArray pics = food.getJSONArray("pics");
        return new JSONObject(true).fluentPut("sku", sku).fluentPut("name", food.getString("itName"))
                .fluentPut("price", food.getString("price")).fluentPut("marketPrice", "").fluentPut("stock", food.getIntValue("saleqty"))
                .fluentPut("unit", food.getString("unit")).fluentPut("category", "").fluentPut("limit", 0)
                .fluentPut("img", pics == null || pics.isEmpty() ? "" : pics.getString(0)).fluentPut("food", true);
    }

    static JSONObject extra(String sku) {
        JSONObject extra = DATA.getJSONObject("details").getJSONObject(sku);
        return extra == null ? new JSONObject() : extra;
    }

    private static String topCategory(String id) {
        for (Object o : GOODS.getJSONArray("categories")) {
            JSONObject top = (JSONObject) o;
            for (Object c : top.getJSONArray("children")) {
                if (((JSONObject) c).getString("id").equals(id)) {
                    return top.getString("id");
                }
            }
        }
        return id;
    }

    private static String categoryName(String id) {
        for (Object o : GOODS.getJSONArray("categories")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    private static String storeName(String store) {
        for (Object o : GOODS.getJSONArray("stores")) {
            if (((JSONObject) o).getString("shopId").equals(store)) {
                return ((JSONObject) o).getString("shopName");
            }
        }
        return "欧尚生鲜";
    }

    private static JSONObject coupon(String id) {
        for (Object o : GOODS.getJSONArray("coupons")) {
            if (((JSONObject) o).getString("voucherId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean applies(JSONObject coupon, JSONObject item) {
        return coupon.getString("category") == null || coupon.getString("category").equals(item.getString("category"));
    }

    private static String scope(JSONObject coupon) {
        return coupon.getString("category") == null ? "全场通用" : categoryName(coupon.getString("category")) + "类商品可用";
    }

    private static String validTime(JSONObject coupon) {
        return coupon.getString("startTime") + "至" + coupon.getString("endTime");
    }

    /** 可买上限：库存与限购中小的那个 */
    private static int maxQty(JSONObject item) {
        int stock = item.getIntValue("stock");
        int limit = item.getIntValue("limit");
        return limit > 0 ? Math.min(stock, limit) : stock;
    }

    private static void checkQty(JSONObject item, int qty) throws StubServer.Fail {
        int max = maxQty(item);
        if (qty > max) {
            throw new StubServer.Fail(1, item.getIntValue("limit") > 0 && max == item.getIntValue("limit")
                    ? "该商品限购" + max + item.getString("unit") : "库存不足，最多可购买" + max + item.getString("unit"));
        }
    }

    private static int totalItems(String user, String store) {
        int total = 0;
        for (JSONObject line : lines(user)) {
            if (line.getString("store").equals(store)) {
                total += line.getIntValue("qty");
            }
        }
        return total;
    }

    private static BigDecimal subtotal(JSONObject line) {
        return new BigDecimal(item(line.getString("sku")).getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("qty")));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject campData(JSONObject camp, BigDecimal campTotal) {
        BigDecimal threshold = new BigDecimal(camp.getString("threshold"));
        JSONArray gifts = new JSONArray();
        String desc;
        if (campTotal.compareTo(threshold) >= 0) {
            JSONObject gift = item(camp.getString("gift"));
            gifts.add(new JSONObject(true).fluentPut("rowid", camp.getString("camp_seq") + "-" + gift.getString("sku"))
                    .fluentPut("sku_id", gift.getString("sku")).fluentPut("sm_name", gift.getString("name"))
                    .fluentPut("sm_pic", gift.getString("img")).fluentPut("qty", 1).fluentPut("sm_price", "0.00")
                    .fluentPut("kind", -1).fluentPut("specificate", gift.getString("unit")));
            desc = "已满" + camp.getString("threshold") + "元，赠" + gift.getString("name");
        } else {
            desc = "再买¥" + money(threshold.subtract(campTotal)) + "可获赠品";
        }
        return new JSONObject(true).fluentPut("camp_seq", camp.getString("camp_seq")).fluentPut("camp_name", camp.getString("camp_name"))
                .fluentPut("camp_url", "").fluentPut("jump_camp_native", 1).fluentPut("camp_collect_desc", desc).fluentPut("gift_list", gifts);
    }

    /** 购物车的商品行（ShopcartMerchandiseMain） */
    private static JSONObject main(JSONObject line, int status, String disableReason) {
        JSONObject item = item(line.getString("sku"));
        String service = "";
        JSONObject food = DATA.getJSONObject("foods").getJSONObject(item.getString("sku"));
        JSONArray processes = food == null ? extra(item.getString("sku")).getJSONArray("processes") : food.getJSONArray("processes");
        if (processes != null) {
            for (Object o : processes) {
                JSONObject process = (JSONObject) o;
                String code = food == null ? process.getString("processType") : process.getString("processNo");
                if (code.equals(line.getString("service_id"))) {
                    service = process.getString("processDesc");
                }
            }
        }
        int limit = item.getIntValue("limit");
        return new JSONObject(true).fluentPut("rowid", line.getString("rowid")).fluentPut("sku_id", item.getString("sku"))
                .fluentPut("sm_name", item.getString("name")).fluentPut("sm_pic", item.getString("img"))
                .fluentPut("qty", line.getIntValue("qty")).fluentPut("sm_price", item.getString("price"))
                .fluentPut("subtotal", money(subtotal(line))).fluentPut("originalPrice", item.getString("marketPrice"))
                .fluentPut("selected_status", status).fluentPut("disable_reason", disableReason)
                .fluentPut("service_id", line.getString("service_id")).fluentPut("service_name", service)
                .fluentPut("specificate", item.getString("unit")).fluentPut("spec_unit", item.getString("unit"))
                .fluentPut("weight_unit", item.getString("unit")).fluentPut("kind", 0).fluentPut("multiple", 1)
                .fluentPut("min_select", 1).fluentPut("max_select", maxQty(item)).fluentPut("is_max_select", limit > 0 ? 1 : 0)
                .fluentPut("ssm_limit_qty", limit).fluentPut("ssm_limit_desc", limit > 0 ? "限购" + limit + item.getString("unit") : "")
                .fluentPut("source_sell", 1).fluentPut("other_qty", 0).fluentPut("force_select", 0).fluentPut("is_zero_goods", 0)
                .fluentPut("total_tag_list", new JSONArray()).fluentPut("foot_tag_list", new JSONArray());
    }

    /** 用券进入购物车时，定位到第一件可用这张券的商品 */
    private static String ticketRow(String ticketId, List<JSONObject> valid) {
        JSONObject coupon = ticketId == null ? null : coupon(ticketId);
        if (coupon != null) {
            for (JSONObject line : valid) {
                if (applies(coupon, item(line.getString("sku")))) {
                    return line.getString("rowid");
                }
            }
        }
        return null;
    }
}

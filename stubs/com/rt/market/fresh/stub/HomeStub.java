/*
 * 替身：生鲜后台的首页、分类、搜索与活动接口（wirelessAPI 的 homePage、homePopupWindow、homeSendGift、firstCategory、
 * childCategory、merchandiseSearchByKey、merchandiseSearchByCategory、merchandiseGetVoucherMerchandise、
 * merchandiseGetCampInfo、merchandiseSearchCampList、merchandiseFreshSaleTab、merchandiseFreshSaleList）。
 * 回答由请求参数与数据文件 goods.json、home.json 算出。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HomeStub {

    public static final int NOT_FOUND = 1001;
    public static final int BAD_PARAM = 1002;

    private HomeStub() {
    }

    public static void register(HttpServer server) {
        StubServer.json(server, "homePage", HomeStub::homePage);
        StubServer.json(server, "homePopupWindow", HomeStub::popupWindow);
        StubServer.json(server, "homeSendGift", params -> {
            StubServer.user(params);
            JSONObject gift = new JSONObject();
            gift.put("targetUrl", "actogo://individualcenter?");
            return gift;
        });
        StubServer.json(server, "firstCategory", HomeStub::firstCategory);
        StubServer.json(server, "childCategory", HomeStub::childCategory);
        StubServer.json(server, "merchandiseSearchByKey", params -> {
            String keywords = params.getString("keywords");
            if (keywords == null || keywords.trim().isEmpty()) {
                throw new StubServer.Fail(BAD_PARAM, "请输入搜索关键字");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : products()) {
                if (p.getString("name").contains(keywords.trim()) || p.getString("keywords").contains(keywords.trim())) {
                    found.add(p);
                }
            }
            return searchResult(params, found);
        });
        StubServer.json(server, "merchandiseSearchByCategory", params -> {
            List<String> cates = new ArrayList<>();
            JSONArray cate = params.getJSONArray("cate");
            if (cate != null && !cate.isEmpty()) {
                cates.addAll(cate.toJavaList(String.class));
            } else {
                for (String key : new String[]{"gcSeq", "cp_seq", "si_seq"}) {
                    if (params.getString(key) != null && !params.getString(key).isEmpty()) {
                        cates.add(params.getString(key));
                        break;
                    }
                }
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : products()) {
                String c = p.getString("category");
                for (String seq : cates) {
                    if (c.equals(seq) || seq.equals(parentOf(c))) {
                        found.add(p);
                        break;
                    }
                }
            }
            return searchResult(params, found);
        });
        StubServer.json(server, "merchandiseGetVoucherMerchandise", params -> {
            JSONObject coupon = find(StubServer.data("goods").getJSONArray("coupons"), "voucherId", params.getString("voucher_id"));
            JSONObject result = searchResult(params, products());
            result.put("discountTip", coupon.getString("name") + "，满" + coupon.getString("threshold") + "元可用");
            return result;
        });
        StubServer.json(server, "merchandiseGetCampInfo", params -> {
            JSONObject camp = campaign(params);
            JSONObject info = new JSONObject();
            info.put("content", camp.getString("content"));
            info.put("total", String.valueOf(camp.getJSONArray("skus").size()));
            return info;
        });
        StubServer.json(server, "merchandiseSearchCampList", params -> {
            JSONObject camp = campaign(params);
            JSONObject result = searchResult(params, bySkus(camp.getJSONArray("skus")));
            JSONObject activity = new JSONObject();
            activity.put("activityId", camp.getString("campSeq"));
            activity.put("title", camp.getString("title"));
            activity.put("giftList", camp.getJSONArray("gifts"));
            result.put("activityInfo", activity);
            return result;
        });
        StubServer.json(server, "merchandiseFreshSaleTab", params -> {
            JSONObject module = freshSale(params);
            JSONObject result = new JSONObject();
            result.put("topImg", module.getString("topImg"));
            JSONArray tabs = new JSONArray();
            for (Object o : module.getJSONArray("tabs")) {
                JSONObject tab = (JSONObject) ((JSONObject) o).clone();
                tab.remove("skus");
                tabs.add(tab);
            }
            result.put("tabs", tabs);
            return result;
        });
        StubServer.json(server, "merchandiseFreshSaleList", params -> {
            JSONObject tab = find(freshSale(params).getJSONArray("tabs"), "scheduleId", params.getString("scheduleId"));
            List<JSONObject> goods = bySkus(tab.getJSONArray("skus"));
            JSONObject result = new JSONObject();
            JSONArray list = new JSONArray();
            for (JSONObject p : goods) {
                list.add(merchandise(p));
            }
            result.put("merchandise_list", list);
            result.put("total", list.size());
            result.put("totalPageCount", 1);
            return result;
        });
    }

    private static Object homePage(JSONObject params) throws StubServer.Fail {
        store(params.getString("storeCode"));
        JSONObject home = StubServer.data("home");
        JSONObject page = new JSONObject();
        page.put("storeName", home.getString("storeName"));
        page.put("storeStatus", 0);
        page.put("keywords", home.getJSONObject("keywords"));
        JSONArray content = new JSONArray();
        content.add(module(1, null, "picList", home.getJSONArray("banners")));
        content.add(module(2, null, "picList", home.getJSONArray("icons")));
        JSONObject floor = home.getJSONObject("goodsFloor");
        JSONArray goods = new JSONArray();
        for (JSONObject p : bySkus(floor.getJSONArray("skus"))) {
            JSONObject g = new JSONObject();
            g.put("goodsID", p.getString("sku"));
            g.put("title", p.getString("name"));
            g.put("imgUrl", p.getString("img"));
            g.put("linkUrl", "actogo://productdetail?smseq=" + p.getString("sku"));
            g.put("price", p.getString("price"));
            g.put("unit", p.getString("unit"));
            JSONObject toCart = new JSONObject();
            toCart.put("isLimit", "0");
            toCart.put("kind", "1");
            toCart.put("needBuyQty", "1");
            g.put("goodsToShopCart", toCart);
            goods.add(g);
        }
        content.add(module(8, floor.getString("moduleName"), "goodsList", goods));
        page.put("content", content);
        return page;
    }

    /**
     * 首页弹框：数据文件 popups 按门店（配送范围外门店编码为空，记为 ""）与是否登录列出可弹的弹框，
     * 依次取第一个该弹的：gift 新人礼包（type 2，没弹过时；范围外 App 显示为开店礼）、
     * advert 浮层广告（type 1）、redPacket 红包（type 3），后两者上次弹出已过周期（小时）才再弹；都不该弹时 type 0。
     */
    private static Object popupWindow(JSONObject params) throws StubServer.Fail {
        String storeCode = params.getString("storeCode") == null ? "" : params.getString("storeCode");
        if (!storeCode.isEmpty()) {
            store(storeCode);
        }
        boolean member = true;
        try {
            StubServer.user(params);
        } catch (StubServer.Fail notLoggedIn) {
            member = false;
        }
        JSONObject home = StubServer.data("home");
        JSONObject kinds = home.getJSONObject("popups").getJSONObject(storeCode);
        JSONArray due = kinds == null ? null : kinds.getJSONArray(member ? "member" : "guest");
        JSONObject popup = new JSONObject();
        popup.put("type", 0);
        long now = System.currentTimeMillis();
        for (Object kind : due == null ? new JSONArray() : due) {
            JSONObject data = home.getJSONObject(String.valueOf(kind));
            if ("gift".equals(kind) && !notEmpty(params.getString("giftBombTime"))) {
                JSONObject gift = new JSONObject();
                gift.put("couponsList", giftCoupons(data.getJSONArray("coupons")));
                gift.put("noviciateGiftBombTime", now);
                popup.put("type", 2);
                popup.put("noviciateGift", gift);
                break;
            }
            if ("advert".equals(kind) && elapsed(params.getString("advertBombTime"), params.getString("advertBombPeriod"), now)) {
                JSONObject advert = (JSONObject) data.clone();
                advert.put("popupBombTime", now);
                advert.put("popupBombPeriods", data.getString("periodHours"));
                popup.put("type", 1);
                popup.put("popup", advert);
                break;
            }
            if ("redPacket".equals(kind) && elapsed(params.getString("couponBombTime"), params.getString("couponBombPeriod"), now)) {
                JSONObject coupon = new JSONObject();
                coupon.put("couponsList", giftCoupons(data.getJSONArray("coupons")));
                coupon.put("commonCouponBombTime", now);
                coupon.put("commonCouponBombPeriods", data.getString("periodHours"));
                popup.put("type", 3);
                popup.put("commonCoupon", coupon);
                break;
            }
        }
        return popup;
    }

    /** 上次弹出（毫秒）后是否已过周期（小时）；没弹过也算 */
    private static boolean elapsed(String bombTime, String periodHours, long now) {
        if (!notEmpty(bombTime) || "0".equals(bombTime)) {
            return true;
        }
        return notEmpty(periodHours) && now - Long.parseLong(bombTime) >= Long.parseLong(periodHours) * 3600_000L;
    }

    /** 数据文件 goods.json 的礼券（按 voucherId）排成弹框的礼券列表 */
    private static JSONArray giftCoupons(JSONArray voucherIds) throws StubServer.Fail {
        JSONArray coupons = new JSONArray();
        for (Object id : voucherIds) {
            JSONObject c = find(StubServer.data("goods").getJSONArray("coupons"), "voucherId", String.valueOf(id));
            JSONObject gc = new JSONObject();
            gc.put("couponType", 1);
            gc.put("couponValue", c.getString("amount"));
            gc.put("couponThreshold", "满" + c.getString("threshold") + "元可用");
            gc.put("couponName", c.getString("name"));
            coupons.add(gc);
        }
        return coupons;
    }

    private static Object firstCategory(JSONObject params) throws StubServer.Fail {
        store(params.getString("storeCode"));
        JSONArray tree = new JSONArray();
        for (Object o : StubServer.data("goods").getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            JSONObject first = new JSONObject();
            first.put("categorySeq", c.getString("id"));
            first.put("categoryName", c.getString("name"));
            first.put("type", 1);
            first.put("icon", "");
            tree.add(first);
        }
        JSONObject result = new JSONObject();
        result.put("versionNo", "1");
        result.put("categoryTree", tree);
        result.put("hasBanner", 0);
        return result;
    }

    private static Object childCategory(JSONObject params) throws StubServer.Fail {
        store(params.getString("storeCode"));
        JSONObject first = find(StubServer.data("goods").getJSONArray("categories"), "id", params.getString("categorySeq"));
        JSONArray tree = new JSONArray();
        for (Object o : first.getJSONArray("children")) {
            JSONObject c = (JSONObject) o;
            JSONObject third = new JSONObject();
            third.put("categorySeq", c.getString("id"));
            third.put("categoryName", c.getString("name"));
            third.put("gcSeq", c.getString("id"));
            third.put("type", 1);
            JSONObject second = new JSONObject();
            second.put("categorySeq", c.getString("id"));
            second.put("categoryName", c.getString("name"));
            second.put("gcSeq", c.getString("id"));
            second.put("type", 1);
            second.put("child", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(third))));
            tree.add(second);
        }
        JSONObject result = new JSONObject();
        result.put("versionNo", "1");
        result.put("parentCategorySeq", first.getString("id"));
        result.put("categoryTree", tree);
        result.put("hasBanner", 0);
        return result;
    }

    /** 分类（cate）与价格区间筛选、排序（1 综合、2 销量、3 价格，sort_order 0 升序 1 降序）、分页；筛选项取自筛选前的商品 */
    private static JSONObject searchResult(JSONObject params, List<JSONObject> found) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject range = params.getJSONObject("search_price");
        JSONArray cate = params.getJSONArray("cate");
        for (JSONObject p : found) {
            if (cate != null && !cate.isEmpty() && !cate.contains(p.getString("category")) && !cate.contains(parentOf(p.getString("category")))) {
                continue;
            }
            BigDecimal price = p.getBigDecimal("price");
            if (range != null && notEmpty(range.getString("min")) && price.compareTo(new BigDecimal(range.getString("min"))) < 0) {
                continue;
            }
            if (range != null && notEmpty(range.getString("max")) && price.compareTo(new BigDecimal(range.getString("max"))) > 0) {
                continue;
            }
            list.add(p);
        }
        int sortType = params.getIntValue("sort_type");
        if (sortType == 2) {
            list.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("stock")).reversed());
        } else if (sortType == 3) {
            Comparator<JSONObject> byPrice = Comparator.comparing(p -> p.getBigDecimal("price"));
            list.sort(params.getIntValue("sort_order") == 1 ? byPrice.reversed() : byPrice);
        }
        int size = params.getIntValue("one_page_size") > 0 ? params.getIntValue("one_page_size") : 10;
        int page = params.getIntValue("page_index") > 0 ? params.getIntValue("page_index") : 1;
        JSONArray merchandises = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            merchandises.add(merchandise(list.get(i)));
        }
        JSONObject result = new JSONObject();
        result.put("MerchandiseList", merchandises);
        result.put("total", list.size());
        result.put("totalPageCount", (list.size() + size - 1) / size);
        result.put("picUrlBase", "");
        result.put("delivery_tips", "");
        result.put("sort_param_list", JSONArray.parseArray("[{\"sort_type\":1,\"sort_name\":\"综合\",\"is_sort_order\":0,\"default_order\":0},"
                + "{\"sort_type\":2,\"sort_name\":\"销量\",\"is_sort_order\":0,\"default_order\":1},"
                + "{\"sort_type\":3,\"sort_name\":\"价格\",\"is_sort_order\":1,\"default_order\":0}]"));
        // 二级分类一项，下挂可勾选的三级分类
        JSONArray nodes = new JSONArray();
        for (Object o : StubServer.data("goods").getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            JSONArray children = new JSONArray();
            for (JSONObject p : found) {
                JSONObject child = new JSONObject();
                child.put("cp_seq", p.getString("category"));
                child.put("si_seq", c.getString("id"));
                child.put("cp_name", categoryName(p.getString("category")));
                if (c.getString("id").equals(parentOf(p.getString("category"))) && !children.contains(child)) {
                    children.add(child);
                }
            }
            if (!children.isEmpty()) {
                JSONObject node = new JSONObject();
                node.put("cp_seq", c.getString("id"));
                node.put("si_seq", c.getString("id"));
                node.put("cp_name", c.getString("name"));
                node.put("children", children);
                nodes.add(node);
            }
        }
        JSONObject priceFilter = new JSONObject();
        priceFilter.put("name", "价格");
        priceFilter.put("subform", 2);
        JSONObject categoryFilter = new JSONObject();
        categoryFilter.put("name", "分类");
        categoryFilter.put("subform", 3);
        categoryFilter.put("child", nodes);
        JSONObject filter = new JSONObject();
        filter.put("form", 1);
        filter.put("has_child_nodes", 1);
        filter.put("children", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(priceFilter, categoryFilter))));
        result.put("filter", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(filter))));
        return result;
    }

    private static JSONObject merchandise(JSONObject p) {
        JSONObject m = new JSONObject();
        m.put("sm_seq", p.getString("sku"));
        m.put("sm_name", p.getString("name"));
        m.put("sm_price", p.getString("price"));
        m.put("it_mprice", p.getString("marketPrice"));
        m.put("sm_pic", p.getString("img"));
        m.put("sale_unit", p.getString("unit"));
        m.put("sale_qty", p.getIntValue("stock"));
        m.put("kind", "1");
        m.put("needBuyQty", "1");
        m.put("sale_type", p.getIntValue("stock") > 0 ? 1 : 2);
        // 有加工方式的商品加购时要选加工方式
        JSONArray processes = CartStub.extra(p.getString("sku")).getJSONArray("processes");
        m.put("is_pop", processes == null || processes.isEmpty() ? 0 : 1);
        return m;
    }

    private static JSONObject module(int type, String name, String listName, JSONArray list) {
        JSONObject module = new JSONObject();
        module.put("type", type);
        module.put("moduleName", name);
        module.put("moduleNameIsUse", name == null ? 0 : 1);
        module.put(listName, list);
        return module;
    }

    private static void store(String storeCode) throws StubServer.Fail {
        if (storeCode != null) {
            find(StubServer.data("goods").getJSONArray("stores"), "shopId", storeCode);
        }
    }

    private static JSONObject campaign(JSONObject params) throws StubServer.Fail {
        return find(StubServer.data("home").getJSONArray("campaigns"), "campSeq", params.getString("camp_seq"));
    }

    private static JSONObject freshSale(JSONObject params) throws StubServer.Fail {
        JSONObject module = StubServer.data("home").getJSONObject("freshSale").getJSONObject(String.valueOf(params.getString("moduleId")));
        if (module == null) {
            throw new StubServer.Fail(NOT_FOUND, "活动已结束");
        }
        return module;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws StubServer.Fail {
        for (Object o : array) {
            JSONObject item = (JSONObject) o;
            if (item.getString(key).equals(value)) {
                return item;
            }
        }
        throw new StubServer.Fail(NOT_FOUND, "没有找到：" + value);
    }

    private static List<JSONObject> products() {
        return StubServer.data("goods").getJSONArray("products").toJavaList(JSONObject.class);
    }

    private static List<JSONObject> bySkus(JSONArray skus) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products()) {
            if (skus.contains(p.getString("sku"))) {
                list.add(p);
            }
        }
        return list;
    }

    private static String parentOf(String childId) {
        for (Object o : StubServer.data("goods").getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            for (Object child : c.getJSONArray("children")) {
                if (((JSONObject) child).getString("id").equals(childId)) {
                    return c.getString("id");
                }
            }
        }
        return "";
    }

    private static String categoryName(String childId) {
        for (Object o : StubServer.data("goods").getJSONArray("categories")) {
            for (Object child : ((JSONObject) o).getJSONArray("children")) {
                if (((JSONObject) child).getString("id").equals(childId)) {
                    return ((JSONObject) child).getString("name");
                }
            }
        }
        return "";
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}

package com.rt.market.fresh.detail.activity;

import static com.rt.market.fresh.common.cart.CartTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.cart.CartTests;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 按 App 发出的 Intent 打开商品详情，等商品显示 */
    private static DetailActivity open(String goodsNo) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        DetailActivity.start(host, goodsNo);
        final DetailActivity activity = TestApp.next(host, DetailActivity.class);
        await(() -> text(activity, R.id.tv_detail_main_mer_title).length() > 0
                || activity.findViewById(R.id.ll_detail_not_exist).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static FoodDetailActivity openFood(String goodsNo) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        FoodDetailActivity.start(host, goodsNo);
        final FoodDetailActivity food = TestApp.next(host, FoodDetailActivity.class);
        await(() -> text(food, R.id.tv_food_detail_name).length() > 0);
        return food;
    }

    /** 从列表打开商品：图片、价格、规格和促销来自服务器 */
    @Test
    public void showsTheGoodsFromTheServer() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("100001");
        assertEquals("烟台红富士苹果 1kg", text(activity, R.id.tv_detail_main_mer_title));
        assertEquals("¥12.8", text(activity, R.id.tv_detail_main_price));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.asv_detail_main_carousel)).getAdapter().getCount());
        assertEquals("袋", text(activity, R.id.tv_detail_spec_item));
        LinearLayout promotions = (LinearLayout) activity.findViewById(R.id.ll_detail_promotion_content);
        assertEquals("水果满30元赠土豆1kg",
                ((TextView) promotions.getChildAt(0).findViewById(R.id.tv_detail_promotion_item_text)).getText().toString());
    }

    /** 点分享图标打开分享面板，分享的是这件商品的网页与小程序页 */
    @Test
    public void sharesTheGoods() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("100001");
        activity.findViewById(R.id.iv_detail_top_share).performClick();
        WXShareActivity board = TestApp.next(activity, WXShareActivity.class);
        assertTrue(board.getIntent().getStringExtra(WXShareActivity.URL).endsWith("/goods/100001"));
        assertEquals("pages/detail?smseq=100001", board.getIntent().getStringExtra(WXShareActivity.SMALL_TALK_PATH));
        assertEquals(View.VISIBLE, board.findViewById(R.id.wechatBtn).getVisibility());
    }

    /** 没有的商品显示“不存在” */
    @Test
    public void unknownGoodsShowsNotExist() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("999999");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_detail_not_exist).getVisibility());
    }

    /** 在规格页选加工方式、改数量并加入购物车：超过限购时提示，购物车件数增加 */
    @Test
    public void changesTheNumberAndAddsToCart() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("300001");
        activity.findViewById(R.id.ll_detail_spec).performClick();
        ShadowActivity.IntentForResult forSpec = shadowOf(activity).getNextStartedActivityForResult();
        SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, forSpec.intent).setup().get();
        ((ViewGroup) spec.findViewById(R.id.clv_spec_process_items)).getChildAt(0).performClick();
        View plus = spec.findViewById(R.id.nc_spec_quantity).findViewById(R.id.plus);
        plus.performClick();
        plus.performClick();
        assertEquals("该商品限购2盒", ShadowToast.getTextOfLatestToast());
        spec.findViewById(R.id.tv_spec_add_cart).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(spec).getResultCode());

        shadowOf(activity).receiveResult(forSpec.intent, Activity.RESULT_OK, null);
        final TextView cartNum = (TextView) activity.findViewById(R.id.tv_detail_bottom_cart_num);
        await(() -> "2".equals(cartNum.getText().toString()));
        assertEquals(2, CartQuantityManager.getInstance().getTotalItems());
        assertTrue(text(activity, R.id.tv_detail_spec_item).contains("切片"));
    }

    /** 加购超过库存时提示服务器给的原因 */
    @Test
    public void addingPastTheStockShowsTheReason() throws Exception {
        CartTests.login("1001");
        CartTests.add("300002", 3);
        DetailActivity activity = open("300002");
        activity.findViewById(R.id.tv_detail_bottom_add_cart).performClick();
        await(() -> "库存不足，最多可购买3盒".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 在优惠券面板领取一张优惠券，回到商详时带回已领的状态 */
    @Test
    public void getsACouponFromThePanel() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("100001");
        final View couponRoot = activity.findViewById(R.id.ll_detail_coupon);
        await(() -> couponRoot.getVisibility() == View.VISIBLE);
        couponRoot.performClick();
        DetailCouponActivity panel = TestApp.next(activity, DetailCouponActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) panel.findViewById(R.id.rv_detail_coupon_list)).getChildAt(0).performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        panel.findViewById(R.id.iv_detail_coupon_iv_close).performClick();
        ArrayList<CouponItem> coupons = shadowOf(panel).getResultIntent()
                .getParcelableArrayListExtra(DetailCouponActivity.EXTRA_COUPON_LIST);
        assertEquals(2, coupons.get(0).status);
    }

    /** 打开规格页、单价说明页，以及菜品的参数页 */
    @Test
    public void opensSpecPriceExplainAndPropertyPages() throws Exception {
        CartTests.login("1001");
        DetailActivity activity = open("100001");
        activity.findViewById(R.id.ll_detail_spec).performClick();
        assertEquals("烟台红富士苹果 1kg", text(TestApp.next(activity, SpecActivity.class), R.id.tv_spec_title));
        activity.findViewById(R.id.ll_detail_main_price_per_unit_root).performClick();
        PriceExplainActivity explain = TestApp.next(activity, PriceExplainActivity.class);
        explain.findViewById(R.id.tv_price_explain_close).performClick();
        assertTrue(explain.isFinishing());

        FoodDetailActivity food = openFood("900001");
        food.findViewById(R.id.ll_food_detail_property).performClick();
        PropertyActivity property = TestApp.next(food, PropertyActivity.class);
        assertEquals(1, ((RecyclerView) property.findViewById(R.id.rv_property_list)).getAdapter().getItemCount());
    }

    /** 打开菜品，选一种加工方式后加入购物车 */
    @Test
    public void picksAFoodProcessAndAddsIt() throws Exception {
        String user = CartTests.login("1001");
        FoodDetailActivity food = openFood("900001");
        food.findViewById(R.id.tv_food_detail_add).performClick();
        ShadowActivity.IntentForResult forSpec = shadowOf(food).getNextStartedActivityForResult();
        FoodSpecActivity spec = Robolectric.buildActivity(FoodSpecActivity.class, forSpec.intent).setup().get();
        ((ViewGroup) spec.findViewById(R.id.clv_process_tab)).getChildAt(1).performClick();
        assertTrue(text(spec, R.id.tv_selected).contains("不辣"));
        spec.findViewById(R.id.tv_add).performClick();

        shadowOf(food).receiveResult(forSpec.intent, Activity.RESULT_OK, shadowOf(spec).getResultIntent());
        await(() -> !CartStub.checkedItems(user).isEmpty());
        assertEquals("900001", CartStub.checkedItems(user).get(0).get("sku"));
    }
}

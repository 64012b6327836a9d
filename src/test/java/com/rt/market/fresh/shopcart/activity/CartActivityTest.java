package com.rt.market.fresh.shopcart.activity;

import static com.rt.market.fresh.common.cart.CartTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.cart.CartTests;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.activity.SubmitOrderActivity;
import com.rt.market.fresh.shopcart.adapter2.ShopCartItemDelegate;
import com.rt.market.fresh.stub.CartStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.component.ptr.PullToRefreshRecyclerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartActivityTest {

    private static String total(Activity cart) {
        return ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString();
    }

    /** 按 App 发出的 Intent 打开购物车，等合计显示出 expected */
    private static <T extends Activity> T open(Class<T> type, final String expected) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        if (type == MealCartActivity.class) {
            MealCartActivity.start(host);
        } else {
            CartActivity.start(host);
        }
        final T cart = TestApp.next(host, type);
        await(() -> total(cart).equals(expected));
        return cart;
    }

    private static RecyclerView list(Activity cart) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshRecyclerView) cart.findViewById(R.id.prrv_cart)).getRefreshableView();
    }

    private static List<Integer> types(Activity cart) {
        RecyclerView list = list(cart);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** 列表中第 n 个含 id 视图的行 */
    private static View item(RecyclerView list, int id, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with view " + id);
    }

    private static View row(Activity cart, int id, int n) {
        return item(list(cart), id, n).findViewById(id);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    }

    /** 商品按活动分组，满额有赠品，显示运费行，合计由服务器按价格算出 */
    @Test
    public void showsGroupsGiftsFreightAndTotals() throws Exception {
        CartTests.login("1001");
        CartTests.add("100002", 2);
        CartTests.add("200001", 1);
        Activity cart = open(CartActivity.class, "¥63.3");
        List<Integer> types = types(cart);
        assertTrue(types.contains(ShopCartItemDelegate.TYPE_CAMP));
        assertTrue(types.contains(ShopCartItemDelegate.TYPE_GIFT));
        assertTrue(types.contains(ShopCartItemDelegate.TYPE_FREIGHT));
        assertEquals(2, Collections.frequency(types, ShopCartItemDelegate.TYPE_1));
        assertEquals("已满49.00元，免运费", ((TextView) row(cart, R.id.tv_desc, 0)).getText().toString());
    }

    /** 加一件合计随之变化；到库存上限时提示不能再加 */
    @Test
    public void changesTheQuantity() throws Exception {
        CartTests.login("1001");
        CartTests.add("300002", 2);
        Activity cart = open(CartActivity.class, "¥33.6");
        row(cart, R.id.plus, 0).performClick();
        await(() -> total(cart).equals("¥50.4"));
        row(cart, R.id.plus, 0).performClick();
        assertEquals("库存不足，不能再加了", ShadowToast.getTextOfLatestToast());
    }

    /** 取消勾选一件后合计只算另一件；全选后又算两件 */
    @Test
    public void selectsOneAndAll() throws Exception {
        CartTests.login("1001");
        CartTests.add("100001", 1);
        CartTests.add("200001", 1);
        Activity cart = open(CartActivity.class, "¥16.3");
        item(list(cart), R.id.nc_num, 0).findViewById(R.id.cb_check).performClick();
        await(() -> total(cart).equals("¥3.5"));
        cart.findViewById(R.id.cb_all).performClick();
        await(() -> total(cart).equals("¥16.3"));
    }

    /** 减到一件以下时确认删除；清空别的门店加入的失效商品 */
    @Test
    public void deletesAnItemAndClearsLostGoods() throws Exception {
        String user = CartTests.login("1002");
        CartTests.add("200001", 1);
        CartTests.setStore("1001");
        CartTests.add("100001", 1);
        Activity cart = open(CartActivity.class, "¥12.8");
        assertTrue(types(cart).contains(ShopCartItemDelegate.TYPE_8));
        row(cart, R.id.min, 0).performClick();
        confirm();
        await(() -> total(cart).equals("¥0"));
        row(cart, R.id.btn_clear, 0).performClick();
        confirm();
        await(() -> !types(cart).contains(ShopCartItemDelegate.TYPE_8));
        assertTrue(CartStub.checkedItems(user).isEmpty());
    }

    /** 不够免运费时点“去凑单”，App 打开首页去挑商品 */
    @Test
    public void goesShoppingForFreeDelivery() throws Exception {
        CartTests.login("1001");
        CartTests.add("100001", 1);
        Activity cart = open(CartActivity.class, "¥12.8");
        TextView go = (TextView) row(cart, R.id.tv_go, 0);
        assertEquals("去凑单", go.getText().toString());
        go.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** 在购物车领券 */
    @Test
    public void getsACouponForTheCart() throws Exception {
        CartTests.login("1001");
        CartTests.add("100001", 1);
        Activity cart = open(CartActivity.class, "¥12.8");
        row(cart, R.id.txt_coupon, 0).performClick();
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        GetCouponActivity coupons = TestApp.next(cart, GetCouponActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        item((RecyclerView) coupons.findViewById(R.id.rv_coupons), R.id.btn_use, 0).findViewById(R.id.btn_use).performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 未登录时点券先去登录；登录回来券面板重新打开并领下这张券，该券那一行显示已领（不再有领取按钮） */
    @Test
    public void claimsTheTappedCouponAfterLoggingIn() throws Exception {
        String user = CartTests.login("1001");
        CartTests.add("100001", 1);
        Activity cart = open(CartActivity.class, "¥12.8");
        UserSession.getInstance().setGuid("");
        row(cart, R.id.txt_coupon, 0).performClick();
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        GetCouponActivity coupons = TestApp.next(cart, GetCouponActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        item((RecyclerView) coupons.findViewById(R.id.rv_coupons), R.id.btn_use, 0).findViewById(R.id.btn_use).performClick();
        shadowOf(cart).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UserSession.getInstance().setGuid(user);
        shadowOf(cart).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        GetCouponActivity again = TestApp.next(cart, GetCouponActivity.class);
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sheetList = (RecyclerView) again.findViewById(R.id.rv_coupons);
        assertEquals(View.INVISIBLE, item(sheetList, R.id.btn_use, 0).findViewById(R.id.btn_use).getVisibility());
    }

    /** 打开餐品购物车 */
    @Test
    public void opensTheMealCart() throws Exception {
        CartTests.login("1001");
        CartTests.add("200001", 2);
        Activity meal = open(MealCartActivity.class, "¥7");
        assertFalse(types(meal).isEmpty());
    }

    /** 去结算：已登录时进入提交订单 */
    @Test
    public void goesOnToSubmitTheOrder() throws Exception {
        CartTests.login("1001");
        CartTests.add("200001", 1);
        Activity cart = open(CartActivity.class, "¥3.5");
        cart.findViewById(R.id.btn_submit).performClick();
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /** 未登录时去结算先去登录 */
    @Test
    public void submitAsksToLogInFirst() throws Exception {
        CartTests.login("1001");
        CartTests.add("200001", 1);
        Activity cart = open(CartActivity.class, "¥3.5");
        UserSession.getInstance().setGuid("");
        cart.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}

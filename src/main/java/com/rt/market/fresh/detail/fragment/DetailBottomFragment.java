/*
 * Drives the bottom bar of the product detail screen: a cart badge with the item count, links into
 * the cart, and an add-to-cart button whose state comes from the bound product. The fragment
 * registers with CartQuantityManager in loadData and unregisters in onDestroyView, and refreshes
 * the badge whenever the manager notifies it. While a cart or fly animation is running, those
 * notifications are skipped, and the animation's end callback refreshes the badge with a pulse
 * instead. setMerchandise must run before the add-to-cart button responds, because the button's
 * listener is attached only when a product is bound.
 */
package com.rt.market.fresh.detail.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.anim.AnimUtils;
import com.rt.market.fresh.detail.anim.CartAnimHelper;
import com.rt.market.fresh.detail.anim.FlyAnimHelper;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.Observable;
import java.util.Observer;

import lib.core.util.EmptyUtils;

/**
 * (详情页)底部栏
 */
@Instrumented
public class DetailBottomFragment extends BaseSearchFragment implements View.OnClickListener, Observer {

    /**
     * Shown in the badge instead of the real count once the total exceeds 99.
     */
    private static final String overflowCountText = "99+";
    public RelativeLayout cartRoot;
    public ImageView cartIcon;
    public TextView cartNum;
    public TextView message;
    public TextView addCart;

    private DetailActivity activity;
    private Merchandise merchandise;
    private CartAnimHelper cartAnimHelper;
    private FlyAnimHelper flyAnimHelper;

    /**
     * The add-cart listener is attached in bindMerchandise right before updateAddCartButton
     * overwrites this flag, so a click never sees the initial value.
     */
    private boolean addCartEnabled = true;

    public static DetailBottomFragment newInstance() {
        return new DetailBottomFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_bottom;
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        cartRoot = (RelativeLayout) rootView.findViewById(R.id.rl_detail_bottom_cart_root);
        cartIcon = (ImageView) rootView.findViewById(R.id.iv_detail_bottom_cart);
        cartNum = (TextView) rootView.findViewById(R.id.tv_detail_bottom_cart_num);
        message = (TextView) rootView.findViewById(R.id.tv_detail_bottom_message);
        addCart = (TextView) rootView.findViewById(R.id.tv_detail_bottom_add_cart);

        // Hard cast: the fragment must be hosted by DetailActivity, since the cart screen, the add
        // dialog and the animations all go through this reference.
        activity = (DetailActivity) getActivity();

        // The add-cart button gets its listener later in bindMerchandise, because onAddCartClick
        // dereferences merchandise.
        cartRoot.setOnClickListener(this);
        message.setOnClickListener(this);
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void loadData() {
        // Subscribes first, then draws the current count without a pulse so the badge does not
        // bounce on first display.
        CartQuantityManager.getInstance().addObserver(this);
        refreshCartNum(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in loadData; without it the singleton manager would keep
        // calling update on a fragment whose views are gone.
        CartQuantityManager.getInstance().deleteObserver(this);
    }

    /**
     * 设置商品信息
     */
    public void setMerchandise(Merchandise merchandise) {
        // A null product is ignored, leaving the previous product, button text and enabled state
        // in place.
        if (merchandise != null) {
            this.merchandise = merchandise;
            bindMerchandise();
        }
    }

    private void bindMerchandise() {
        // saleTypeDesc可为空
        if (!EmptyUtils.isEmpty(merchandise.productDetail.saleTypeDesc)) {
            addCart.setText(merchandise.productDetail.saleTypeDesc);
        }
        addCart.setOnClickListener(this);
        updateAddCartButton(merchandise.productDetail.saleType);
    }

    /**
     * 更新“加入购物车”按钮
     *
     * @param buyable 可买类型 1:可买 其他:不可买
     */
    private void updateAddCartButton(int buyable) {
        // For example, saleType 1 enables the button; 0, 2 or any other value disables it, and
        // taps then shake the button instead of adding.
        switch (buyable) {
            case 1:
                addCartEnabled = true;
                addCart.setBackgroundResource(R.drawable.selector_detail_bottom_add_cart);
                break;
            default:
                addCartEnabled = false;
                addCart.setBackgroundResource(R.drawable.shape_detail_bottom_add_cart_disable);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // 方法插桩
        CrashTrail.getInstance().onClickEventEnter(view, DetailBottomFragment.class);
        // The cart icon area and the empty-cart message both open the cart, but only the icon
        // click records a track event.
        int id = view.getId();
        if (id == R.id.rl_detail_bottom_cart_root) {
            Track track = new Track();
            track.setTrack_type("2").setPage_id("14").setPage_col("100081");
            TrackHelper.recordTrack(track);
            goToCart();

        } else if (id == R.id.tv_detail_bottom_message) {
            goToCart();

        } else if (id == R.id.tv_detail_bottom_add_cart) {
            onAddCartClick();

        }
    }

    private void onAddCartClick() {
        Track track = new Track();
        // The track event is recorded before the enabled check, so taps on a disabled button are
        // counted too.
        track.setTrack_type("2").setPage_id("14").setPage_col("100028").setCol_pos_content(merchandise.productDetail.goodsNo);
        TrackHelper.recordTrack(track);

        if (!addCartEnabled) {
            shakeAddCart();

        } else {
            addToCart();
        }
    }

    /**
     * 弹出加入购物车的pop动画, 并加入购物车
     */
    private void addToCart() {
        CartAddFragment fragment = CartAddFragment.newInstance(1, merchandise.productDetail.goodsNo, merchandise);
        fragment.show(activity.getSupportFragmentManager(), new CartAddListenerAdapter() {
            @Override
            public void onPopMessage(boolean success) {
                // Plays whatever the success flag is; the badge count is refreshed when the
                // animation ends.
                playCartAnimation();
            }
        });
    }

    /**
     * 进入购物车
     */
    private void goToCart() {
        CartActivity.start(activity);
    }

    /**
     * 显示购物车飞入动画
     */
    public void playCartAnimation() {
        // Created lazily on first use and reused for later adds.
        if (cartAnimHelper == null) {
            cartAnimHelper = new CartAnimHelper();
        }
        // Flies the activity's add-cart picture onto cartIcon over the root layout. The end
        // callback refreshes with a pulse, which also catches cart changes that update() skipped
        // while this animation ran.
        cartAnimHelper.startAnim(activity.getRootLayout(), activity.getAddCartAnimPic(), cartIcon, activity.getCurrentPictureUrl(), new CartAnimHelper.CartAnimListener() {
            @Override
            public void onAnimStart() {
            }

            @Override
            public void onAnimEnd() {
                refreshCartNum(true);
            }
        });
    }

    /**
     * 显示动画，一个item飞到购物车
     */
    public void playFlyAnimation(ViewGroup itemView, ImageView flyFrom, String magicStr) {
        // The listener is attached only when the helper is first created; later calls reuse the
        // same helper and listener.
        if (flyAnimHelper == null) {
            flyAnimHelper = new FlyAnimHelper();
            flyAnimHelper.setAnimListener(new FlyAnimHelper.FlyAnimListener() {
                @Override
                public void onAnimStart() {
                }

                @Override
                public void onAnimEnd() {
                    refreshCartNum(true);
                }
            });
        }
        flyAnimHelper.startAnim(itemView, flyFrom, cartIcon, magicStr);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications from any other observable are ignored.
        if (CartQuantityManager.getInstance() == observable) {
            // 当购物车动画时不刷新购物车数量，动画结束时会主动去刷新
            if (!isAnimating()) {
                refreshCartNum(true);
            }
        }
    }

    public boolean isAnimating() {
        return isCartAnimating() || isFlyAnimating();
    }

    private boolean isCartAnimating() {
        return cartAnimHelper != null && cartAnimHelper.isAnimating();
    }

    private boolean isFlyAnimating() {
        return flyAnimHelper != null && flyAnimHelper.isAnimating();
    }

    /**
     * 刷新购物车商品件数
     *
     * @param isPulse 是否需要脉冲动画
     */
    private void refreshCartNum(boolean isPulse) {
        // For example, 5 shows "5" on the circle background, 42 shows "42" on the mid-wide
        // background, 150 shows "99+" on the wide background, and 0 hides the badge and shows the
        // message.
        int cartCount = CartQuantityManager.getInstance().getTotalItems();
        if (cartCount > 0) {
            // INVISIBLE rather than GONE keeps the message's layout space, so the rest of the bar
            // does not shift.
            message.setVisibility(View.INVISIBLE);
            cartNum.setVisibility(View.VISIBLE);
            if (cartCount > 99) {
                cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_wide);
                cartNum.setText(overflowCountText);
            } else {
                cartNum.setText(String.valueOf(cartCount));
                if (cartCount > 9) {
                    cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_wide_mid);
                } else {
                    cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_circle);
                }
            }
            // Pulses only when the count is positive; an empty cart never bounces.
            if (isPulse) {
                bounceCartNum();
            }
        } else {
            message.setVisibility(View.VISIBLE);
            cartNum.setVisibility(View.GONE);
        }
    }

    /**
     * 购物车“跳起”动画
     */
    private void bounceCartNum() {
        AnimUtils.jump(cartNum);
    }

    /**
     * 加入购物车“抖动”动画
     */
    private void shakeAddCart() {
        AnimUtils.shake(addCart);
    }

}

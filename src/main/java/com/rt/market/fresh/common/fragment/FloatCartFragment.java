/*
 * Shows a floating cart icon with an item-count badge. initView takes the icon and badge from the
 * first two children of the root layout and sets the icon's click to the supplied listener, or
 * else to opening CartActivity. loadData registers the fragment as an Observer of
 * CartQuantityManager and onDestroy unregisters it. Change notifications, onResume and
 * setHidden(false) each redraw the badge through updateBadge, which picks one of three badge
 * widths from the digit count. Notifications that arrive while hidden are skipped, and
 * setHidden(false) catches up.
 */
package com.rt.market.fresh.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import java.util.Observable;
import java.util.Observer;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class FloatCartFragment extends BaseSearchFragment implements Observer {
    /**
     * Counts above this show the fixed text "99+" instead of the number.
     */
    public static final int MAX_BADGE_COUNT = 99;

    private ImageView icon;
    private TextView countView;
    /**
     * Cached from countView on the first width change and reused, so each layoutFor method edits
     * the same params object.
     */
    private FrameLayout.LayoutParams layoutParams;
    private OnClickListener clickListener = null;
    private String target = null;
    /**
     * Set by setHidden; while it is true, update() ignores cart notifications.
     */
    private boolean isHidden = false;

    public static FloatCartFragment newInstance() {
        FloatCartFragment fragment = new FloatCartFragment();
        return fragment;
    }

    /**
     * Target and listener are stored before the fragment is attached, so they are in place when
     * initView reads clickListener.
     */
    public static FloatCartFragment newInstanceWithTarget(String target, OnClickListener onClickListener) {
        FloatCartFragment fragment = new FloatCartFragment();
        fragment.setTarget(target);
        fragment.setClickListener(onClickListener);
        return fragment;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_cart;
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        super.onArgumentsReady(arguments);
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        if (root != null) {
            // Relies on fragment_float_cart placing the ImageView at index 0 and the TextView at
            // index 1; any other order fails these casts.
            ViewGroup layout = (ViewGroup) root;
            icon = (ImageView) layout.getChildAt(0);
            countView = (TextView) layout.getChildAt(1);
            // clickListener is read only here, so a listener set after initView never reaches the
            // icon.
            if (clickListener != null) {
                icon.setOnClickListener(clickListener);
            } else {
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, FloatCartFragment.class);
                        CartActivity.start(getContext());
                        if (!EmptyUtils.isEmpty(target)) {
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Observation starts here rather than in initView; onDestroy removes it so the manager
        // stops calling this fragment.
        CartQuantityManager.getInstance().addObserver(this);
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
        if (!isHidden) {
            updateBadge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes whether or not isHidden is set, which picks up any count changes skipped while
        // hidden.
        updateBadge();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to the shared CartQuantityManager instance; other Observables are ignored.
        if (observable == CartQuantityManager.getInstance()) {
            if (!isHidden) {
                updateBadge();
            }
        }
    }

    /**
     * 更新购物车商品件数badge的值
     */
    public void updateBadge() {
        // Requires initView to have set countView first.
        int count = CartQuantityManager.getInstance().getTotalItems();
        if (count > 0) {
            if (count > MAX_BADGE_COUNT) {
                // The width changes only when the current text length shows a different size was
                // last used. For example, 12 to 15 keeps the two-digit width and only sets the
                // text, while 7 to 120 switches to 29dp because "7" has length 1.
                if (countView.length() < 3) {
                    layoutForMaxBadge();
                }
                countView.setText("99+");
            } else if (count > 9) {
                // For counts of 10 to 99, a previous "99+" (length 3) or a single digit (length 1)
                // both trigger the switch to the 23dp width.
                if (countView.length() != 2) {
                    layoutForDoubleDigit();
                }
                countView.setText(String.valueOf(count));
            } else {
                // For counts of 1 to 9, a length above 1 means the view was last sized for two
                // digits or "99+".
                if (countView.length() > 1) {
                    layoutForSingleDigit();
                }
                countView.setText(String.valueOf(count));
            }
            if (countView.getVisibility() != View.VISIBLE) {
                countView.setVisibility(View.VISIBLE);
            }
        } else {
            // A count of zero or below hides the badge but keeps its old text, so the next length
            // check compares against the last shown value.
            countView.setVisibility(View.GONE);
        }
    }

    private void layoutForMaxBadge() {
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) countView.getLayoutParams();
        }
        // The widest badge has no right margin; the two-digit badge uses 5dp and the one-digit
        // badge uses 10dp.
        layoutParams.width = ConvertUtil.getInstance().dpToPx(getContext(), 29.0F);
        layoutParams.rightMargin = 0;
        countView.setLayoutParams(layoutParams);
    }

    private void layoutForDoubleDigit() {
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) countView.getLayoutParams();
        }
        layoutParams.width = ConvertUtil.getInstance().dpToPx(getContext(), 23.0F);
        layoutParams.rightMargin = ConvertUtil.getInstance().dpToPx(getContext(), 5.0F);
        countView.setLayoutParams(layoutParams);
    }

    private void layoutForSingleDigit() {
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) countView.getLayoutParams();
        }
        layoutParams.width = ConvertUtil.getInstance().dpToPx(getContext(), 17.0F);
        layoutParams.rightMargin = ConvertUtil.getInstance().dpToPx(getContext(), 10.0F);
        countView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        CartQuantityManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}

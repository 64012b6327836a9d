/*
 * Renders the discount section of the submit page: always a coupon line, plus shopping-card and
 * account-balance lines unless the app is in simple mode. updateAmount copies the three
 * sub-objects out of the response's amount, and getView reuses a CouponHolder and calls bind,
 * which runs bindCoupon, bindCard and bindBalance. Each line's state string picks text colour,
 * arrow visibility and selection, and the card and balance click handlers compute the next
 * cardUsed or balanceUsed from the state seen at bind time before notifying the SubmitListener and
 * recording a Track. Callers read those values through getCardUsed and getBalanceUsed, and
 * refreshBalance recomputes balanceUsed from the stored balance state.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.order.submit.SubmitPresenter;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.EmptyUtils;

/**
 * 提交页面的优惠券行
 */

public class CouponRow extends SubmitRow {

    // 优惠券状态
    private static final String COUPON_STATE_NONE = "0";
    /**
     * bindCoupon treats AVAILABLE and NONE alike as clickable; any other coupon_type, DISABLED
     * included, is drawn with no arrow and no click.
     */
    private static final String COUPON_STATE_AVAILABLE = "1";
    private static final String COUPON_STATE_DISABLED = "2";

    // 购物卡状态
    private static final String CARD_STATE_NONE = "0";
    /**
     * bindCard tests only UNSELECTED and SELECTED; any other card state, such as NONE, ACTIVE or
     * DISABLED, is drawn as not selectable.
     */
    private static final String CARD_STATE_ACTIVE = "1";
    private static final String CARD_STATE_UNSELECTED = "2";
    private static final String CARD_STATE_SELECTED = "3";
    private static final String CARD_STATE_DISABLED = "4";

    // 账户余额状态
    private static final String BALANCE_STATE_NONE = "0";
    /**
     * bindBalance tests only UNSELECTED and SELECTED; any other balance state is drawn as not
     * selectable.
     */
    private static final String BALANCE_STATE_UNSELECTED = "1";
    private static final String BALANCE_STATE_SELECTED = "2";
    private static final String BALANCE_STATE_DISABLED = "3";

    /**
     * May be null; every click handler checks it and then does nothing, not even tracking.
     */
    private SubmitPresenter.SubmitListener listener;

    private SubmitAmount amount;
    private SubmitAmount.CouponInfo coupon;
    private SubmitAmount.CardInfo shoppingCard;
    private SubmitAmount.BalanceInfo accountBalance;

    // 选中状态
    private String cardUsed = "0";
    /**
     * Both start at "0" and change only in the click handlers and refreshBalance; they hold the
     * server's can_use strings as given, not parsed numbers.
     */
    private String balanceUsed = "0";

    public CouponRow(Context context, SubmitPresenter.SubmitListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * A null submit or a null amount leaves the previous coupon, card and balance objects in
     * place.
     */
    public void updateAmount(FMNetSubmit submit) {
        if (submit != null) {
            amount = submit.amount;
            if (amount != null) {
                coupon = amount.coupon;
                shoppingCard = amount.shopping_card;
                accountBalance = amount.account_balance;
            }
        }
    }

    @Override
    public int getType() {
        return SubmitRow.RowType.COUPON.getIndex();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CouponHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_submit_coupon_row, parent, false);
            holder = new CouponHolder();
            holder.couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
            holder.couponText = (TextView) view.findViewById(R.id.tv_coupon);
            holder.couponArrow = (ImageView) view.findViewById(R.id.img_coupon_right);

            holder.cardLine = view.findViewById(R.id.v_card_line);
            holder.cardText = (TextView) view.findViewById(R.id.tv_card);
            holder.cardArrow = (ImageView) view.findViewById(R.id.img_card);
            holder.cardLayout = (LinearLayout) view.findViewById(R.id.ll_card);

            holder.balanceLine = view.findViewById(R.id.v_balance_line);
            holder.balanceText = (TextView) view.findViewById(R.id.tv_balance);
            holder.balanceArrow = (ImageView) view.findViewById(R.id.img_balance);
            holder.balanceLayout = (LinearLayout) view.findViewById(R.id.ll_balance);

            view.setTag(holder);
        } else {
            // The cast relies on the recycled view having been inflated by this row, so its tag is
            // a CouponHolder.
            holder = (CouponHolder) view.getTag();
        }

        bind(holder);

        return view;
    }

    private class CouponHolder {
        private LinearLayout couponLayout;      // 优惠券所在布局
        private TextView couponText;            // 优惠券描述
        private ImageView couponArrow;          // 优惠券箭头

        private View cardLine;                  // 顾客卡 顶部分割线
        private TextView cardText;              // 顾客卡描述
        private ImageView cardArrow;            // 顾客卡箭头
        private LinearLayout cardLayout;        // 顾客卡所在布局

        private View balanceLine;               // 余额分割线
        private TextView balanceText;           // 账户余额描述
        private ImageView balanceArrow;         // 账户余额箭头
        private LinearLayout balanceLayout;     // 账户余额布局
    }

    private void bind(CouponHolder holder) {
        // 绑定优惠券布局
        bindCoupon(holder);

        // 简易模式下不绑定购物卡和余额
        if (AppConfig.getInstance().isSimpleMode()) {
            // In simple mode the card and balance lines are hidden and not bound at all, so only
            // the coupon line reflects the new data.
            holder.cardLine.setVisibility(View.GONE);
            holder.cardLayout.setVisibility(View.GONE);
            holder.balanceLine.setVisibility(View.GONE);
            holder.balanceLayout.setVisibility(View.GONE);
        } else {    // 非简易模式下，需要绑定购物卡和余额

            // 绑定购物卡
            holder.cardLine.setVisibility(View.VISIBLE);
            holder.cardLayout.setVisibility(View.VISIBLE);
            bindCard(holder);

            // 绑定余额
            holder.balanceLine.setVisibility(View.VISIBLE);
            holder.balanceLayout.setVisibility(View.VISIBLE);
            bindBalance(holder);

        }
    }

    /**
     * 绑定优惠券布局
     */
    private void bindCoupon(CouponHolder holder) {
        // A null coupon leaves the coupon views as they were, including any listener from a
        // recycled view.
        if (coupon != null) {
            String coupon_type = coupon.coupon_type;
            if (COUPON_STATE_AVAILABLE.equals(coupon_type) || COUPON_STATE_NONE.equals(coupon_type)) { // none或available，根据是否有优惠券来判断
                holder.couponText.setText(coupon.coupon_desc);
                // Text colour marks whether any vouchers exist: black when the list is empty or
                // null, the main colour otherwise.
                if (EmptyUtils.isEmpty(coupon.vouchers)) {
                    holder.couponText.setTextColor(context.getResources().getColor(R.color.color_black));   // 无券，设置文字为黑色
                } else {
                    holder.couponText.setTextColor(context.getResources().getColor(R.color.color_main));    // 有券，设置文字为主色
                }
                holder.couponArrow.setVisibility(View.VISIBLE);
                holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, CouponRow.class);
                        if (listener != null) {
                            // A coupon click only calls onRefresh on the listener; no selection
                            // state is kept in this row.
                            listener.onRefresh();
                        }
                    }
                });
            } else {    // 不可用
                holder.couponText.setText(coupon.coupon_desc);
                holder.couponText.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.couponArrow.setVisibility(View.GONE);
                // Clearing the listener stops a recycled view from keeping the clickable handler
                // of an earlier available coupon.
                holder.couponLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * 绑定购物卡布局
     */
    private void bindCard(CouponHolder holder) {
        if (shoppingCard != null) {
            // The state is captured at bind time, so the click handler acts on the state the line
            // was drawn with, not on a later response.
            final String cardType = shoppingCard.shopping_card_type;
            if (CARD_STATE_UNSELECTED.equals(cardType)) {           // 可选未选中
                holder.cardText.setText(shoppingCard.shopping_card_desc);
                holder.cardArrow.setVisibility(View.VISIBLE);
                holder.cardArrow.setSelected(false);
                holder.cardLayout.setEnabled(true);
            } else if (CARD_STATE_SELECTED.equals(cardType)) {      // 可选且选中状态
                holder.cardText.setText(shoppingCard.shopping_card_desc);
                holder.cardArrow.setVisibility(View.VISIBLE);
                holder.cardArrow.setSelected(true);
                holder.cardLayout.setEnabled(true);
            } else {                                                // 不可选
                holder.cardText.setText(shoppingCard.shopping_card_desc);
                holder.cardArrow.setVisibility(View.GONE);
                // The listener below is still attached, but a disabled view does not perform
                // clicks from touch.
                holder.cardLayout.setEnabled(false);
            }

            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, CouponRow.class);
                    if (listener != null) {
                        String pos;
                        // Toggle: from UNSELECTED a click picks shopping_card_can_use with track
                        // position "1"; from any other state it sets "0" with position "2".
                        if (CARD_STATE_UNSELECTED.equals(cardType)) {           // 上一轮状态是未选中，则这一轮可用
                            cardUsed = shoppingCard.shopping_card_can_use;
                            pos = "1";
                        } else {                                                // 否则不使用购物卡
                            cardUsed = "0";
                            pos = "2";
                        }

                        // cardUsed is updated before onSubmitStart, so a listener reading
                        // getCardUsed gets the value for the new selection.
                        listener.onSubmitStart();

                        // 添加购物卡埋点
                        Track track = new Track();
                        // The track fields are literal values passed as they stand; only the
                        // column position changes between selecting and deselecting.
                        track.setPage_id("16").setPage_col("").setTrack_type("2").setCol_position(pos);
                        TrackHelper.recordTrack(track);
                    }
                }
            });
        }
    }

    /**
     * 绑定余额布局
     */
    private void bindBalance(CouponHolder holder) {
        if (accountBalance != null) {
            // Captured at bind time like the card state, so the handler uses the state the line
            // was drawn with.
            final String balanceType = accountBalance.account_balance_type;
            if (BALANCE_STATE_UNSELECTED.equals(balanceType)) {     // 可选未选中
                holder.balanceText.setText(accountBalance.account_balance_desc);
                holder.balanceArrow.setVisibility(View.VISIBLE);
                holder.balanceArrow.setSelected(false);
                holder.balanceLayout.setEnabled(true);
            } else if (BALANCE_STATE_SELECTED.equals(balanceType)) { // 可选且选中
                holder.balanceText.setText(accountBalance.account_balance_desc);
                holder.balanceArrow.setVisibility(View.VISIBLE);
                holder.balanceArrow.setSelected(true);
                holder.balanceLayout.setEnabled(true);
            } else {                                                // 不可选
                holder.balanceText.setText(accountBalance.account_balance_desc);
                holder.balanceArrow.setVisibility(View.GONE);
                holder.balanceLayout.setEnabled(false);
            }

            holder.balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, CouponRow.class);
                    if (listener != null) {
                        // 余额已激活且上一轮的状态是未选中，才能获取这次的可用余额，否则为不可用
                        if ("1".equals(accountBalance.is_active) && BALANCE_STATE_UNSELECTED.equals(balanceType)) {
                            balanceUsed = accountBalance.account_balance_can_use;
                        } else {
                            balanceUsed = "0";
                        }

                        // balanceUsed is already updated when the listener receives the balance
                        // object.
                        listener.onBalanceChanged(accountBalance);

                        // The track position depends only on the drawn state, not on is_active, so
                        // an inactive balance click still records "1".
                        String pos = BALANCE_STATE_UNSELECTED.equals(balanceType) ? "1" : "2";

                        // 添加余额埋点
                        Track track = new Track();
                        track.setPage_id("16").setPage_col("").setTrack_type("2").setCol_position(pos);
                        TrackHelper.recordTrack(track);
                    }
                }
            });
        }
    }

    /**
     * "0" until a card click picks the card's usable amount.
     */
    public String getCardUsed() {
        return cardUsed;
    }

    /**
     * Unlike the click handler, this ignores is_active; it needs accountBalance to have been set
     * by updateAmount.
     */
    public void refreshBalance() {
        if (BALANCE_STATE_UNSELECTED.equals(accountBalance.account_balance_type)) {
            balanceUsed = accountBalance.account_balance_can_use;
        } else {
            balanceUsed = "0";
        }
    }

    public String getBalanceUsed() {
        return balanceUsed;
    }

}

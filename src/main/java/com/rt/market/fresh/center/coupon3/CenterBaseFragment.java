/*
 * Base fragment for the card and coupon screens, supplying the shared dialogs. submitBind,
 * updateSubmitState and submitRecharge are empty hooks for subclasses; textWatcher calls
 * updateSubmitState after each edit, and the confirm dialog from showResult calls submitRecharge.
 * showResult rewraps its message to the dialog's width once layout is done. showRechargeResult
 * opens a voucher dialog, a card dialog, or both, and each wires buttons to home, cart, coupon or
 * card screens. priceFormatter is not set here and must be assigned before these dialogs are
 * built.
 */
package com.rt.market.fresh.center.coupon3;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.center.activity.CardActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.center.coupon2.CouponListAdapter;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.center.bean.SingleCard;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

/**
 * 会员卡/优惠券Base Fragment
 */
public class CenterBaseFragment extends BaseSearchFragment {

    /**
     * Not assigned in this class; buildCardView dereferences it and the voucher list adapter
     * receives it, so a subclass must set it first.
     */
    public PriceFormatter priceFormatter;

    /**
     * Only afterTextChanged acts, so the submit state is recomputed once per edit.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Empty default for subclasses to override.
     */
    public void submitBind() {

    }

    /**
     * Empty default, called by textWatcher after every text change.
     */
    public void updateSubmitState() {

    }

    /**
     * Empty default, called from the positive button of showResult.
     */
    public void submitRecharge() {

    }

    /**
     * Positive dismisses and then calls submitRecharge; negative only dismisses.
     */
    public void showResult(String message) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveText(getString(R.string.confirm))
                .positiveColorRes(R.color.color_009888)
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        materialDialog.dismiss();
                        submitRecharge();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                        materialDialog.dismiss();
                    }
                })
                .show();
        // 布局完成后按控件宽度手动换行
        dialog.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the text is rewrapped only
                // once.
                dialog.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                String tempText = fitTextToWidth(dialog.getContentView());
                // An empty result keeps the text the dialog already shows.
                if (!TextUtils.isEmpty(tempText)) {
                    dialog.getContentView().setText(tempText);
                }
            }
        });
    }

    /**
     * Each source line that fits the width is kept whole; longer lines are built one character at
     * a time, and a newline is inserted where the running width would pass the limit. With width
     * 100 and 30-pixel characters, three fit (90), the fourth brings it to 120, so a newline goes
     * in, the width resets, and i-- measures that fourth character again to start the next line at
     * 30.
     */
    private String fitTextToWidth(TextView textView) {
        final String text = textView.getText().toString();
        final Paint textPaint = textView.getPaint();
        // Only the space inside the left and right padding counts as usable width.
        final float width = (float) (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight());
        // Carriage returns are removed first, so "\r\n" breaks act as plain "\n".
        final String[] strings = text.replaceAll("\r", "").split("\n");
        final StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            if (textPaint.measureText(string) <= width) {
                builder.append(string);
            } else {
                float controlWidth = 0;
                for (int i = 0; i != string.length(); i++) {
                    final char c = string.charAt(i);
                    controlWidth += textPaint.measureText(String.valueOf(c));
                    if (controlWidth <= width) {
                        builder.append(c);
                    } else {
                        builder.append("\n");
                        controlWidth = 0;
                        i--;
                    }
                }
            }
            // A newline follows every source line, and the check below removes the last one unless
            // the original text ended with one. For example, "a\nb" builds "a\nb\n" and returns
            // "a\nb". Because split drops trailing empty strings, a text ending in "\n" keeps
            // exactly one newline at the end.
            builder.append("\n");
        }
        if (!text.endsWith("\n")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Vouchers and the card are checked separately, so both dialogs can open from one response;
     * both use the same noticeMsg and a transparent background.
     */
    public void showRechargeResult(RechargeResponse response) {
        if (!EmptyUtils.isEmpty(response.vouchers)) {
            buildVoucherView(new MaterialDialog.Builder(getActivity())
                            .cancelable(true)
                            .canceledOnTouchOutside(true)
                            .autoDismiss(true)
                            .customView(R.layout.recharge_layout_voucher, false)
                            .backgroundColor(getActivity().getResources().getColor(android.R.color.transparent))
                            .dividerColor(getActivity().getResources().getColor(android.R.color.transparent))
                            .show()
                    , response.noticeMsg, response.vouchers);
        }
        if (response.card != null) {
            buildCardView(new MaterialDialog.Builder(getActivity())
                            .cancelable(true)
                            .canceledOnTouchOutside(true)
                            .autoDismiss(true)
                            .customView(R.layout.recharge_layout_coupon, false)
                            .contentGravity(GravityEnum.CENTER)
                            .backgroundColor(getActivity().getResources().getColor(android.R.color.transparent))
                            .dividerColor(getActivity().getResources().getColor(android.R.color.transparent))
                            .show()
                    , response.noticeMsg, response.card);
        }
    }

    /**
     * The confirm target depends on the vouchers. An empty list or more than one voucher goes to
     * the home tab. A single voucher whose voucherType is "0" also goes home. Any other single
     * voucher opens the cart with that voucher's voucherSn. The coupon button opens
     * CouponActivity, close only dismisses, and the custom root view is returned.
     */
    public View buildVoucherView(final MaterialDialog dialog, String notice, final ArrayList<SingleCoupon> voucherSns) {
        RelativeLayout dialogContent = (RelativeLayout) dialog.getCustomView();
        TextView tipText = (TextView) dialogContent.findViewById(R.id.tv_tip);
        RecyclerView couponsList = (RecyclerView) dialogContent.findViewById(R.id.rv_coupon_list);
        couponsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponsList.setAdapter(new CouponListAdapter(getActivity(), voucherSns, priceFormatter));
        tipText.setText(notice);
        final Button confirm = (Button) dialogContent.findViewById(R.id.btn_go_home);
        // showRechargeResult only calls this with a non-empty list, but this branch covers other
        // callers.
        if (EmptyUtils.isEmpty(voucherSns)) {
            confirm.setText(getString(R.string.my_recharge_go_home));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                    MainActivity.startHomeTab(getActivity());
                    dialog.dismiss();
                }
            });
        } else if (voucherSns.size() > 1) {
            confirm.setText(getString(R.string.my_recharge_go_home));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                    MainActivity.startHomeTab(getActivity());
                    dialog.dismiss();
                }
            });
        } else {
            SingleCoupon couponBean = voucherSns.get(0);
            if ("0".equals(couponBean.voucherType)) {
                confirm.setText(getString(R.string.my_recharge_go_home));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                        MainActivity.startHomeTab(getActivity());
                        dialog.dismiss();
                    }
                });
            } else {
                confirm.setText(getString(R.string.my_recharge_go_cart));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                        // voucherSns is final and captured, so get(0) is read when the button is
                        // clicked.
                        CartActivity.startWithVoucher(getActivity(), voucherSns.get(0).voucherSn);
                        dialog.dismiss();
                    }
                });
            }
        }
        View couponList = dialogContent.findViewById(R.id.btn_go_coupon);
        couponList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                CouponActivity.start(getActivity());
                dialog.dismiss();
            }
        });
        View close = dialogContent.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                dialog.dismiss();
            }
        });
        return dialogContent;
    }

    /**
     * Fills the card layout from card and wires its buttons. Home goes to the home tab,
     * btn_go_coupon opens CardActivity here rather than the coupon list, and close only dismisses.
     * A null card leaves the fields as laid out, but the buttons are still wired.
     */
    public View buildCardView(final MaterialDialog dialog, String notice, SingleCard card) {
        RelativeLayout dialogContent = (RelativeLayout) dialog.getCustomView();
        TextView tipText = (TextView) dialogContent.findViewById(R.id.tv_tip);
        TextView money = (TextView) dialogContent.findViewById(R.id.tv_price);
        TextView moneyLimit = (TextView) dialogContent.findViewById(R.id.tv_price_limit);
        TextView limit = (TextView) dialogContent.findViewById(R.id.tv_limit);
        TextView validTime = (TextView) dialogContent.findViewById(R.id.tv_time);
        tipText.setText(notice);
        if (card != null) {
            // The asset font is loaded again on each call.
            money.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                    "font/Helvetica.ttf"));
            // The amount is the currency symbol followed directly by card.remain, styled in
            // color_main through priceFormatter.
            money.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + card.remain,
                    getResources().getColor(R.color.color_main), 1, 0));
            // Cards show no minimum-spend line, so that view is hidden.
            moneyLimit.setVisibility(View.GONE);
            limit.setText(card.desc);
            // Validity is shown as effectDt and deadline joined by a hyphen.
            validTime.setText(card.effectDt + "-" + card.deadline);
        }
        View confirm = dialogContent.findViewById(R.id.btn_go_home);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                MainActivity.startHomeTab(getActivity());
                dialog.dismiss();
            }
        });
        View cardList = dialogContent.findViewById(R.id.btn_go_coupon);
        cardList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                CardActivity.start(getActivity());
                dialog.dismiss();
            }
        });
        View close = dialogContent.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CenterBaseFragment.class);
                dialog.dismiss();
            }
        });
        return dialogContent;
    }
}

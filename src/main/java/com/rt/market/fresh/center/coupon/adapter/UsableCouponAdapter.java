/*
 * Binds one coupon into a card row and styles it by status. The row shows the name with an
 * optional new-user or old-user tag, limit, store and validity lines, either a discount block or a
 * cart or status text, a picture and a corner tag. After binding, a layout listener rewraps the
 * name and a pre-draw listener measures the limit and store text to decide whether to collapse
 * them behind an arrow. The arrow switches between showCollapsed and showExpanded through the
 * shared expanded flag. showCollapsed sets pendingRefresh, which each bind clears, and the store
 * dialog re-collapses on dismiss only while that flag is set.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.view.SpannableTextView;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 可用优惠劵
 */
public class UsableCouponAdapter extends CouponAdapter {

    // 优惠劵详情
    private SingleCoupon coupon;

    /**
     * Keeps the single coupon every bind reads; status goes to the superclass and is read later as
     * status to pick both the card styling and whether the use button acts.
     */
    public UsableCouponAdapter(Context context, int status, SingleCoupon coupon) {
        super(context, status);
        this.coupon = coupon;
    }

    /**
     * Type 1 sets this card row apart from other row kinds, such as the title row's type 4.
     */
    @Override
    public int getItemType() {
        // 一张单独的商品优惠劵
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false resolves the root's layout params against the
        // RecyclerView while leaving attachment to it.
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item_gift, parent, false);
        CouponViewHolder viewHolder = new CouponViewHolder(view);
        return viewHolder;
    }

    /**
     * 是否展开
     */
    private boolean expanded = false;

    /**
     * 是否需要刷新
     */
    private boolean pendingRefresh = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CouponViewHolder holder0 = (CouponViewHolder) holder;

        // Only productLimitUser 3 (new-user string) or 4 (old-user string) shows the tag; the name
        // is then prefixed with the padding string spacesForWidth computes from the tag and name
        // views.
        if (coupon.productLimitUser == 3 || coupon.productLimitUser == 4) {
            holder0.tagView.setVisibility(View.VISIBLE);
            String text = spacesForWidth(holder0.tagView, holder0.nameView);
            holder0.nameView.setText(text+coupon.activityDesc);
            holder0.tagView.setText(context.getString(coupon.productLimitUser == 3 ? R.string.my_coupon_limit_new_user : R.string.my_coupon_limit_old_user));
        } else {
            holder0.nameView.setText(coupon.activityDesc);
            holder0.tagView.setVisibility(View.GONE);
        }

        // The listener removes itself first, so it runs once per bind; an empty result from
        // wrapText keeps the name text set above.
        holder0.nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder0.nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                String text = wrapText(holder0.nameView);

                if (!TextUtils.isEmpty(text)) {
                    holder0.nameView.setText(text);
                }
            }
        });

        if (EmptyUtils.isEmpty(coupon.limitProduct)) {
            holder0.limitInfoView.setVisibility(View.GONE);
        } else {
            holder0.limitInfoView.setVisibility(View.VISIBLE);
            holder0.limitInfoView.setText(coupon.limitProduct);
        }

        if (EmptyUtils.isEmpty(coupon.storeScope)) {
            holder0.storeInfoView.setVisibility(View.GONE);
        } else {
            holder0.storeInfoView.setVisibility(View.VISIBLE);
            // With storeShort 1 the store line shows the clickable link from bindStoreLink instead
            // of the raw storeScope text.
            if (coupon.storeShort == 1) {
                bindStoreLink(holder0);
            } else {
                holder0.storeInfoView.setText(coupon.storeScope);
            }
        }

        if (EmptyUtils.isEmpty(coupon.validTime)) {
            holder0.validTimeView.setVisibility(View.GONE);
        } else {
            holder0.validTimeView.setVisibility(View.VISIBLE);
            holder0.validTimeView.setText(Html.fromHtml(coupon.validTime));
        }

        // The arrow starts hidden and appears only if the pre-draw check below calls
        // showCollapsed.
        holder0.arrowImage.setVisibility(View.GONE);

        // This runs after layout so line counts are real, and removes itself so the check happens
        // once. Limit info collapses when it overflows while the store line is visible, or when it
        // spans 3 or more lines with the store line gone. The store text is then measured against
        // the limit view's width. It collapses at 2 or more lines while limit info is visible, or
        // 3 or more when it is gone. For example, a store scope that measures 2 lines beside
        // visible limit info collapses.
        holder0.limitInfoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder0.limitInfoView.getViewTreeObserver().removeOnPreDrawListener(this);

                int lineCount = holder0.limitInfoView.getLineCount();
                if ((isTextOverflowing(holder0.limitInfoView) && holder0.storeInfoView.getVisibility() == View.VISIBLE) ||
                        (lineCount >= 3 && holder0.storeInfoView.getVisibility() == View.GONE)) {
                    showCollapsed(holder0);
                }

                // If the first check already called showCollapsed, the store view now holds the
                // detail-info string, so with storeShort 1 that string is what gets measured.
                lineCount = (coupon.storeShort == 1 && !EmptyUtils.isEmpty((Object) holder0.storeInfoView.getText())
                        ? countLines(holder0.storeInfoView.getText().toString(), holder0.limitInfoView) : countLines(coupon.storeScope, holder0.limitInfoView));
                if ((lineCount >= 2 && holder0.limitInfoView.getVisibility() == View.VISIBLE) ||
                        (lineCount >= 3 && holder0.limitInfoView.getVisibility() == View.GONE)) {
                    showCollapsed(holder0);
                }
                // Returning false cancels this drawing pass, so the card is not drawn before the
                // collapsed state applied above takes effect.
                return false;
            }
        });

        // Discount vouchers (type 2) and type 0 vouchers scoped to one product (scopeType 4) show
        // the threshold and discount price; all others show a cart or status line.
        if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) { //折扣券或者指定商品
            holder0.cartInfoView.setVisibility(View.GONE);
            holder0.discountLayout.setVisibility(View.VISIBLE);
            holder0.doorsillView.setVisibility(View.VISIBLE);
            holder0.doorsillView.setText(coupon.doorsillDesc);
            holder0.priceView.setText(coupon.discount);
        } else {
            holder0.discountLayout.setVisibility(View.GONE);
            holder0.doorsillView.setVisibility(View.GONE);
            holder0.cartInfoView.setVisibility(View.VISIBLE);
            // Statuses 0 and 4 show the in-cart description; any other status shows vcsStatus 1 as
            // used, 0 as unused and any other value as expired.
            if (status == 0 || status == 4) {
                holder0.cartInfoView.setText(coupon.giftInCartDesc);
            } else {
                if ("1".equals(coupon.vcsStatus)) {
                    holder0.cartInfoView.setText(context.getString(R.string.my_coupon_status_use));
                } else if ("0".equals(coupon.vcsStatus)) {
                    holder0.cartInfoView.setText(context.getString(R.string.my_coupon_status_unuse));
                } else {
                    holder0.cartInfoView.setText(context.getString(R.string.my_coupon_status_lose));
                }
            }
        }

        holder0.picView.setImageURI(Uri.parse(coupon.giftPicUrl));

        // cornerMark 1 shows the coupon_new badge, 2 the coupon_time badge, and any other value
        // hides the badge.
        if ("1".equals(coupon.cornerMark)) {
            holder0.tagImage.setVisibility(View.VISIBLE);
            holder0.tagImage.setImageResource(R.drawable.coupon_new);
        } else if ("2".equals(coupon.cornerMark)) {
            holder0.tagImage.setVisibility(View.VISIBLE);
            holder0.tagImage.setImageResource(R.drawable.coupon_time);
        } else {
            holder0.tagImage.setVisibility(View.GONE);
        }

        // Status 0 gets the active background and main-colour button. Status 4 is greyed but still
        // shows a disabled-looking button. Every other status is greyed with the button hidden.
        if (status == 0) {
            holder0.rootLayout.setBackgroundResource(R.drawable.bg_coupon_available_open);
            holder0.grayLayout.setVisibility(View.GONE);
            holder0.useButton.setVisibility(View.VISIBLE);
            holder0.useButton.setTextColor(context.getResources().getColor(R.color.color_main));
            holder0.useButton.setBackgroundResource(R.drawable.shopcart_tag_bg);
        } else if (status == 4) {
            holder0.rootLayout.setBackgroundResource(R.drawable.coupon_unuse_open);
            holder0.grayLayout.setVisibility(View.VISIBLE);
            holder0.useButton.setVisibility(View.VISIBLE);
            holder0.useButton.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
            holder0.useButton.setBackgroundResource(R.drawable.shopcart_tag_unable_bg);
            holder0.priceView.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
        } else {
            holder0.rootLayout.setBackgroundResource(R.drawable.coupon_unuse_open);
            holder0.grayLayout.setVisibility(View.VISIBLE);
            holder0.useButton.setVisibility(View.GONE);
            holder0.useButton.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
            holder0.useButton.setBackgroundResource(R.drawable.shopcart_tag_unable_bg);
            holder0.priceView.setTextColor(context.getResources().getColor(R.color.color_dark_grey));
        }

        // Status 4 makes the visible button inert. Otherwise a non-empty suitUrl goes to JsBridge.
        // With no suitUrl, type 0 opens the home tab (scopeType 0), the product page (scopeType 4)
        // or a voucher search, type 1 opens the cart with voucherSn, and type 2 opens the product
        // page. The DetailActivity calls cast context to Activity, so this adapter needs an
        // Activity context.
        holder0.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UsableCouponAdapter.class);
                if (status != 4){ //状态为未使用的时候点击按钮生效
                    boolean isXGSpecial = false;  //是否属于限购价
                    if (EmptyUtils.isEmpty(coupon.suitUrl)) {
                        if ("0".equals(coupon.voucherType)) {
                            if ("0".equals(coupon.scopeType)) {
                                ToastUtil.showLong(context.getString(R.string.my_coupon_go_home));
                                MainActivity.startHomeTab(context);
                            } else if ("4".equals(coupon.scopeType)) {
                                DetailActivity.start((Activity) context, coupon.productId);
                            } else {
                                SearchListActivity.startVoucherSearch(context, coupon.voucherId);
                            }
                        }
                        if ("1".equals(coupon.voucherType)) {
                            CartActivity.startWithVoucher(context, coupon.voucherSn);
                        }
                        if ("2".equals(coupon.voucherType)) {
                            isXGSpecial = true;
                            DetailActivity.start((Activity) context, coupon.productId);
                        }
                    } else {
                        JsBridge jsBridge = new JsBridge();
                        jsBridge.handleUrl(coupon.suitUrl);
                    }

                    // A click event is recorded for each acting click; col_position is 3 only for
                    // a type 2 voucher with no suitUrl, otherwise 2.
                    Track track = new Track();
                    track.setPage_id("34")
                            .setTrack_type("2").setPage_col("100145")
                            .setCol_position(isXGSpecial ? "3" : "2");
                    TrackHelper.recordTrack(track);
                }
            }
        });

        // The arrow acts on the current expanded value, then flips it, so a collapsed card expands
        // on the next tap.
        holder0.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UsableCouponAdapter.class);
                if (expanded) {
                    showCollapsed(holder0);
                } else {
                    showExpanded(holder0, coupon);
                }

                expanded = !expanded;
            }
        });

        // This clears the flag at the end of binding, but the pre-draw listener runs later and
        // sets it again if it collapses the card.
        pendingRefresh = false;
    }

    /**
     * Limits the limit info to one line, shows the arrow with the open icon, and replaces the
     * store text with the detail-info string. The arrow's top margin is set to 5dp. It leaves
     * expanded alone; the arrow click and dialog dismiss keep that flag in step.
     */
    public void showCollapsed(CouponViewHolder holder) {
        holder.limitInfoView.setMaxLines(1);
        holder.arrowImage.setVisibility(View.VISIBLE);
        holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_open_coupon));
        holder.storeInfoView.setText(context.getString(R.string.my_coupon_detail_info));

        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams());
        lp.setMargins(0, ConvertUtil.getInstance().dpToPx(context, 5), 0, 0);
        holder.arrowImage.setLayoutParams(lp);

        pendingRefresh = true;
    }

    /**
     * Reverses showCollapsed: it allows up to 4 lines, restores the store link or plain scope
     * text, and sets a 12dp arrow margin. It records an expand event but does not touch
     * pendingRefresh.
     */
    public void showExpanded(CouponViewHolder holder, SingleCoupon coupon) {
        holder.limitInfoView.setMaxLines(4);
        holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_stop_coupon));

        if (coupon.storeShort == 1) {
            bindStoreLink(holder);
        } else {
            holder.storeInfoView.setText(coupon.storeScope);
        }

        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams());
        lp.setMargins(0, ConvertUtil.getInstance().dpToPx(context, 12), 0, 0);
        holder.arrowImage.setLayoutParams(lp);

        Track track = new Track();
        track.setPage_id("34")
                .setTrack_type("2").setPage_col("100146");
        TrackHelper.recordTrack(track);
    }

    /**
     * Renders the store line as blue link text that opens a dialog listing coupon.storeScope and
     * records a click event. On dismiss the card re-collapses only while pendingRefresh is set,
     * and expanded is cleared so the next arrow tap expands again.
     */
    public void bindStoreLink(final CouponViewHolder holder) {
        setLinkText(holder.storeInfoView, context.getString(R.string.my_coupon_apply_appiont_store), context.getString(R.string.my_coupon_qurey_detail_store), context.getResources().getColor(R.color.color_blue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UsableCouponAdapter.class);
                showStoreDialog(coupon.storeScope, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (pendingRefresh) {
                            showCollapsed(holder);
                        }
                        expanded = false;
                    }
                });

                Track track = new Track();
                track.setPage_id("34")
                        .setTrack_type("2").setPage_col("106004");
                TrackHelper.recordTrack(track);
            }
        });
    }

    /**
     * Resolves every view of coupon_item_gift once per inflated row; each cast assumes the id in
     * that layout is of the stated widget type.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootLayout;
        // 优惠劵图片
        SimpleDraweeView picView;
        // 优惠劵名称
        TextView nameView;
        // 立即使用 区域
        LinearLayout useLayout;
        //购物车信息
        TextView cartInfoView;
        //立即使用按钮
        Button useButton;
        // 使用有效时间
        TextView validTimeView;
        // 标签图片
        ImageView tagImage;
        //用户信息
        TextView userInfoView;
        // 门店信息
        SpannableTextView storeInfoView;
        //关闭按钮
        ImageView closeImage;
        //灰色区域
        LinearLayout grayLayout;
        //标签
        TextView tagView;
        //箭头
        ImageView arrowImage;
        //限制信息
        TextView limitInfoView;
        //折扣区域
        LinearLayout discountLayout;
        //折扣门槛
        TextView doorsillView;
        //折扣价格
        TextView priceView;

        public CouponViewHolder(View itemView) {
            super(itemView);

            rootLayout = (FrameLayout) itemView.findViewById(R.id.root);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            useLayout = (LinearLayout) itemView.findViewById(R.id.ll_use);
            cartInfoView = (TextView) itemView.findViewById(R.id.tv_cart_info);
            useButton = (Button) itemView.findViewById(R.id.btn_use);
            validTimeView = (TextView) itemView.findViewById(R.id.tv_valid_time);
            tagImage = (ImageView) itemView.findViewById(R.id.img_tag);
            userInfoView = (TextView) itemView.findViewById(R.id.tv_user_info);
            storeInfoView = (SpannableTextView) itemView.findViewById(R.id.tv_store_info);
            closeImage = (ImageView) itemView.findViewById(R.id.img_close);
            grayLayout = (LinearLayout) itemView.findViewById(R.id.layout_gray);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow);
            limitInfoView = (TextView) itemView.findViewById(R.id.tv_limit_info);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.ll_discount);
            doorsillView = (TextView) itemView.findViewById(R.id.tv_doorsilldec);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

}

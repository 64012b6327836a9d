/*
 * Binds a list of unusable coupons to RecyclerView rows. Each row shows a title (a tag plus an
 * activity name, or a product picture plus a title), the discount, the spending threshold, why the
 * coupon can't be used, and a collapsible block of validity, product and store details.
 * onBindViewHolder fills the row, then calls bindExpandToggle, which calls bindDetail to fill the
 * detail texts and restore the row's expand state. updateExpandState then turns the arrow's and
 * detailText's visibilities into single-line or full display. Expand state is kept per adapter
 * position in expandStates, and a tappable store link opens the shared storePopup built by
 * showStorePopup.
 */
package com.rt.market.fresh.order.adapter.coupon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class CouponUnavailableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values stored in expandStates; a position with no entry has not yet been checked for
     * wrapping text.
     */
    private static final String STATE_OPEN = "open";
    private static final String STATE_CLOSE = "close";

    /**
     * Rebuilt on each store-link tap and kept as a field so the link's click handler can show it
     * after showStorePopup returns, and so the listeners can dismiss it.
     */
    private PopupWindow storePopup;

    /**
     * Keyed by adapter position, not by voucher, so a row's state is restored when its view is
     * recycled and rebound; a missing key makes bindDetail measure the texts to decide whether an
     * arrow is needed.
     */
    private Map<Integer, String> expandStates = new HashMap<>();

    private Context context;
    /**
     * The constructor assigns this list without copying it, so changes made by the caller show up
     * on the next bind and in getItemCount.
     */
    private ArrayList<FMNetVoucherList.VoucherInfo> vouchers;

    public CouponUnavailableAdapter(Context context, ArrayList<FMNetVoucherList.VoucherInfo> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_coupon_unavailable, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder holder_ = (ViewHolder) holder;
        // Returns before touching any view when the list or this entry is empty by EmptyUtils'
        // test.
        if (EmptyUtils.isEmpty(vouchers) || EmptyUtils.isEmpty(vouchers.get(position))) {
            return;
        }

        FMNetVoucherList.VoucherInfo voucherInfo = vouchers.get(position);
        // Type "2" uses the picture layout, where the activity name may take two lines; every
        // other type uses the text-only layout with a one-line name.
        if ("2".equals(voucherInfo.voucherType)) {// 图形化结构
            // 优惠 1.图标 2.简介
            holder_.titleLayout.setVisibility(View.GONE);
            holder_.couponTitleLayout.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(voucherInfo.productPicUrl)) {
                holder_.couponImage.setImageURI(voucherInfo.productPicUrl);
            }
            bindTagAndActivity(holder_.picTitleLayout, voucherInfo, false);
        } else {
            // 优惠 1.标签 2.活动名称
            holder_.titleLayout.setVisibility(View.VISIBLE);
            holder_.couponTitleLayout.setVisibility(View.GONE);
            bindTagAndActivity(holder_.titleLayout, voucherInfo, true);
        }

        holder_.discountText.setText(voucherInfo.discount);
        holder_.requirementText.setText(voucherInfo.doorsillDesc);

        // Also restores this position's collapsed or expanded look from expandStates.
        bindExpandToggle(holder_, voucherInfo, position);

        // 不可用原因
        if (!EmptyUtils.isEmpty(voucherInfo.unableUseReason)) {
            holder_.unavailableTipText.setVisibility(View.VISIBLE);
            holder_.unavailableTipText.setText(voucherInfo.unableUseReason);
        } else {
            holder_.unavailableTipText.setVisibility(View.GONE);
        }

        // 最后一项底部留白
        if (position == vouchers.size() - 1) {
            holder_.blankView.setVisibility(View.VISIBLE);
        } else {
            holder_.blankView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * 门店弹框
     */
    private void showStorePopup(FMNetVoucherList.VoucherInfo voucherInfo) {
        // With no store scope text there is nothing to show, so no new popup is built.
        if (voucherInfo == null || voucherInfo.storeScope == null) {
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_coupon_store, null);
        // Full width and 400dp high; the last argument makes it focusable, so it takes touch and
        // key input while shown.
        storePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtil.getInstance().dpToPx(context, 400f), true);
        TextView storeText = (TextView) contentView.findViewById(R.id.tv_store_detail);
        storeText.setText(voucherInfo.storeScope);
        // Both the close button and the blank area dismiss the popup, which runs the dismiss
        // listener below.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponUnavailableAdapter.class);
                storePopup.dismiss();
            }
        });
        contentView.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponUnavailableAdapter.class);
                storePopup.dismiss();
            }
        });
        storePopup.setFocusable(true);
        storePopup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup on
        // older platform versions.
        storePopup.setBackgroundDrawable(new BitmapDrawable());
        storePopup.setAnimationStyle(R.style.GradientAnim);
        // 软键盘弹出时调整窗口大小
        storePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the half-alpha dimming applied by the store link before the popup was
                // shown.
                EmptyUtils.setBackgroundAlpha(context, 1.0f);
                storePopup.dismiss();
            }
        });
    }

    /**
     * 点击箭头，展开/折叠
     */
    private void bindExpandToggle(final ViewHolder holder, FMNetVoucherList.VoucherInfo voucherInfo, final int position) {
        if (holder == null || voucherInfo == null) {
            return;
        }

        // 有效期，适用商品、适用店铺
        bindDetail(holder, voucherInfo, position);

        holder.detailArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CouponUnavailableAdapter.class);
               // A visible detailText marks the collapsed state, so this tap expands: it hides
               // detailText, records STATE_OPEN and sends a tracking event. Otherwise it collapses
               // and records STATE_CLOSE, with no tracking event.
               if (holder.detailText.getVisibility() == View.VISIBLE) {// 折叠状态：箭头/单行
                    holder.detailText.setVisibility(View.GONE);
                    // 保存状态：展开
                    expandStates.put(position, STATE_OPEN);

                    // 埋点
                    Track track = new Track();
                    track.setPage_id("17")
                        .setPage_col("100106")
                        .setTrack_type("2").setCol_position("2");
                    TrackHelper.recordTrack(track);
                } else {// 展开状态：箭头/多行
                    holder.detailText.setVisibility(View.VISIBLE);
                    // 存状态
                    expandStates.put(position, STATE_CLOSE);
                }

                // Re-applies single-line or full display from the visibilities just changed.
                updateExpandState(holder);
            }
        });
    }

    /**
     * 有效期、适用商品、适用店铺及展开/折叠状态
     */
    private void bindDetail(final ViewHolder holder_, final FMNetVoucherList.VoucherInfo voucherInfo, final int position) {
        // 有效期
        String limitTime = voucherInfo.validTime;
        String soonExpiredDesc = voucherInfo.soonExpiredDesc;
        // When soonExpiredDesc is present it is appended, with the validity part drawn grey and
        // the suffix in the main color. For example, a 10-character validTime with a 5-character
        // suffix colors ranges 0–10 and 10–15.
        if (!EmptyUtils.isEmpty(limitTime)) {
            if (!EmptyUtils.isEmpty(soonExpiredDesc)) {
                String limitTimeText = limitTime + soonExpiredDesc;
                SpannableString spanLimitTime = new SpannableString(limitTimeText);
                spanLimitTime.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_medium_grey)), 0, limitTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanLimitTime.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_main)), limitTime.length(), limitTimeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder_.limitTimeText.setText(spanLimitTime);
            } else {
                holder_.limitTimeText.setText(limitTime);
            }
        }

        // 商品
        String limitProduct = voucherInfo.limitProduct;
        if (!EmptyUtils.isEmpty(limitProduct)) {
            holder_.limitProductText.setText(limitProduct);
        }
        if (Build.VERSION.SDK_INT < 21) {
            holder_.limitProductText.setPadding(0, 0, 0, 0);
        } else {
            holder_.limitProductText.setPadding(0, 0, 0, ConvertUtil.getInstance().dpToPx(context, 9f));
        }

        // 店铺
        if (voucherInfo.storeShort == 1) {// 门店简略显示
            final String storeDesc = context.getString(R.string.coupon_selection_short_store_scope);
            SpannableString spanStoreDesc = new SpannableString(storeDesc);
            spanStoreDesc.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // showStorePopup assigns storePopup. The screen is then dimmed to half alpha,
                    // and the popup is shown at the bottom of the window that holds
                    // limitStoreText.
                    showStorePopup(voucherInfo);
                    if (storePopup != null) {
                        EmptyUtils.setBackgroundAlpha(context, 0.5f);
                        storePopup.showAtLocation(holder_.limitStoreText, Gravity.BOTTOM, 0, 0);
                    }
                }
            }, storeDesc.length() - 4, storeDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 末尾文字加蓝，点击弹层
            holder_.limitStoreText.setText(spanStoreDesc);
            // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
            holder_.limitStoreText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {// 门店正常显示
            if (!EmptyUtils.isEmpty(voucherInfo.storeScope)) {
                holder_.limitStoreText.setText(voucherInfo.storeScope);
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            holder_.limitStoreText.setPadding(0, 0, 0, 0);
        } else {
            holder_.limitStoreText.setPadding(0, 0, 0, ConvertUtil.getInstance().dpToPx(context, 9f));
        }

        // First bind for this position: the row starts fully shown with no arrow, then the product
        // and store texts are checked for wrapping after layout.
        if (!expandStates.containsKey(position)) {
            // 初始状态：折叠
            holder_.detailText.setVisibility(View.VISIBLE);
            holder_.detailArrowLayout.setVisibility(View.GONE);
            updateExpandState(holder_);

            // Posted so that getLineCount is read after layout, since before layout it returns 0.
            // If either text takes more than one line, the row gets an arrow and is collapsed, and
            // STATE_CLOSE is saved so later binds skip this check. Both runnables may fire; the
            // second put only repeats the value.
            holder_.limitProductText.post(new Runnable() {
                @Override
                public void run() {
                    if (holder_.limitProductText.getLineCount() > 1){
                        holder_.detailArrowLayout.setVisibility(View.VISIBLE);
                        updateExpandState(holder_);

                        // 初始折叠状态进行保存
                        expandStates.put(position, STATE_CLOSE);
                    }
                }
            });
            holder_.limitStoreText.post(new Runnable() {
                @Override
                public void run() {
                    if (holder_.limitStoreText.getLineCount() > 1){
                        holder_.detailArrowLayout.setVisibility(View.VISIBLE);
                        updateExpandState(holder_);

                        // 初始折叠状态进行保存
                        expandStates.put(position, STATE_CLOSE);
                    }
                }
            });
        } else {
            // Positions with a saved state always show the arrow. STATE_OPEN hides detailText for
            // full display; any other value keeps it visible for the collapsed one-line view.
            String stateValue = expandStates.get(position);
            if (STATE_OPEN.equals(stateValue)) {// 展开状态：箭头/多行
                holder_.detailArrowLayout.setVisibility(View.VISIBLE);
                holder_.detailText.setVisibility(View.GONE);
                updateExpandState(holder_);
            } else {// 折叠状态：箭头/单行
                holder_.detailArrowLayout.setVisibility(View.VISIBLE);
                holder_.detailText.setVisibility(View.VISIBLE);
                updateExpandState(holder_);
            }
        }
    }

    /**
     * 更新券详情文字的状态-单行或全显示
     */
    private void updateExpandState(final ViewHolder holder_) {
        // Decides from view visibilities, not from expandStates. Arrow and detailText both shown
        // means collapsed: product on one line, store hidden, open icon. Arrow shown with
        // detailText hidden means expanded, with the up-arrow icon. No arrow means the text fits,
        // so everything is shown in full.
        if (holder_.detailArrowLayout.getVisibility() == View.VISIBLE) {
            if (holder_.detailText.getVisibility() == View.VISIBLE) {// 折叠状态：箭头/单行
                holder_.limitProductText.setSingleLine(true);
                holder_.limitStoreText.setVisibility(View.GONE);
                holder_.arrowImage.setImageResource(R.drawable.icon_open);
            } else {// 展开状态：箭头/多行
                holder_.limitProductText.setSingleLine(false);
                holder_.limitStoreText.setVisibility(View.VISIBLE);
                holder_.arrowImage.setImageResource(R.drawable.icon_up_arrow);
            }
        } else {
            holder_.limitProductText.setSingleLine(false);
            holder_.limitStoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标签和活动内容
     *
     * @param container_ 包含标签和活动内容的容器
     */
    private void bindTagAndActivity(FrameLayout container_, FMNetVoucherList.VoucherInfo voucherInfo, boolean isSingle) {
        // Clears the views added by an earlier bind of this recycled container before adding new
        // ones.
        container_.removeAllViews();

        // 标签
        TextView typeTagText = new TextView(context);
        typeTagText.setSingleLine(true);
        typeTagText.setEllipsize(TextUtils.TruncateAt.END);
        typeTagText.setTextSize(12f);
        typeTagText.setIncludeFontPadding(false);
        FrameLayout.LayoutParams typeTagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeTagParams.setMargins(0, ConvertUtil.getInstance().dpToPx(context, 2f), 0, 0);
        typeTagText.setLayoutParams(typeTagParams);
        // The tag is rendered before buildIndent measures it, so the indent follows the rendered
        // tag width; with no tags the view holds no text and yields little or no indent.
        if (!EmptyUtils.isEmpty(voucherInfo.type_tags)) {
            TagRenderer.render(context, typeTagText, voucherInfo.type_tags, "");
        }

        // 活动名称
        TextView freeShipTitleText = new TextView(context);
        if (isSingle) {
            freeShipTitleText.setSingleLine(true);
        } else {
            freeShipTitleText.setLines(2);
        }
        freeShipTitleText.setEllipsize(TextUtils.TruncateAt.END);
        freeShipTitleText.setTextSize(16f);
        freeShipTitleText.setTextColor(context.getResources().getColor(R.color.color_black));
        freeShipTitleText.setIncludeFontPadding(false);

        String freeShipTitle = voucherInfo.activityDesc;
        // Tag and name are stacked in one FrameLayout; the leading spaces push the name's first
        // line past the tag so the two don't overlap.
        freeShipTitle = buildIndent(typeTagText, freeShipTitleText) + freeShipTitle;
        freeShipTitleText.setText(freeShipTitle);

        container_.addView(typeTagText);
        container_.addView(freeShipTitleText);
    }

    /**
     * 标签下面缩进显示标题
     *
     * @param topText    上面的文字
     * @param bottomText 下面的文字
     */
    private String buildIndent(TextView topText, TextView bottomText) {
        String indent = "";

        // 测量上面的宽度
        topText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured with UNSPECIFIED specs because the view is not attached yet, which gives its
        // natural one-line width.
        int topWidth = topText.getMeasuredWidth();
        // 用下面文字的空格宽度计算空格的数量
        float spaceWidth = bottomText.getPaint().measureText(" ");
        // For example, a 60px tag and a 4.5px space give floor(60 / 4.5) = 13 spaces, or 58.5px.
        // The division is done in float, and rounding down keeps the indent no wider than the tag.
        int spaceCount = (int) Math.floor(topWidth / spaceWidth);
        for (int i = 0; i < spaceCount; i++) {
            indent += " ";// 添加空格
        }
        return indent;
    }

    /**
     * Holds views found once when the row is created; views for both the picture layout and the
     * text layout exist, and onBindViewHolder toggles which one is visible.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout titleLayout;// 优惠文案容器

        private LinearLayout couponTitleLayout;// 图片标题容器
        private SimpleDraweeView couponImage;
        private FrameLayout picTitleLayout;

        private TextView discountText;
        private TextView requirementText;

        private TextView unavailableTipText;

        private View blankView;

        private TextView limitTimeText;
        private TextView limitProductText;
        private TextView limitStoreText;
        private LinearLayout detailArrowLayout;
        /**
         * Used only through its visibility, as the collapsed flag: visible means collapsed.
         */
        private TextView detailText;
        private ImageView arrowImage;

        public ViewHolder(View itemView) {
            super(itemView);
            titleLayout = (FrameLayout) itemView.findViewById(R.id.fl_title);
            couponTitleLayout = (LinearLayout) itemView.findViewById(R.id.ll_coupon_title);
            couponImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_coupon);
            picTitleLayout = (FrameLayout) itemView.findViewById(R.id.fl_pic_title);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            requirementText = (TextView) itemView.findViewById(R.id.tv_requirement);
            unavailableTipText = (TextView) itemView.findViewById(R.id.tv_unavailable_tip);
            blankView = itemView.findViewById(R.id.v_blank);
            limitTimeText = (TextView) itemView.findViewById(R.id.tv_limit_time);
            limitProductText = (TextView) itemView.findViewById(R.id.tv_limit_product);
            limitStoreText = (TextView) itemView.findViewById(R.id.tv_limit_store);
            detailArrowLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail_arrow);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
        }
    }
}

package com.rt.market.fresh.detail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.ConvertUtil;
import lib.core.util.ViewHelper;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CouponItem> coupons;

    private Resources resources;

    private int firstItemTopMargin;
    private int textSpacing;
    private int twoLineTopMargin;
    private int oneLineTopMargin;
    private int userHiddenTopMargin;
    private int userVisibleTopMargin;
    private int mainColor;
    private int greyColor;

    /** 标记刚刚领取过的优惠券的位置，播放鲜亮动画 */
    private int selectedPosition = -1;
    /** 领取成功后在“已领取”图标上播放的缩放动画 */
    private ScaleAnimation scaleAnimation;
    /** 外部设置的点击监听器 */
    private View.OnClickListener clickListener;

    /*
     * 构造
     */
    public CouponAdapter(Context context) {
        this.context = context;
        coupons = new ArrayList<>();
        resources = context.getResources();

        firstItemTopMargin = ConvertUtil.getInstance().dpToPx(context, 10);
        textSpacing = ConvertUtil.getInstance().dpToPx(context, 3);
        twoLineTopMargin = ConvertUtil.getInstance().dpToPx(context, 12);
        oneLineTopMargin = ConvertUtil.getInstance().dpToPx(context, 20);
        userHiddenTopMargin = ConvertUtil.getInstance().dpToPx(context, 16);
        userVisibleTopMargin = ConvertUtil.getInstance().dpToPx(context, 24);
        mainColor = resources.getColor(R.color.color_main);
        greyColor = resources.getColor(R.color.color_medium_grey);
    }

    /*
     * 设置新的优惠券集合并通知数据集变化
     */
    public void setCoupons(List<CouponItem> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * 更新某条优惠券数据的状态并进行相对应的动画
     *
     * @param position 优惠券在数据集中的位置
     * @param newStatus 更新到的状态
     */
    public void updateStatus(int position, int newStatus) {
        if (newStatus != coupons.get(position).status) {
            selectedPosition = position;
            coupons.get(position).status = newStatus;
            // 状态2为已领取
            if (newStatus == 2) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /*
     * Override
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_coupon_page, parent, false);
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder viewHolder = (CouponViewHolder)holder;
        CouponItem couponItem = coupons.get(position);

        viewHolder.itemView.setTag(new CouponClickTag(couponItem, position));
        // 第一个item的topMargin是10dp，其他的为0
        setFirstItemMargin(viewHolder.itemView, position);

        if (couponItem.discountType == 4) {
            // discountType为4时“优惠券名称”可显示两行
            viewHolder.pictureView.setVisibility(View.VISIBLE);
            viewHolder.pictureView.setImageURI(couponItem.GiftPicUrl);
            setTitleLayout(viewHolder.titleView, false);
            setUserLabelLayout(viewHolder.userLimitView, false);
        } else {
            viewHolder.pictureView.setVisibility(View.GONE);
            setTitleLayout(viewHolder.titleView, true);
            setUserLabelLayout(viewHolder.userLimitView, true);
        }

        String couponUser = getLimitText(couponItem.limitUser);
        if (!TextUtils.isEmpty(couponUser)) {
            viewHolder.userLimitView.setVisibility(View.VISIBLE);
            viewHolder.userLimitView.setText(couponUser);
            // 按“有效人群”标签的宽度设置标题文字
            ImageLoader.setIndentedText(ViewHelper.getInstance().measureWidth(viewHolder.userLimitView), viewHolder.titleView,
                    couponItem.couponName, textSpacing);
        } else {
            // “有效人群”为空时隐藏该标签
            viewHolder.userLimitView.setVisibility(View.GONE);
            viewHolder.titleView.setText(couponItem.couponName);
        }
        viewHolder.dateView.setText(resources.getString(R.string.detail_coupon_page_item_time, couponItem.validTime));
        viewHolder.scopeView.setText(resources.getString(R.string.detail_coupon_page_item_scope, couponItem.scopeDescription));
        viewHolder.sumView.setText(couponItem.discount);
        viewHolder.thresholdView.setText(couponItem.doorsillDesc);

        if (couponItem.status == 2) {
            viewHolder.buttonView.setVisibility(View.GONE);
            viewHolder.hasGotIcon.setVisibility(View.VISIBLE);
            viewHolder.sumView.setTextColor(greyColor);
            if (selectedPosition == position) {
                playHighlight(viewHolder.hasGotIcon); // 播放领取成功的动画
                selectedPosition = -1; // 动画一次性播放
            }
        } else {
            viewHolder.buttonView.setVisibility(View.VISIBLE);
            viewHolder.hasGotIcon.setVisibility(View.GONE);
            viewHolder.sumView.setTextColor(mainColor);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /*
     * 第一个item的topMargin和其它的不一样
     */
    private void setFirstItemMargin(View itemView, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = (position == 0) ? firstItemTopMargin : 0;
        itemView.setLayoutParams(layoutParams);
    }

    /*
     * 调整优惠券的标题，根据优惠券类型决定“标题”是一行还是两行
     */
    private void setTitleLayout(TextView titleView, boolean isNormal) {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (isNormal) {
            titleParams.topMargin = oneLineTopMargin;
            titleView.setMaxLines(1);
        } else {
            titleParams.topMargin = twoLineTopMargin;
            titleView.setMaxLines(2);
        }
        titleView.setLayoutParams(titleParams);
    }

    /*
     * 根据优惠券类型调整“有效人群”标签的上边距
     */
    private void setUserLabelLayout(TextView userLabelView, boolean isNormal) {
        RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userLabelView.getLayoutParams();
        userParams.topMargin = isNormal ? userVisibleTopMargin : userHiddenTopMargin;
        userLabelView.setLayoutParams(userParams);
    }

    /*
     * 播放领取成功动画，“已领取”图标由大到小地缩放
     */
    private void playHighlight(View view) {
        // Lazy
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }

        view.startAnimation(scaleAnimation);
    }

    /* 获取“有效人群”的文字描述 */
    private String getLimitText(int limitCode) {
        switch (limitCode) {
            case 3:
                return resources.getString(R.string.detail_coupon_page_item_limit_new);
            case 4:
                return resources.getString(R.string.detail_coupon_page_item_limit_old);
            default:
                return "";
        }
    }

    /* 点击标志 */
    public class CouponClickTag {
        public CouponItem coupon;
        public int position;

        public CouponClickTag(CouponItem coupon, int position) {
            this.coupon = coupon;
            this.position = position;
        }
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView pictureView;
        public TextView userLimitView;
        public TextView titleView;
        public TextView dateView;
        public TextView scopeView;
        public TextView sumView;
        public TextView thresholdView;
        public TextView buttonView;
        public ImageView hasGotIcon;

        public CouponViewHolder(View itemView) {
            super(itemView);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_detail_coupon_item_pic);
            userLimitView = (TextView) itemView.findViewById(R.id.iv_detail_coupon_item_user);
            titleView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_date);
            scopeView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_scope);
            sumView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_sum);
            thresholdView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_threshold);
            buttonView = (TextView) itemView.findViewById(R.id.tv_detail_coupon_item_get);
            hasGotIcon = (ImageView) itemView.findViewById(R.id.iv_detail_coupon_item_has_got);
            itemView.setOnClickListener(clickListener); // 统一由外部设置监听器
        }
    }
}

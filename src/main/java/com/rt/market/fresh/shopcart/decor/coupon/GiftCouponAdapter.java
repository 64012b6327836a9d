/*
 * Binds one gift coupon into a card: an optional user-limit tag that sits over the start of the
 * name, plus the gift picture, price, scope, threshold and validity text, with a look that depends
 * on status. The holder from the latest bind is kept in a field, which a one-shot pre-draw
 * listener reads when it rewraps the name. Status 2 greys the card and blocks selection, and
 * setStatus writes the new status into the coupon that the click handlers read.
 */
package com.rt.market.fresh.shopcart.decor.coupon;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.callback.CouponSelectListener;
import lib.core.util.EmptyUtils;

public class GiftCouponAdapter extends CouponBaseAdapter{

    /**
     * The single coupon shown by every bind; when it is null, onBindViewHolder returns without
     * touching the views.
     */
    private ShopCartCoupon coupon;
    private CouponSelectListener listener;
    /**
     * Last holder bound; the pre-draw listener reads this field rather than a local, so it acts on
     * whichever holder was bound most recently.
     */
    private GiftCouponHolder holder;

    public GiftCouponAdapter(Context context, ShopCartCoupon coupon, CouponSelectListener listener){
        super(context);
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.shopcart_coupon_item_gift, parent, false);
        return new GiftCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        holder = (GiftCouponHolder) viewHolder;
        if (coupon == null) {
            return;
        }
        // With no user limit, the tag is hidden and the name is shown without padding.
        if(EmptyUtils.isEmpty(coupon.limitUser)){
            holder.tag.setVisibility(View.GONE);
            holder.name.setText(coupon.couponName);
        }else {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(coupon.limitUser);
            // Measures the tag at its natural size, with no limit on width or height, so its width
            // is known before layout.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.tag.measure(w, h);
            // Leading spaces needed to span the tag: the tag width divided by the width of one
            // space in the name's paint, rounded up, plus 2; the loop then adds one fewer than
            // that. Example: a 60 px tag and an 8 px space give ceil(7.5) + 2 = 10, so 9 spaces
            // come before the name.
            int placementCount = (int) Math.ceil(holder.tag.getMeasuredWidth() / holder.name.getPaint().measureText(" ")) + 2;
            String placement = "";
            for (int i = 0; i < placementCount - 1; i++) {
                placement += " ";
            }
            holder.name.setText(placement + coupon.couponName);
        }

        // wrap the title
        holder.name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first, so it fires only once per bind even though the
                // setText below causes another layout. An empty result from wrapText leaves the
                // padded text as it is, and returning true lets this draw go ahead.
                holder.name.getViewTreeObserver().removeOnPreDrawListener(this);
                String text = wrapText(holder.name);
                if (!TextUtils.isEmpty(text)) {
                    holder.name.setText(text);
                }
                return true;
            }
        });

        // Without a URL, the picture view is not updated in this bind.
        if(!EmptyUtils.isEmpty(coupon.giftPicUrl)) {
            holder.picture.setImageURI(Uri.parse(coupon.giftPicUrl));
        }

        holder.price.setText(coupon.discount);
        holder.limitInfo.setText(context.getString(R.string.shopcart_coupon_scope) + coupon.scopeDescription);
        holder.useInfo.setText(coupon.doorsillDesc);
        holder.validTime.setText(context.getString(R.string.shopcart_coupon_time) + coupon.validTime);

        // Status 2 shows the tag image, greys the price and hides the use button; INVISIBLE keeps
        // the button's space, so the layout does not shift.
        if(coupon.status == 2){
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_medium_grey));
            holder.useButton.setVisibility(View.INVISIBLE);
        }else {
            holder.tagImage.setVisibility(View.GONE);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.useButton.setVisibility(View.VISIBLE);
        }

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GiftCouponAdapter.class);
                // Status is read at tap time, so calling setStatus(2) after a bind blocks
                // selection at once, while the visuals change only on the next bind; the position
                // is the one captured at bind time.
                if (listener != null && coupon.status != 2) {
                    listener.onCouponSelected(position, coupon);
                }
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GiftCouponAdapter.class);
                if (listener != null && coupon.status != 2) {
                    listener.onCouponSelected(position, coupon);
                }
            }
        });
    }

    @Override
    public void setStatus(int status){
        super.setStatus(status);
        this.coupon.status = status;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    private class GiftCouponHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picture;
        private FrameLayout nameLayout;
        private LinearLayout useLayout;
        private ImageView tagImage;
        private TextView tag;
        private TextView name;
        private TextView price;
        private TextView limitInfo;
        private TextView useInfo;
        private TextView validTime;
        private RelativeLayout root;
        private Button useButton;

        public GiftCouponHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameLayout = (FrameLayout) itemView.findViewById(R.id.fl_name);
            tag = (TextView) itemView.findViewById(R.id.tv_tag);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            useLayout = (LinearLayout) itemView.findViewById(R.id.ll_use);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            useInfo = (TextView) itemView.findViewById(R.id.tv_use_info);
            useButton = (Button) itemView.findViewById(R.id.btn_use);
            validTime = (TextView) itemView.findViewById(R.id.tv_valid_time);
            limitInfo = (TextView) itemView.findViewById(R.id.tv_limit_info);
            tagImage = (ImageView) itemView.findViewById(R.id.img_tag);
            // The price font is loaded from assets each time a holder is created.
            price.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Helvetica.ttf"));
        }
    }
}

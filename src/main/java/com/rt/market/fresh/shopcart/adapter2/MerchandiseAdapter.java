/*
 * Binds one shopping-cart merchandise entry into a RecyclerView row and passes the user's taps to
 * a CartActionListener. Each instance holds a single ShopcartMerchandiseMain, so every handler
 * attached in onBindViewHolder acts on that one item. onCreateViewHolder inflates the row, and
 * MerchandiseViewHolder looks up its child views once. onBindViewHolder then resets the quantity
 * control, attaches handlers, fills the text and image fields, and lays out the row in one of
 * three ways chosen by selected_status: 3, 2, or any other value. Quantity and selection taps
 * update the row's own views and are reported to the listener.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.shopcart.bean.FootTag;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.callback.CartActionListener;
import com.rt.market.fresh.shopcart.view.ShopCartNumControl;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class MerchandiseAdapter extends ShopCartItemDelegate {
    /**
     * The item this delegate renders. The handlers read its fields when they are clicked, not when
     * they are bound.
     */
    private ShopcartMerchandiseMain merchandise;
    /**
     * May be null. Every callback below checks it before calling, so a null listener turns taps
     * into local view changes and tracking only.
     */
    private CartActionListener listener;
    private PriceFormatter priceFormatter;
    /**
     * When true, the check area is made INVISIBLE rather than GONE, so it still takes up its space
     * in the row.
     */
    private boolean hideCheck;

    public MerchandiseAdapter(Context context, boolean hideCheck, ShopcartMerchandiseMain merchandise, CartActionListener listener) {
        super(context);
        this.hideCheck = hideCheck;
        this.merchandise = merchandise;
        this.listener = listener;
        priceFormatter = new PriceFormatter(context);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the layout_* attributes on the XML root are not resolved
        // against the RecyclerView.
        View item = View.inflate(parent.getContext(), com.calmebex.actogo.R.layout.shopcart_item_main, null);
        return new MerchandiseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MerchandiseViewHolder merchandiseViewHolder = (MerchandiseViewHolder) holder;
        // Holders are reused across rows, so the control is reset first. This item's limits and
        // count are applied further down, and the reset must come before them so it does not undo
        // them.
        merchandiseViewHolder.numControl.reset();

        if (hideCheck) {
            merchandiseViewHolder.checkLayout.setVisibility(View.INVISIBLE);
        } else {
            merchandiseViewHolder.checkLayout.setVisibility(View.VISIBLE);
        }

        // Handlers are reassigned on every bind, so a recycled holder reports this delegate's item
        // and never a previous one.
        merchandiseViewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MerchandiseAdapter.class);
                if (listener != null) {
                    listener.onMerchandiseClick(merchandise);
                }
            }
        });

        // A long press on either the top area or the root asks for deletion. Returning true
        // consumes the gesture, so no ordinary click follows it.
        merchandiseViewHolder.topLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMerchandiseDelete(merchandise);
                }
                return true;
            }
        });

        merchandiseViewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMerchandiseDelete(merchandise);
                }
                return true;
            }
        });

        // The CheckBox has already toggled itself by the time this runs, so its new state is read
        // and reported. It is only tappable in the default status branch, because status 3 hides
        // it and status 2 disables it.
        merchandiseViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MerchandiseAdapter.class);
                boolean selected = merchandiseViewHolder.checkBox.isChecked();
                if (listener != null) {
                    listener.onMerchandiseSelected(merchandise, selected);
                }
            }
        });

        // A tap on the surrounding area toggles the box by hand. It is ignored for statuses 3 and
        // 2, the same states in which the box itself cannot be used.
        merchandiseViewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MerchandiseAdapter.class);
                if (merchandise.selected_status != 3 && merchandise.selected_status != 2) {
                    merchandiseViewHolder.checkBox.setChecked(!merchandiseViewHolder.checkBox.isChecked());
                    boolean selected = merchandiseViewHolder.checkBox.isChecked();
                    if (listener != null) {
                        listener.onMerchandiseSelected(merchandise, selected);
                    }
                }
            }
        });

        // With no tags, the tag view is cleared so a recycled holder does not show a previous
        // item's tags.
        if (EmptyUtils.isEmpty(merchandise.total_tag_list)) {
            merchandiseViewHolder.tagText.setText("");
            merchandiseViewHolder.nameText.setText(merchandise.sm_name);
        } else {
            TagRenderer.render(context, merchandiseViewHolder.tagText, merchandise.total_tag_list, "");

            // Measuring with UNSPECIFIED gives the tag view's natural width. The name is then
            // padded with spaces of about that width, so its first line starts after the tags.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            merchandiseViewHolder.tagText.measure(measureSpec, measureSpec);
            int tagWidth = merchandiseViewHolder.tagText.getMeasuredWidth();
            float spaceWidth = merchandiseViewHolder.tagText.getPaint().measureText(" ");
            // Float division, then rounded up. For example, a 50px tag with 6px spaces gives
            // ceil(8.33) = 9, and the loop adds 8 spaces.
            int spaceCount = (int) Math.ceil(tagWidth / spaceWidth);

            String spaces = "";
            for (int i = 0; i < spaceCount - 1; i++) {
                spaces += " ";
            }
            merchandiseViewHolder.nameText.setText(spaces + merchandise.sm_name);
        }
        merchandiseViewHolder.picView.setImageURI(Uri.parse(merchandise.sm_pic));
        // The price string is the formatter's currency symbol followed by sm_price, drawn in
        // color_main.
        merchandiseViewHolder.priceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + merchandise.sm_price, context.getResources().getColor(com.calmebex.actogo.R.color.color_main), 4, 0));
        if (EmptyUtils.isEmpty(merchandise.originalPrice)) {
            merchandiseViewHolder.originalPriceText.setVisibility(View.GONE);
        } else {
            // This plain text is replaced at once by setStrikePrice.
            merchandiseViewHolder.originalPriceText.setText(merchandise.originalPrice);
            setStrikePrice(merchandiseViewHolder.originalPriceText, merchandise.originalPrice);
            merchandiseViewHolder.originalPriceText.setVisibility(View.VISIBLE);
        }

        // An empty unit is shown as an empty string, so the view never receives null.
        merchandiseViewHolder.unitText.setText(EmptyUtils.isEmpty(merchandise.weight_unit) ? "" : merchandise.weight_unit);
        if (EmptyUtils.isEmpty(merchandise.specificate)) {
            merchandiseViewHolder.specText.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.specText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.specText.setText(merchandise.specificate);
        }

        if (EmptyUtils.isEmpty(merchandise.service_name)) {
            merchandiseViewHolder.serviceText.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.serviceText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.serviceText.setText(merchandise.service_name);
        }

        int max_select = merchandise.max_select;
        // Once qty plus other_qty reaches max_select, the upper limit is pinned to the current
        // qty. For example, max 5, qty 3 and other 2 give 5 >= 5, so the limit becomes 3.
        if (merchandise.qty + merchandise.other_qty >= merchandise.max_select) {
            max_select = merchandise.qty;
        }
        merchandiseViewHolder.numControl.setMaxlimit(max_select);
        merchandiseViewHolder.numControl.setMinlimit(merchandise.min_select);

        // The count is set after both limits, so it is applied under this item's bounds.
        merchandiseViewHolder.numControl.setNum(merchandise.qty);
        merchandiseViewHolder.numControl.getMin().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MerchandiseAdapter.class);
                // One tap steps down by multiple. For example, num 2, multiple 1 and min_select 2
                // give 1 < 2, so the listener gets onMerchandiseMoved instead of a smaller count.
                int newCount = merchandiseViewHolder.numControl.getNum() - merchandise.multiple;
                if (newCount >= merchandise.min_select) {
                    // The edit field is updated before the listener is told, so the row shows the
                    // new count straight away.
                    merchandiseViewHolder.numControl.getEditNum().setText(newCount + "");
                    if (listener != null) {
                        listener.onMerchandiseCountChanged(merchandise, newCount);
                    }
                } else {
                    if (listener != null) {
                        listener.onMerchandiseMoved(merchandise);
                    }
                }
                // Recorded on every minus tap, whichever branch ran and whether or not a listener
                // exists.
                Track track = new Track();
                track.setPage_id("15")
                        .setTrack_type("2")
                        .setPage_col("100088");
                TrackHelper.recordTrack(track);
            }
        });

        merchandiseViewHolder.numControl.getPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MerchandiseAdapter.class);
                int max_count = merchandise.max_select;
                // newCount adds multiple to the count shown, but the limit check below uses the
                // current count plus other_qty, not newCount.
                int newCount = merchandise.multiple + merchandiseViewHolder.numControl.getNum();
                int sumCount = merchandiseViewHolder.numControl.getNum() + merchandise.other_qty;
                if (listener != null) {
                    // When add_pop_info is present, it is shown through onPackageClick and the
                    // method returns early, so this tap is not tracked. The early return only
                    // happens when a listener exists.
                    if (!EmptyUtils.isEmpty(merchandise.add_pop_info)) {
                        listener.onPackageClick(merchandise.add_pop_info);
                        return;
                    } else {
                        // For example, num 4, other_qty 1 and max_select 5 give 5 >= 5, so a limit
                        // tip is shown and the count stays the same.
                        if (sumCount >= max_count) {
                            String loseTip;
                            // The flag only chooses which tip string is shown. Both tips go
                            // through onPackageClick.
                            if (merchandise.is_max_select == 1) { //限购商品
                                loseTip = context.getResources().getString(com.calmebex.actogo.R.string.shopcart_sale_max_limit_tip3);
                                listener.onPackageClick(loseTip);
                            } else {
                                loseTip = context.getResources().getString(com.calmebex.actogo.R.string.shopcart_sale_max_limit_tip1);
                                listener.onPackageClick(loseTip);
                            }

                        } else {
                            merchandiseViewHolder.numControl.getEditNum().setText(newCount + "");
                            listener.onMerchandiseCountChanged(merchandise, newCount);

                        }
                    }
                }
                // Reached for every plus tap except the add_pop_info early return.
                Track track = new Track();
                track.setPage_id("15")
                        .setTrack_type("2")
                        .setPage_col("100087");
                TrackHelper.recordTrack(track);
            }
        });

        merchandiseViewHolder.numControl.setSpec(merchandise.spec_unit);

        //商品下方标签
        if (EmptyUtils.isEmpty(merchandise.foot_tag_list)) {
            // Rows without foot tags hide the whole container.
            merchandiseViewHolder.footTagLayout.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.footTagLayout.setVisibility(View.VISIBLE);
            // Clears tags left in a recycled holder before this item's tags are added.
            merchandiseViewHolder.footTagLayout.removeAllViews();
            // One params object with a 5dp top margin is shared by every tag view created below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ConvertUtil.getInstance().dpToPx(context, 5.0f), 0, 0);
            for (FootTag footTag : merchandise.foot_tag_list) {
                TextView TagInfo = new TextView(context);
                TagInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                TagInfo.setMaxLines(1);
                TagInfo.setGravity(Gravity.CENTER);
                TagInfo.setLayoutParams(params);
                TagInfo.setSingleLine(true);
                TagInfo.setEllipsize(TextUtils.TruncateAt.END);
                TagInfo.setText(footTag.content);
                // A color string that cannot be parsed throws and is caught here. The tag keeps
                // the default text color and is still added.
                try {
                    int color = Color.parseColor(footTag.color);
                    TagInfo.setTextColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                merchandiseViewHolder.footTagLayout.addView(TagInfo);
            }
        }

        // Status 3 hides pricing, the stepper, the limit text and the checkbox, and shows
        // disable_reason, the lose label and the gray overlay. This is the only branch that hides
        // originalPriceText. The others keep the visibility set earlier.
        if (merchandise.selected_status == 3) {
            merchandiseViewHolder.priceText.setVisibility(View.GONE);
            merchandiseViewHolder.originalPriceText.setVisibility(View.GONE);
            merchandiseViewHolder.unitText.setVisibility(View.GONE);
            merchandiseViewHolder.numControl.setVisibility(View.GONE);
            merchandiseViewHolder.splitText.setVisibility(View.GONE);
            merchandiseViewHolder.limitText.setVisibility(View.GONE);
            merchandiseViewHolder.loseTipText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.loseTipText.setText(merchandise.disable_reason);
            merchandiseViewHolder.checkBox.setVisibility(View.GONE);
            merchandiseViewHolder.loseText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.grayLayout.setVisibility(View.VISIBLE);
        } else if (merchandise.selected_status == 2) {
            merchandiseViewHolder.priceText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.unitText.setVisibility(View.VISIBLE);
            // The split view is shown only when there is a weight unit to separate.
            if (EmptyUtils.isEmpty(merchandise.weight_unit)) {
                merchandiseViewHolder.splitText.setVisibility(View.GONE);
            } else {
                merchandiseViewHolder.splitText.setVisibility(View.VISIBLE);
            }

            merchandiseViewHolder.numControl.setVisibility(View.GONE);
            merchandiseViewHolder.limitText.setVisibility(View.GONE);
            merchandiseViewHolder.loseTipText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.loseTipText.setText(merchandise.disable_reason);
            merchandiseViewHolder.checkBox.setVisibility(View.VISIBLE);
            merchandiseViewHolder.checkBox.setEnabled(false);
            merchandiseViewHolder.loseText.setVisibility(View.GONE);
            merchandiseViewHolder.grayLayout.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.priceText.setVisibility(View.VISIBLE);
            if (EmptyUtils.isEmpty(merchandise.weight_unit)) {
                merchandiseViewHolder.splitText.setVisibility(View.GONE);
            } else {
                merchandiseViewHolder.splitText.setVisibility(View.VISIBLE);
            }

            merchandiseViewHolder.unitText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.numControl.setVisibility(View.VISIBLE);
            merchandiseViewHolder.loseTipText.setVisibility(View.GONE);

            // An empty limit description hides the view. Otherwise it is shown in color_main.
            if (EmptyUtils.isEmpty(merchandise.ssm_limit_desc)) {
                merchandiseViewHolder.limitText.setVisibility(View.GONE);
            } else {
                merchandiseViewHolder.limitText.setVisibility(View.VISIBLE);
                merchandiseViewHolder.limitText.setText(merchandise.ssm_limit_desc);
                merchandiseViewHolder.limitText.setTextColor(context.getResources().getColor(com.calmebex.actogo.R.color.color_main));
            }

            merchandiseViewHolder.checkBox.setVisibility(View.VISIBLE);
            merchandiseViewHolder.checkBox.setEnabled(true);
            // Status 0 leaves the box unchecked, and any other status that reaches here checks it.
            if (merchandise.selected_status == 0) {
                merchandiseViewHolder.checkBox.setChecked(false);
            } else {
                merchandiseViewHolder.checkBox.setChecked(true);
            }

            // Clears the lose label and the gray overlay that a holder last bound with status 3
            // would still show.
            merchandiseViewHolder.loseText.setVisibility(View.GONE);
            merchandiseViewHolder.grayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses a fixed "¥" prefix rather than the formatter's symbol, and replaces whatever text the
     * view held. The strike covers the whole string, from 0 to its length.
     */
    private void setStrikePrice(TextView view, String price) {
        price = "¥" + price;
        SpannableString spannableString = new SpannableString(price);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * Looks up the row's views once per inflation. Each cast assumes the layout declares that
     * exact view type for its id.
     */
    private class MerchandiseViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        RelativeLayout checkLayout;
        RelativeLayout topLayout;
        CheckBox checkBox;
        TextView loseText;
        SimpleDraweeView picView;
        TextView tagText;
        TextView nameText;
        TextView specText;
        TextView loseTipText;
        TextView serviceText;
        TextView priceText;
        TextView originalPriceText;
        TextView unitText;
        TextView splitText;
        TextView limitText;
        ShopCartNumControl numControl;
        LinearLayout grayLayout;
        LinearLayout footTagLayout;

        public MerchandiseViewHolder(View item) {
            super(item);

            rootView = (FrameLayout) item.findViewById(com.calmebex.actogo.R.id.root);
            checkLayout = (RelativeLayout) item.findViewById(com.calmebex.actogo.R.id.rl_check);
            topLayout = (RelativeLayout) item.findViewById(com.calmebex.actogo.R.id.layout_top);
            checkBox = (CheckBox) item.findViewById(com.calmebex.actogo.R.id.cb_check);
            loseText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_lose);
            picView = (SimpleDraweeView) item.findViewById(com.calmebex.actogo.R.id.img_pic);
            nameText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_name);
            tagText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_tag);
            specText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_spec);
            loseTipText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_lose_tip);
            serviceText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_service);
            priceText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_price);
            originalPriceText = (TextView) item.findViewById(com.calmebex.actogo.R.id.tv_original_price);
            unitText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_unit);
            limitText = (TextView) item.findViewById(com.calmebex.actogo.R.id.txt_limit_tip);
            numControl = (ShopCartNumControl) item.findViewById(com.calmebex.actogo.R.id.nc_num);
            grayLayout = (LinearLayout) item.findViewById(com.calmebex.actogo.R.id.layout_gray);
            footTagLayout = (LinearLayout) item.findViewById(com.calmebex.actogo.R.id.ll_foot_tag);
            splitText = (TextView) item.findViewById(com.calmebex.actogo.R.id.split_spec);
        }
    }
}

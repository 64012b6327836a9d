/*
 * Footer row of one order: a price line, an optional notice line that changes the row's height,
 * and a row of operation buttons from the order's button list. Button backgrounds are rounded
 * drawables built once per order and keyed by background plus edge colour. setOrder rebuilds them
 * when new data arrives. Clicks on the top area go to onNotice. Button clicks are dispatched to
 * the OrderCancelListener by the button's type and recorded as a Track event.
 */
package com.rt.market.fresh.order.list.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.OrderCancelListener;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * 作为底部的条目
 *
 */
@Instrumented
public class FooterItemAdapter extends BaseOrderItem implements View.OnClickListener {
    private Order order;
    private int tabType;

    /**
     * The key is bgColor concatenated with edgeColor, so buttons with the same colour pair share
     * one drawable.
     */
    private Map<String, GradientDrawable> buttonDrawables = new HashMap<>();
    private OrderCancelListener listener;

    public FooterItemAdapter(Context context, Order order, int tabType, OrderCancelListener listener) {
        super(context);

        this.listener = listener;
        this.order = order;
        this.tabType = tabType;
        // Built in the constructor so binding only does map lookups.
        this.buttonDrawables = buildButtonDrawables(order.btns);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_footer, parent, false);
        return new FooterViewHolder(inflate);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder viewHolder = (FooterViewHolder) holder;

        viewHolder.topView.setOnClickListener(this);

        // An empty price hides the line. Otherwise tab 4 uses the refund format string, and the
        // result is rendered through Html.fromHtml.
        if (EmptyUtils.isEmpty(order.price)) {
            viewHolder.priceView.setVisibility(View.GONE);
        } else {
            String price = tabType != 4 ?
                    String.format(context.getString(R.string.order_list_price), order.price) :
                    String.format(context.getString(R.string.order_list_price_refund), order.price);

            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(Html.fromHtml(price));
        }

        // The time view's grandparent must be a RelativeLayout inside a LinearLayout, or these
        // casts fail.
        RelativeLayout timeContainer = (RelativeLayout) viewHolder.timeView.getParent().getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeContainer.getLayoutParams();
        // The row is 43dp tall without a notice and 60dp with one.
        if (EmptyUtils.isEmpty(order.notice)) {
            viewHolder.timeView.setVisibility(View.GONE);
            layoutParams.height = ConvertUtil.getInstance().dpToPx(context, 43);
        } else {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setText(order.notice);
            layoutParams.height = ConvertUtil.getInstance().dpToPx(context, 60);
        }

        timeContainer.setLayoutParams(layoutParams);

        //按钮
        viewHolder.buttonContainer.removeAllViews();
        ArrayList<OperationButton> buttons = order.btns;
        // No buttons: any remaining children are hidden.
        if (EmptyUtils.isEmpty(buttons)) {
            int childCount = viewHolder.buttonContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((TextView) viewHolder.buttonContainer.getChildAt(i)).setVisibility(View.GONE);
            }
        } else {
            //已经有足够的TextView，进行复用
            if (viewHolder.buttonContainer.getChildCount() > buttons.size()) {
                int childCount = viewHolder.buttonContainer.getChildCount();
                int size = buttons.size();
                for (int i = 0; i < childCount; i++) {
                    TextView child = (TextView) viewHolder.buttonContainer.getChildAt(i);
                    try {
                        if (i < size) {
                            OperationButton button = buttons.get(i);
                            child.setVisibility(View.VISIBLE);
                            // A colour that Color.parseColor rejects throws. The catch leaves this
                            // child partly set and moves on to the next one.
                            child.setTextColor(Color.parseColor(button.textColor));
                            child.setText(button.value);
                            child.setTag(button);
                            child.setOnClickListener(this);
                            child.setBackgroundDrawable(buttonDrawables.get(button.bgColor + button.edgeColor));
                        } else {
                            child.setVisibility(View.GONE);
                        }

                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }

                //新建TextView
            } else {
                // One params object is shared by all new buttons: 68x30dp, with a 10dp left
                // margin.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ConvertUtil.getInstance().dpToPx(context, 68), ConvertUtil.getInstance().dpToPx(context, 30));
                buttonParams.setMargins(ConvertUtil.getInstance().dpToPx(context, 10), 0, 0, 0);

                // The number of TextViews still missing. For example, three buttons and an emptied
                // container add three.
                int size = buttons.size() - viewHolder.buttonContainer.getChildCount();
                for (int i = size; i > 0; i--) {
                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolder.buttonContainer.addView(textView, buttonParams);
                }

                int childCount = viewHolder.buttonContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    try {
                        // After the additions, the child count equals the button count, so get(i)
                        // stays in range. The first bad colour ends the loop, leaving later new
                        // TextViews without text, tag or listener.
                        OperationButton button = buttons.get(i);
                        TextView child = (TextView) viewHolder.buttonContainer.getChildAt(i);
                        child.setVisibility(View.VISIBLE);
                        child.setTextColor(Color.parseColor(button.textColor));
                        child.setText(button.value);
                        child.setTag(button);
                        child.setOnClickListener(this);
                        // If buildButtonDrawables stopped early, the key may be missing; the
                        // lookup then yields null and the background is removed.
                        child.setBackgroundDrawable(buttonDrawables.get(button.bgColor + button.edgeColor));
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemType() {
        return BaseOrderItem.TYPE_FOOTER;
    }

    /**
     * Used by OrderListAdapter.refreshItemStatus. The new order and drawables show only on the
     * next bind.
     */
    public void setOrder(Order order) {
        this.order = order;
        this.buttonDrawables = buildButtonDrawables(order.btns);
    }

    public String getOrderId() {
        return this.order.orderId;
    }

    @SuppressWarnings("deprecation")
    private Map<String, GradientDrawable> buildButtonDrawables(ArrayList<OperationButton> buttons) {
        Map<String, GradientDrawable> map = new HashMap<>();
        // A null or empty list gives an empty map, so every lookup returns null.
        if (EmptyUtils.isEmpty(buttons)) {
            return map;
        }

        int width = ConvertUtil.getInstance().dpToPx(context, 0.5f);
        int radius = ConvertUtil.getInstance().dpToPx(context, 5f);

        // The try wraps the whole loop, so the first unparsable colour stops building and keeps
        // only the earlier entries.
        try {
            for (OperationButton button : buttons) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(radius);
                drawable.setStroke(width, Color.parseColor(button.edgeColor));
                drawable.setColor(Color.parseColor(button.bgColor));
                map.put(button.bgColor + button.edgeColor, drawable);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return map;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FooterItemAdapter.class);
        // Only the top view has this id; every other click comes from a button TextView whose tag
        // is its OperationButton.
        if (v.getId() == R.id.v_olf_top) {
            listener.onNotice(order.orderId);
        } else {
            OperationButton tag = (OperationButton) v.getTag();
            // Types 1 to 4 map to success, cancel, mobile and address, with track positions "2",
            // "1", "4" and "3". Any other type does nothing and records nothing.
            switch (tag.type) {
                case 1:
                    listener.onSuccess(order);
                    trackButtonClick("2");
                    break;

                case 2:
                    listener.onCancel(order);
                    trackButtonClick("1");
                    break;

                case 3:
                    listener.onMobile(order.orderId);
                    trackButtonClick("4");
                    break;

                case 4:
                    listener.onAddress(tag.href);
                    trackButtonClick("3");
                    break;
            }
        }
    }

    /**
     * Tab 4 uses page "24" and column "100131"; other tabs use "22" and "100125". Only tabs other
     * than 4 record the column position.
     */
    private void trackButtonClick(String colPosition) {
        Track track = new Track();
        //设置页面id
        track.setPage_id(tabType == 4 ? "24" : "22");
        //设置点击流id
        track.setPage_col(tabType == 4 ? "100131" : "100125");

        track.setTrack_type("2")
                .setCol_pos_content(order.orderId);

        if (tabType != 4) {
            track.setCol_position(colPosition);
        }

        TrackHelper.recordTrack(track);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View topView;
        TextView priceView;//价格
        TextView timeView;//时间
        LinearLayout buttonContainer;

        public FooterViewHolder(View view) {
            super(view);

            this.topView = view.findViewById(R.id.v_olf_top);
            this.priceView = (TextView) view.findViewById(R.id.tv_olf_order_price);
            this.timeView = (TextView) view.findViewById(R.id.tv_olf_order_time);
            this.buttonContainer = (LinearLayout) view.findViewById(R.id.ll_olf_operation);
        }
    }
}

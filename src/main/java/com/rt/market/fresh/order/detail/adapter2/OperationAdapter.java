/*
 * Renders the action area under one product of an order: a refund notice with an optional link,
 * plus a row of buttons built from the goods' OperationButton list. The constructor copies the
 * goods' buttons, notice and ids, and precomputes one rounded background per color pair.
 * onBindViewHolder reuses, adds or hides TextView children of operationLayout to match the button
 * count. The adapter is itself the click listener: the refund link calls StatusListener.onFinish
 * and records a track event, and a button of type 8 calls onUpdate.
 */
package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.StatusListener;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.RefundNotice;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情，商品操作
 * */
@Instrumented
public class OperationAdapter extends BaseDetailAdapter implements View.OnClickListener {
    /**
     * The button order here is the order of children in operationLayout; each shown child's tag
     * holds its OperationButton.
     */
    private ArrayList<OperationButton> buttons;
    private RefundNotice refundNotice;
    private String goodId;
    private String orderId;
    private StatusListener callback;
    /**
     * Keyed by bgColor and edgeColor concatenated, so buttons with the same pair share one
     * drawable instance.
     */
    private Map<String, GradientDrawable> drawableCache = new HashMap<>();
    /**
     * Passed as the track event's col_pos_content; unrelated to the position parameter of
     * onBindViewHolder.
     */
    private String position;

    public OperationAdapter(Context context, Goods goods, String position, StatusListener callback) {
        super(context);
        this.buttons = goods.btns;
        this.refundNotice = goods.notice;
        this.goodId = goods.goodId;
        this.orderId = goods.oId;
        this.position = position;

        // Runs after buttons is assigned and after super has set context, since buildDrawables
        // reads both.
        this.drawableCache = buildDrawables(buttons);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_mer_ope, parent, false);
        OperationHolder holder = new OperationHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        OperationHolder holder = (OperationHolder) hold;

        // No refund notice hides both notice views; a notice without clickContent shows only its
        // text.
        if (EmptyUtils.isEmpty(refundNotice)) {
            holder.returnInfoView.setVisibility(View.GONE);
            holder.returnLinkView.setVisibility(View.GONE);
        } else {
            holder.returnInfoView.setVisibility(View.VISIBLE);

            if (EmptyUtils.isEmpty(refundNotice.clickContent)) {
                holder.returnLinkView.setVisibility(View.GONE);
            } else {
                holder.returnLinkView.setVisibility(View.VISIBLE);
                holder.returnLinkView.setOnClickListener(this);
            }

            holder.returnInfoView.setText(refundNotice.value);
            holder.returnLinkView.setText(refundNotice.clickContent);
        }

        if (!EmptyUtils.isEmpty(buttons)) {
            int childCount = holder.operationLayout.getChildCount();
            // With more children than buttons, the first size children are refilled and the rest
            // hidden. For example, 4 children and 2 buttons show children 0 and 1 and hide 2 and
            // 3. The try wraps each child separately, so an exception only skips the rest of that
            // child's setup.
            if (childCount > buttons.size()) {
                int size = buttons.size();
                for (int i = 0; i < childCount; i++) {
                    TextView child = (TextView) holder.operationLayout.getChildAt(i);
                    try {
                        if (i < size) {
                            OperationButton button = buttons.get(i);
                            child.setVisibility(View.VISIBLE);
                            child.setTextColor(Color.parseColor(button.textColor));
                            child.setText(button.value);
                            child.setTag(button);
                            child.setOnClickListener(this);

                            child.setBackgroundDrawable(drawableCache.get(button.bgColor + button.edgeColor));
                        } else {
                            child.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Otherwise, children are added until their count equals the button count; extra
                // is 0 when the counts are already equal. Each new child is 68 by 30 dp with a 10
                // dp left margin and centered 12 dp text, and all of them share one LayoutParams
                // instance.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ConvertUtil.getInstance().dpToPx(context, 68), ConvertUtil.getInstance().dpToPx(context, 30));
                param.setMargins(ConvertUtil.getInstance().dpToPx(context, 10), 0, 0, 0);
                int extra = buttons.size() - childCount;
                while (extra > 0) {
                    TextView bButton = new TextView(context);
                    bButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    bButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.operationLayout.addView(bButton, param);
                    extra--;
                }

                try {
                    // Here count equals buttons.size(), so get(i) stays in range; one try wraps
                    // the whole loop, so an exception stops setup of all remaining children.
                    int count = holder.operationLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        OperationButton button = buttons.get(i);
                        TextView child = (TextView) holder.operationLayout.getChildAt(i);
                        child.setVisibility(View.VISIBLE);
                        child.setTextColor(Color.parseColor(button.textColor));
                        child.setText(button.value);
                        child.setTag(button);
                        child.setOnClickListener(this);

                        child.setBackgroundDrawable(drawableCache.get(button.bgColor + button.edgeColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // 隐藏
            int count = holder.operationLayout.getChildCount();
            // With no buttons, every existing child is hidden; none are removed, so later binds
            // can reuse them.
            for (int i = 0; i < count; i++) {
                TextView child = (TextView) holder.operationLayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemType() {
        return 3;
    }

    class OperationHolder extends RecyclerView.ViewHolder {
        TextView returnInfoView;
        TextView returnLinkView;
        LinearLayout operationLayout;

        public OperationHolder(View itemView) {
            super(itemView);

            returnInfoView = (TextView) itemView.findViewById(R.id.tv_odmo_return_info);
            returnLinkView = (TextView) itemView.findViewById(R.id.tv_odmo_return_link);
            operationLayout = (LinearLayout) itemView.findViewById(R.id.ll_odmo_operation);
        }
    }

    /**
     * 缓存操作按钮背景色
     */
    private Map<String, GradientDrawable> buildDrawables(ArrayList<OperationButton> buttons) {
        // The check reads the field this.buttons, which the constructor has already set to the
        // same list passed in. Stroke is 0.5 dp and corner radius 5 dp, both converted to pixels.
        // A color that fails to parse ends the loop, keeping only the drawables built before it.
        Map<String, GradientDrawable> children = new HashMap<>();
        if (!EmptyUtils.isEmpty(this.buttons)) {
            int stroke = ConvertUtil.getInstance().dpToPx(context, 0.5f);
            int corner = ConvertUtil.getInstance().dpToPx(context, 5);
            try {
                for (OperationButton button : buttons) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(corner);
                    drawable.setStroke(stroke, Color.parseColor(button.edgeColor));
                    drawable.setColor(Color.parseColor(button.bgColor));
                    children.put(button.bgColor + button.edgeColor, drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return children;
    }


    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, OperationAdapter.class);
        // The refund link is recognised by its view id; every other click comes from an operation
        // button and carries its OperationButton as the tag.
        if (v.getId() == R.id.tv_odmo_return_link) {
            // 退货链接
            callback.onFinish(orderId);

            // The refund notice type becomes the track event's column position.
            trackClick("100127", String.valueOf(refundNotice.type));
        } else {
            // 操作按钮
            OperationButton button = (OperationButton) v.getTag();
            // Only type 8 is handled; other button types do nothing on click.
            switch (button.type) {
                case 8:
                    callback.onUpdate(goodId, orderId);
                    break;
            }
        }
    }

    /**
     * 埋点
     */
    private void trackClick(String path, String colPosition) {
        Track track = new Track();
        // Page id and track type are fixed for every event from this adapter, path is the page
        // column, and the adapter's position field is the position content.
        track.setPage_id("23").setPage_col(path).setTrack_type("2").setCol_position(colPosition).setCol_pos_content(position);
        TrackHelper.recordTrack(track);
    }
}

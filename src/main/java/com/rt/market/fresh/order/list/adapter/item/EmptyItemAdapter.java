/*
 * Row shown in place of orders, with a go-home button and a dismissible tip. The tip is hidden
 * when the user is not logged in, on tab type 4, or once the stored preference holds the hide
 * value. Closing the tip writes that value, hides the view and, when the host is
 * OrderListActivity, asks it to refresh its pages. hideTip works through the tip view captured
 * during binding.
 */
package com.rt.market.fresh.order.list.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.list.adapter.OrderListAdapter;

import lib.core.util.Preferences;

/**
 * 空布局
 *
 */
public class EmptyItemAdapter extends BaseOrderItem {

    /**
     * The value 4 always hides the tip, whatever the stored preference.
     */
    private int tabType;
    private View emptyTipView;

    public EmptyItemAdapter(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_empty, parent, false);
        return new EmptyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        // Kept for the close click and for hideTip, which therefore needs a bind to have run
        // first.
        emptyTipView = viewHolder.tipView;

        if (!AppConfig.getInstance().isLogin() || tabType == 4) {
            viewHolder.tipView.setVisibility(View.GONE);
        } else {
            String tip = Preferences.getInstance().getStringOrDefault(OrderListAdapter.TIP_KEY, "");
            viewHolder.tipView.setVisibility(OrderListAdapter.HIDE_VALUE.equals(tip) ? View.GONE : View.VISIBLE);

            viewHolder.tipView.findViewById(R.id.iv_olt_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, EmptyItemAdapter.class);
                    // Persisted, so every later bind of this row or of a header reads the hide
                    // value and keeps the tip hidden.
                    Preferences.getInstance().applyString(OrderListAdapter.TIP_KEY, OrderListAdapter.HIDE_VALUE);

                    emptyTipView.setVisibility(View.GONE);

                    // Hosts other than OrderListActivity only get the local hide; no refresh is
                    // requested.
                    if (context instanceof OrderListActivity) {
                        OrderListActivity activity = (OrderListActivity) context;
                        activity.refreshPages();
                    }
                }
            });
        }

        // The go-home click is set on every bind, including when the tip is hidden.
        viewHolder.goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EmptyItemAdapter.class);
                MainActivity.startHomeTab(context);
            }
        });
    }

    /**
     * 隐藏提示
     */
    public void hideTip() {
        emptyTipView.setVisibility(View.GONE);
    }

    @Override
    public int getItemType() {
        return BaseOrderItem.TYPE_EMPTY;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View goHomeButton;//返回首页
        private View tipView;

        public EmptyViewHolder(View view) {
            super(view);

            this.goHomeButton = view.findViewById(R.id.btn_ole_go_home);
            this.tipView = view.findViewById(R.id.i_ole_tip);
        }
    }
}

/*
 * Supplies the single row shown when the order list has nothing to display: it inflates the
 * empty-state layout and wires that layout's button to open the home tab.
 */
package com.rt.market.fresh.order.adapter.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.activity.MainActivity;

public class EmptyOrderAdapter extends BaseOrderListAdapter {

    public EmptyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_list_empty, parent, false);
        return new EmptyOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyOrderHolder emptyOrderHolder = (EmptyOrderHolder) holder;
        // The listener is set again on every bind. It records the click with CrashTrail before
        // starting the home tab through the adapter's stored Context.
        emptyOrderHolder.goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, EmptyOrderAdapter.class);
                MainActivity.startHomeTab(context);
            }
        });
    }

    /**
     * Reports the empty row type, which is value 4 from the base class.
     */
    @Override
    public int getItemType() {
        return viewTypeEmpty;
    }

    class EmptyOrderHolder extends RecyclerView.ViewHolder {

        private View goHomeButton;

        public EmptyOrderHolder(View view) {
            super(view);
            goHomeButton = view.findViewById(R.id.btn_fn_go_home);
        }
    }
}

/*
 * Binds a row whose tap opens a confirmation dialog carrying the message given at construction.
 * The click listener sits on the parent of the returned_query layout. showConfirmDialog builds and
 * shows a cancelable single-button dialog only when that message is non-empty.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import lib.core.util.EmptyUtils;

public class ReturnInfoAdapter extends OrderDetailBaseAdapter {

    private String dialogMsg;

    public ReturnInfoAdapter(Context context, String msg) {
        super(context);
        dialogMsg = msg ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReturnInfoHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_return_info, parent ,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        // The listener goes on returnQuery's parent rather than on returnQuery itself, so the
        // whole enclosing area responds; returnQuery must therefore have a parent View.
        ReturnInfoHolder returnInfo = (ReturnInfoHolder) holder;
        ((View)(returnInfo.returnQuery.getParent())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ReturnInfoAdapter.class);
                showConfirmDialog();
            }
        });
    }

    private void showConfirmDialog() {
        // An empty or missing message makes the tap do nothing.
        if (!EmptyUtils.isEmpty(dialogMsg)) {
            new MaterialDialog.Builder(context)
                    .content(dialogMsg)
                    .cancelable(true)
                    .positiveText(R.string.my_order_fn_confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        // The positive button calls the superclass handler and then dismisses the
                        // dialog.
                        @Override
                        public void onPositive(MaterialDialog dialog){
                            super.onPositive(dialog);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public int getItemType() {
        // Returns the literal row type 16.
        return 16;
    }


    private class ReturnInfoHolder extends RecyclerView.ViewHolder {

        LinearLayout returnQuery;

        public ReturnInfoHolder(View view) {
            super(view);

            returnQuery = (LinearLayout) view.findViewById(R.id.returned_query);
        }
    }
}

/*
 * Builds a row of outlined text buttons for one delivery list, with one button for each entry in
 * dsList.operationList. onBindViewHolder clears the button container and calls addOperationButton
 * for each operation. addOperationButton sizes each button with computeButtonWidth, colours it
 * from the operation, and picks a click action by the operation type. The actions are a
 * confirmation dialog that uses the shared confirmMessage, a phone dial, or opening
 * FNPackageDeliveryActivity with orderId and the list's sub-order ids. Types outside those sets
 * get no click listener.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.activity.FNPackageDeliveryActivity;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNDsOperationBar;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.List;

/**
 * 获取配送列表-操作按钮
 */
public class OperationBarAdapter extends OrderDetailBaseAdapter {
    /**
     * 是否显示线
     */
    private boolean showLine;
    /**
     * Source of the operations, and of subOrdersId and ds_no for the delivery page.
     */
    private FNDsList dsList;
    private String orderId;
    /**
     * Shared by every confirm-type button; when it is empty those buttons do nothing on click.
     */
    private String confirmMessage;

    public OperationBarAdapter(Context context, boolean showLine, FNDsList dsList, String orderId, String confirmMessage) {
        super(context);
        this.showLine = showLine;
        this.dsList = dsList;
        this.orderId = orderId;
        this.confirmMessage = confirmMessage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OperationViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_operation_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperationViewHolder vh = (OperationViewHolder) holder;

        List<FNDsOperationBar> operationList = dsList.operationList;
        // With no operations the method returns before the line and container are touched.
        if (EmptyUtils.isEmpty(operationList)) {
            return;
        }
        if (showLine) {
            vh.bottomLine.setVisibility(View.VISIBLE);
        }
        //重置
        if (vh.container.getChildCount() > 0) {
            vh.container.removeAllViews();
        }
        for (FNDsOperationBar bar : operationList) {
            addOperationButton(vh, bar);
        }
    }

    /**
     * 添加按钮
     */
    private void addOperationButton(OperationViewHolder vh, final FNDsOperationBar operation) {
        TextView view = new TextView(context);
        view.setText(operation.title);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ConvertUtil.getInstance().dpToPx(context, 30);
        // All buttons share one computed width, whatever their title length.
        params.width = computeButtonWidth();
        // The 12dp left margin matches the divider that computeButtonWidth subtracts per button.
        params.setMargins(ConvertUtil.getInstance().dpToPx(context, 12), 0, 0, 0);
        view.setLayoutParams(params);

        int strokeWidth = ConvertUtil.getInstance().dpToPx(context, 0.5f);
        int roundRadius = ConvertUtil.getInstance().dpToPx(context, 5f);
        // An empty colour falls back to medium grey for both the border and the text. A string
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        int strokeColor = EmptyUtils.isEmpty(operation.color) ? context.getResources().getColor(R.color.color_medium_grey) : Color.parseColor(operation.color);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setColor(Color.WHITE);
        view.setBackgroundDrawable(gd);
        view.setTextColor(EmptyUtils.isEmpty(operation.color) ? context.getResources().getColor(R.color.color_medium_grey) : Color.parseColor(operation.color));
        //操作Click
        if (operation.type == 3 || operation.type == 1 || operation.type == 11 || operation.type == 5
                || operation.type == 6 || operation.type == 20 || operation.type == 22
                || operation.type == 23 || operation.type == 24) {

            // The type sets below do not overlap, so each button gets at most one listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, OperationBarAdapter.class);
                    showConfirmDialog();
                }
            });
        }
        //电话联系Click
        if (operation.type == 12 || operation.type == 4) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, OperationBarAdapter.class);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + operation.phone));
                    // Without a dialer resolveActivity returns null and the click is ignored,
                    // which avoids ActivityNotFoundException.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
        //物流跟进
        if (operation.type == 2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, OperationBarAdapter.class);
                    // Type 2 opens the package delivery page for this order and this list's
                    // subOrdersId and ds_no.
                    if (!EmptyUtils.isEmpty(dsList)) {
                        FNPackageDeliveryActivity.start(context, orderId, dsList.subOrdersId, dsList.ds_no);
                    }
                }
            });
        }
        vh.container.addView(view);
    }

    /**
     * 操作确认对话框
     */
    private void showConfirmDialog() {
        // The dialog has only a positive button, and that button just dismisses it.
        if (EmptyUtils.isEmpty(confirmMessage)) {
            return;
        }
        new MaterialDialog.Builder(context)
                .content(confirmMessage)
                .cancelable(true)
                .positiveText(R.string.my_order_fn_confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * 计算按钮宽度,宽度小于一个值为目标宽度,否则取平均值宽度
     */
    private int computeButtonWidth() {
        //目标宽度
        int target = ConvertUtil.getInstance().dpToPx(context, 67.5f);
        int screenWidth = (int) (DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 24));
        int divider = ConvertUtil.getInstance().dpToPx(context, 12);
        // Four buttons plus their 12dp margins fit the screen minus 24dp. If dpToPx multiplies by
        // 2 on a 480px screen, 480 - 48 = 432, 432 / 4 - 24 = 84, and the target of 135 is larger,
        // so 84 is used.
        int avg = screenWidth / 4 - divider;
        // The smaller of the fixed 67.5dp target and the four-per-row average wins, so buttons
        // shrink on narrow screens but never grow past the target.
        return target < avg ? target : avg;
    }

    @Override
    public int getItemType() {
        return viewType15;
    }

    /**
     * Holds the LinearLayout that receives the generated buttons and the bottom divider toggled by
     * showLine.
     */
    private class OperationViewHolder extends RecyclerView.ViewHolder {

        /**
         * 按钮容器
         */
        LinearLayout container;
        /**
         * 底部分割线
         */
        View bottomLine;

        public OperationViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.odpi_ll_content);
            bottomLine = itemView.findViewById(R.id.odoi_v_line);
        }
    }
}

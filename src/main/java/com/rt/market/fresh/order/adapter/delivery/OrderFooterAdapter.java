/*
 * Builds the footer row of one order card: it shows or hides a single pay action and fills a
 * horizontal layout with one outlined text button per operation of the order's first package
 * entry. The numeric type of each operation decides what its button does: open a confirmation
 * dialog with the order tip, dial the operation's phone number, or open the package delivery
 * screen. Button widths are capped so that up to four fit across the screen. The order and tip are
 * fixed at construction and are read again at every bind and every click.
 */
package com.rt.market.fresh.order.adapter.delivery;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.activity.FNPackageDeliveryActivity;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNDsOperationBar;
import com.rt.market.fresh.order.bean.FNOrder;

import java.util.List;

import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class OrderFooterAdapter extends BaseOrderListAdapter{

    private FNOrder order;
    /**
     * Text shown in the confirmation dialog; when it is empty or null, clicks that would open the
     * dialog do nothing.
     */
    private String orderTip;
    public OrderFooterAdapter(Context context, FNOrder order , String orderTip) {
        super(context);
        this.order = order;
        this.orderTip = orderTip ;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderFooterHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_list_footer, parent ,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OrderFooterHolder footerHolder = (OrderFooterHolder) holder;
        // The pay action is shown only when a pay bar exists and its can_pay flag equals 1; any
        // other value hides it.
        if (order.payBar != null && order.payBar.can_pay == 1) {
            footerHolder.actionButton.setVisibility(View.VISIBLE);
            footerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, OrderFooterAdapter.class);
                    showConfirmDialog();
                }
            });

        } else {
            footerHolder.actionButton.setVisibility(View.GONE);
        }

        // The RecyclerView reuses holders, so buttons from an earlier bind are removed first;
        // without this, buttons would pile up on each rebind.
        if(footerHolder.contentLayout.getChildCount() > 0)
            footerHolder.contentLayout.removeAllViews();
        if (!EmptyUtils.isEmpty(order.dsList) && order.dsList.size() > 0) {
            // Only the first package entry supplies operations and later entries are ignored; with
            // no entries or no operations the layout stays empty.
            FNDsList ds = order.dsList.get(0);
            List<FNDsOperationBar> operationBars = ds.operationList;
            if(!EmptyUtils.isEmpty(operationBars)){
                if(footerHolder.contentLayout.getChildCount() > 0)
                    footerHolder.contentLayout.removeAllViews();

                for(FNDsOperationBar operationBar:operationBars){
                    addOperationButton(footerHolder, operationBar);
                }
            }
        }
    }

    private void addOperationButton(OrderFooterHolder footerHolder, final FNDsOperationBar operationBar) {
        TextView buttonTextView = new TextView(context);
        buttonTextView.setText(operationBar.title);
        buttonTextView.setGravity(Gravity.CENTER);
        buttonTextView.setBackgroundResource(R.color.color_white);
        buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The height is fixed at 30 dp and the width comes from calcButtonWidth, so the width does
        // not grow with the title.
        linearParams.height = ConvertUtil.getInstance().dpToPx(context, 30f);
        linearParams.width = calcButtonWidth();
        linearParams.setMargins(ConvertUtil.getInstance().dpToPx(context, 12f), 0, 0, 0);//4个参数按顺序分别是左上右下
        buttonTextView.setLayoutParams(linearParams);


        // The outline and the text both use the operation's color when it is set and fall back to
        // medium grey when it is empty; the white rounded fill with a 0.5 dp stroke replaces the
        // plain white background set above.
        int strokeWidth = ConvertUtil.getInstance().dpToPx(context, 0.5f);
        int roundRadius = ConvertUtil.getInstance().dpToPx(context,5);// 圆角半径
        int strokeColor = EmptyUtils.isEmpty(operationBar.color)?context.getResources().getColor(R.color.color_medium_grey):Color.parseColor(operationBar.color);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setColor(Color.WHITE);
        buttonTextView.setBackgroundDrawable(gd);
        buttonTextView.setTextColor(EmptyUtils.isEmpty(operationBar.color) ? context.getResources().getColor(R.color.color_medium_grey) : Color.parseColor(operationBar.color));

        // These types open the same tip dialog as the pay action; a type not matched by any of the
        // three checks gets no click listener, so tapping it does nothing.
        if(operationBar.type == 3||operationBar.type == 1|| operationBar.type ==11 || operationBar.type ==5 || operationBar.type ==6 || operationBar.type == 20 || operationBar.type ==21 || operationBar.type ==22){
            buttonTextView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, OrderFooterAdapter.class);
                    showConfirmDialog();
                }
            });
        }
        if(operationBar.type == 12 || operationBar.type == 4){
            buttonTextView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, OrderFooterAdapter.class);
                    // The phone number goes straight into a tel: URI, and resolveActivity is
                    // checked so the intent starts only when some app can handle dialing, which
                    // avoids an ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+operationBar.phone));
                    if(intent.resolveActivity(context.getPackageManager()) != null){
                        context.startActivity(intent);
                    }
                }
            });
        }
        if(operationBar.type == 2) {
            buttonTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    CrashTrail.getInstance().onClickEventEnter(view, OrderFooterAdapter.class);
                    // The package list is checked again at click time, then the order id is passed
                    // with the first entry's sub-order id and ds_no.
                    if(!EmptyUtils.isEmpty(order.dsList)){
                        FNPackageDeliveryActivity.start(context, order.orderId, order.dsList.get(0).subOrdersId, order.dsList.get(0).ds_no);
                    }

                }
            });
        }
        footerHolder.contentLayout.addView(buttonTextView);
    }

    /**
     * Shows a cancelable dialog with the order tip and one confirm button that only dismisses it;
     * with an empty tip nothing is shown.
     */
    private void showConfirmDialog() {
        if (!EmptyUtils.isEmpty(orderTip)) {
            new MaterialDialog.Builder(context)
                    .content(orderTip)
                    .cancelable(true)
                    .positiveText(R.string.my_order_fn_confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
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

    /**
     * 动态计算按钮宽度，最大显示4个按钮
     */
    private int calcButtonWidth() {
        int buttonWidth = ConvertUtil.getInstance().dpToPx(context, 67.5f); // 单个按钮宽度
        int screenWidth = (int)(DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 24));
        int maxButtonWidth = screenWidth/4 - ConvertUtil.getInstance().dpToPx(context, 12);
        // At 2 px per dp on a 720 px screen: the preferred width is 135, the usable width is 720 −
        // 48 = 672, and the cap is 672/4 − 24 = 144, so 135 is used. On a 480 px screen the cap is
        // 432/4 − 24 = 84, so the button shrinks to 84. The 12 dp taken off each slot matches the
        // left margin every button gets.
        if(buttonWidth >= maxButtonWidth){
            return  maxButtonWidth;
        }
        return buttonWidth;
    }

    @Override
    public int getItemType() {
        return viewTypeFooter;
    }



    /**
     * Holds the layout that receives the operation buttons and the pay action view, both looked up
     * once per inflated row.
     */
    private class OrderFooterHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        View actionButton;

        public OrderFooterHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.of_ll_content);
            actionButton = view.findViewById(R.id.btnAction);
        }
    }
}

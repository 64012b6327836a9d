/*
 * Shows a popup at the bottom of the screen with a single wheel for choosing a refund option. The
 * constructor inflates the layout and wires the cancel and confirm buttons. show loads a list of
 * RefundCell into the wheel adapter, resets the selection to the first row, shows the popup and
 * dims the hosting Activity. Confirm writes the selected cell's value into the anchor TextView,
 * passes its index to the listener and dismisses. Every dismissal, by button or by an outside tap,
 * restores full window opacity.
 */
package com.rt.market.fresh.order.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.RefundCell;

import java.util.ArrayList;

import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;

import wheelview.WheelView;
import wheelview.adapters.AbstractWheelTextAdapter;

/**
 * 选择退款选项的PopupWindow
 */

public class RefundSelectPopup {

    /**
     * Must be an Activity, because setWindowAlpha casts it to reach the window.
     */
    private Context context;
    private PopupWindow popupWindow;
    private WheelView wheelView;
    private RefundConfirmListener confirmListener;
    /**
     * Serves as the window token for showAtLocation and receives the chosen option's text.
     */
    private TextView anchorView;

    private RefundWheelAdapter adapter;

    public RefundSelectPopup(Context context, TextView anchor, RefundConfirmListener confirmListener) {
        this.context = context;
        this.anchorView = anchor;
        this.confirmListener = confirmListener;
        adapter = new RefundWheelAdapter(this.context);
        initPopup();
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_refund_selection, null);
        int width = (int) DeviceInfo.getInstance().getScreenWidth();
        // The popup is the full screen width and a fixed 253 dp tall.
        int height = ConvertUtil.getInstance().dpToPx(context, 253);
        // The last argument makes the popup focusable, so it takes touch and key input while open.
        popupWindow = new PopupWindow(contentView, width, height, true);

        wheelView = (WheelView) contentView.findViewById(R.id.wv_refund_select);
        wheelView.setViewAdapter(adapter);
        wheelView.setShadowColor(new int[]{0x87ffffff, 0x87ffffff, 0xffffff});

        contentView.findViewById(R.id.tv_refund_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RefundSelectPopup.class);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_refund_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RefundSelectPopup.class);
                // The text and the index both come from the wheel's current position, so they
                // always refer to the same cell. show must have been given a non-empty list,
                // because the text lookup indexes into it.
                final String selectedValue = adapter.getItemText(wheelView.getCurrentItem()).toString();
                anchorView.setText(selectedValue);
                if (confirmListener != null) {
                    confirmListener.onConfirm(wheelView.getCurrentItem());
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every kind of dismissal, so the dimming set by show is always undone.
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 显示
     */
    public void show(ArrayList<RefundCell> items) {
        // The selection is reset before the new data arrives so the wheel never points past the
        // end of a shorter list.
        wheelView.setCurrentItem(0);
        adapter.setData(items);
        wheelView.invalidateWheel(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Dims the Activity to half opacity while the popup is open.
        setWindowAlpha(0.5f);
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        // Only the exact value 1.0 passed on dismissal clears the dim flag; any other alpha sets
        // it.
        if (alpha == 1.0f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 选择完成后回调
     */
    public interface RefundConfirmListener {
        /**
         * 选择完成后回调
         */
        void onConfirm(int index);
    }

    /**
     * 退款选项Adapter
     */
    private class RefundWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<RefundCell> items;
        /**
         * Vertical padding of 12 dp above and below each wheel row.
         */
        private int itemPadding = ConvertUtil.getInstance().dpToPx(RefundSelectPopup.this.context, 12);

        public RefundWheelAdapter(Context context) {
            super(context);
        }

        public void setData(ArrayList<RefundCell> items) {
            this.items = items;
            notifyDataChangedEvent();
        }

        @Override
        protected void configureTextView(TextView view) {
            view.setTextColor(ContextCompat.getColor(RefundSelectPopup.this.context, R.color.color_black));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, itemPadding, 0, itemPadding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            view.setLines(1);
            view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        @Override
        public int getItemsCount() {
            // Reports no rows until setData is called, so the wheel starts empty.
            return items == null ? 0 : items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Each row shows the cell's value field.
            return items.get(index).value;
        }
    }

}

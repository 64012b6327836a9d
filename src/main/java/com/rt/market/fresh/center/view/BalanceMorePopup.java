/*
 * Dropdown menu anchored under a view with two entries: the home tab and the balance explanation
 * web page. The popup is built once in the constructor and shown on demand. Every click routed to
 * onClick, including a click on the content background, ends by dismissing it.
 */
package com.rt.market.fresh.center.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * 余额弹框
 */
@Instrumented
public class BalanceMorePopup implements View.OnClickListener {

    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;

    public BalanceMorePopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initPopup();
    }

    private void initPopup() {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_balance_more, null);
        content.findViewById(R.id.tv_bm_jump_home).setOnClickListener(this);
        content.findViewById(R.id.tv_bm_jump_info).setOnClickListener(this);
        // Clicks on the content itself also reach onClick, where they match neither id and only
        // dismiss the popup.
        content.setOnClickListener(this);
        popupWindow = new PopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is set because on older Android versions PopupWindow does not
        // close on outside touch without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(){
        // The y offset is -25dp converted to pixels, which lifts the popup 25dp up onto the anchor
        // instead of placing it directly below.
        popupWindow.showAsDropDown(anchorView, 0, ConvertUtil.getInstance().dpToPx(context, -25.0F));
    }

    @Override
    public void onClick(View v) {
        // Reports the click to CrashTrail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v, BalanceMorePopup.class);
        int id = v.getId();
        if (id == R.id.tv_bm_jump_home) {
            MainActivity.startHomeTab(context);
        } else if (id == R.id.tv_bm_jump_info) {
            // If the explanation URL is empty, nothing opens, but the popup is still dismissed
            // below.
            if (!EmptyUtils.isEmpty(BalanceActivity.BalanceUrls.getInstance().explainUrl)) {
                Intent intent = new Intent(context, FMWebActivity.class);
                // FMWebActivity receives the address under the extra key "URL".
                intent.putExtra("URL", BalanceActivity.BalanceUrls.getInstance().explainUrl);
                context.startActivity(intent);
            }
        }
        popupWindow.dismiss();
    }
}

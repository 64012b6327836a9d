/*
 * Shows a bottom-anchored, screen-wide popup with a non-looping wheel of LoopItems and reports the
 * chosen item. show marks the item whose name matches the given text, and the wheel listener keeps
 * selectedIndex current. The confirm button hands items[selectedIndex] to the callback before
 * dismissing. While the popup is visible the host window is dimmed to half alpha, and every
 * dismissal restores it. The context must be an Activity, and setCallback must be called before
 * either button is tapped.
 */
package com.rt.market.fresh.address.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.DeviceInfo;

import loopview.LoopItem;
import loopview.LoopView;
import loopview.OnItemSelectedListener;

public class TownSelectPopup {

    private List<LoopItem> items = new ArrayList<>();
    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;
    private LoopView loopView;
    private TownSelectListener callback;
    /**
     * Starts at 0 and survives between show calls, so an unmatched name keeps the previous choice.
     */
    private int selectedIndex;

    public TownSelectPopup(Context context, View anchorView, List<LoopItem> items) {
        this.context = context;
        this.anchorView = anchorView;
        this.items = items;
        initView();
    }
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_add_address_tags_select, null);
        // Width is the full screen width in pixels; height wraps the inflated layout.
        popupWindow = new PopupWindow(contentView, (int) DeviceInfo.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        loopView = (LoopView) contentView.findViewById(R.id.loop_select_town);
        loopView.setTextSize(16);
        loopView.setNotLoop();
        loopView.setInitPosition(0);
        contentView.findViewById(R.id.pop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, TownSelectPopup.class);
                popupWindow.dismiss();
                // Back dismisses first, then calls back(); a dismissal by outside touch calls
                // neither callback method.
                callback.back();
            }
        });
        contentView.findViewById(R.id.pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, TownSelectPopup.class);
                confirm();
            }
        });
        
        /*
         * 设置PopupWindow的动画效果
         */
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//事件授权
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }
    
    /**
     * 显示选择项弹框
     * 
     * @param item 默认的选择项
     */
    public void show(String item) {
        if (items != null && items.size() > 0) {
            for (int index = 0; index < items.size(); index++) {
                // Matching is by exact name; a null item never matches, since equals(null) is
                // false.
                if (items.get(index).name.equals(item)) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        loopView.setCurrentItem(selectedIndex);
        loopView.setItems(items);
        // A new listener replaces the previous one on each show.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectedIndex = i;
            }
        });
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    private void confirm() {
        // Reports only when selectedIndex lies inside the list; the popup is dismissed either way.
        if (items != null && selectedIndex < items.size()) {
            callback.onSelected(items.get(selectedIndex));
        }
        popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float value) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = value;
        // Any value other than 1 adds FLAG_DIM_BEHIND and 1 clears it; setAttributes then applies
        // the new alpha.
        if (value == 1f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setCallback(TownSelectListener callback) {
        this.callback = callback;
    }


    public interface TownSelectListener {
        void onSelected(LoopItem town);

        void back();
    }
}

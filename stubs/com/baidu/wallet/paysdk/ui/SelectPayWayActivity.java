/*
 * 替身：百度钱包 SDK 的选择支付方式页 SelectPayWayActivity（SDK 的页面）。内容超出滚动区时显示阴影、
 * 藏起底部分隔线（布局监听）；对话框 18 问是否放弃付款。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;

public class SelectPayWayActivity extends BaseActivity {
    public View scrollShadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.setId(ResUtils.id(this, "ebpay_selectpay_scrollview"));
        LinearLayout child = new LinearLayout(this);
        child.setId(ResUtils.id(this, "ebpay_scrollview_root_child"));
        scroll.addView(child);
        scrollShadowView = new View(this);
        View divide = new View(this);
        divide.setId(ResUtils.id(this, "bottom_divide"));
        root.addView(scroll);
        root.addView(scrollShadowView);
        root.addView(divide);
        root.addView(button(android.R.id.closeButton, "放弃付款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(18);
            }
        }));
        setContentView(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new SelectPayWayLayoutListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 18) {
            return prompt("确定放弃付款吗？", "放弃", new SelectPayWayAbandonClickListener(this),
                    "继续付款", new SelectPayWayCloseDialogClickListener(this));
        }
        return super.onCreateDialog(id);
    }
}

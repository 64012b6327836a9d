/*
 * 替身：百度钱包 SDK 的页面基类 BaseActivity。开着的钱包页面记在 OPEN 里（取消支付时一并关掉）；
 * 对话框按 id 由 onCreateDialog 给出，-1 是加载框；prompt 造提示框：一段话和两个按钮
 * （android.R.id.button1 确定、android.R.id.button2 取消），按钮的监听由各页面给。
 */
package com.baidu.wallet.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    public static final List<Activity> OPEN = new ArrayList<>();
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    protected Dialog prompt(String message, String positive, View.OnClickListener onPositive,
                            String negative, View.OnClickListener onNegative) {
        Dialog dialog = new Dialog(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setId(android.R.id.message);
        text.setText(message);
        layout.addView(text);
        layout.addView(button(android.R.id.button1, positive, onPositive));
        layout.addView(button(android.R.id.button2, negative, onNegative));
        dialog.setContentView(layout);
        return dialog;
    }

    protected Button button(int id, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == -1) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中…");
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}

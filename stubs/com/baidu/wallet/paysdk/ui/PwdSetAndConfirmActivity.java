/*
 * 替身：百度钱包 SDK 的设置支付密码页 PwdSetAndConfirmActivity（SDK 的页面）。输满 6 位后设置区滑出、
 * 确认区滑入（动画监听接力）；两次一致则带着密码交回，不一致则清空确认区重输。
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

public class PwdSetAndConfirmActivity extends BaseActivity {
    public LinearLayout rootView;
    public SafeScrollView scrollView;
    public View setPwdView;
    public View confirmPwdView;
    public SafeKeyBoardEditText setPwdInput;
    public SafeKeyBoardEditText confirmPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new LinearLayout(this);
        scrollView = new SafeScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setPwdInput = input(android.R.id.edit);
        confirmPwdInput = input(android.R.id.input);
        setPwdView = setPwdInput;
        confirmPwdView = confirmPwdInput;
        confirmPwdView.setVisibility(View.GONE);
        content.addView(setPwdView);
        content.addView(confirmPwdView);
        scrollView.addView(content);
        rootView.addView(scrollView);
        setContentView(rootView);
    }

    private SafeKeyBoardEditText input(int id) {
        SafeKeyBoardEditText input = new SafeKeyBoardEditText(this);
        input.setId(id);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    onPwdEntered();
                }
            }
        });
        return input;
    }

    private void onPwdEntered() {
        if (setPwdView.getVisibility() == View.VISIBLE) {
            switchView(setPwdView, confirmPwdView);
        } else if (confirmPwdInput.getText().toString().equals(setPwdInput.getText().toString())) {
            setResult(RESULT_OK, getIntent().putExtra("pwd", setPwdInput.getText().toString()));
            finish();
        } else {
            GlobalUtils.toast(this, "两次输入的密码不一致");
            confirmPwdInput.setText("");
        }
    }

    private void switchView(View current, View next) {
        Animation out = new TranslateAnimation(0, -current.getWidth(), 0, 0);
        out.setDuration(200);
        Animation in = new TranslateAnimation(next.getWidth(), 0, 0, 0);
        in.setDuration(200);
        out.setAnimationListener(new PwdSetSwitchAnimationListener(this, current, View.GONE, in, next, View.VISIBLE));
        current.startAnimation(out);
    }
}

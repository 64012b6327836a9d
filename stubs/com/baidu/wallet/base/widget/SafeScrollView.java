/*
 * 替身：百度钱包 SDK 的 SafeScrollView（带安全键盘的滚动区）。安全键盘无法获得，用系统输入法。
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

public class SafeScrollView extends ScrollView {

    public SafeScrollView(Context context) {
        super(context);
    }

    /** 让输入框得到焦点并弹出键盘，滚到 anchor。 */
    public void showKeyBoard(SafeScrollView scrollView, EditText input, View anchor) {
        input.requestFocus();
        scrollView.requestChildFocus(anchor, input);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }
}

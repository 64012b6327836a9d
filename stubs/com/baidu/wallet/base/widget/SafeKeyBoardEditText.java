/*
 * 替身：百度钱包 SDK 的 SafeKeyBoardEditText（安全键盘输入框）。安全键盘无法获得，
 * initSafeKeyBoardParams 只让它得到焦点并把 anchor 滚进来，输入走系统输入法。
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class SafeKeyBoardEditText extends EditText {

    public SafeKeyBoardEditText(Context context) {
        super(context);
    }

    public void initSafeKeyBoardParams(ViewGroup root, SafeScrollView scrollView, View anchor, boolean show) {
        if (show) {
            scrollView.showKeyBoard(scrollView, this, anchor);
        }
    }
}

package com.rt.market.fresh.center;

import android.text.InputFilter;
import android.text.Spanned;

import lib.core.util.ToastUtils;

/**
 * 输入长度限制：超出 max 个字时截断并提示
 */
public class LengthFilter implements InputFilter {

    private int max;
    private String hint;

    public LengthFilter(int max, String hint) {
        this.max = max;
        this.hint = hint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        ToastUtils.showToast(hint);
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}

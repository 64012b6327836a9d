package com.rt.market.fresh.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 搜索输入框：输入法弹出时按返回键可回调
 */
public class SearchEditText extends EditText {

    public interface BackPressListener {
        void onBackPressed();
    }

    private BackPressListener backPressListener;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressListener != null) {
            backPressListener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

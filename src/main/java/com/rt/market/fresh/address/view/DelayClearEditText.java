/*
 * Debounces text changes. Each afterTextChanged stores the latest text, raises pendingCount and
 * posts a message due 1000 ms later. Each message lowers the count, and only the one that finds
 * the count at 1 delivers pendingText to the listener, so the listener fires once typing has
 * paused for a second. setTextSilently detaches the watcher while setting text, so programmatic
 * text schedules no callback.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 带清除功能的自定义EDITTEXT
 *
 */
public class DelayClearEditText extends com.rt.market.fresh.common.view.ClearEditText {
    private DelayTextWatcher delayWatcher = new DelayTextWatcher();
    private String pendingText;
    private int pendingCount = 0;
    private OnDelayTextChangeListener delayListener = null;
    /**
     * The message code used for the debounce message.
     */
    private static final int MSG_DELAY_CLEAR = 572662306;

    public DelayClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(delayWatcher);
    }

    /**
     * A Handler created this way binds to the Looper of the thread constructing the view, so
     * delayed messages and the listener callback run on that thread.
     */
    Handler delayHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DELAY_CLEAR:
                    // For example, typing "a" then "b" 300 ms apart raises the count to 2. The
                    // message at 1000 ms only lowers it to 1, and the one at 1300 ms delivers
                    // "ab".
                    if (pendingCount == 1) {
                        if (delayListener != null) {
                            delayListener.onDelayTextChanged(pendingText);
                        }
                        pendingCount = 0;
                    } else {
                        --pendingCount;
                    }
                    break;
            }
        };
    };

    public void setOnTextChangerListener(OnDelayTextChangeListener delayListener) {
        this.delayListener = delayListener;
    }

    private class DelayTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable arg0) {
            DelayClearEditText.this.pendingText = arg0.toString();
            ++pendingCount;
            android.os.Message msg = new Message();
            msg.what = MSG_DELAY_CLEAR;
            delayHandler.sendMessageDelayed(msg, 1000);
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

    }

    public interface OnDelayTextChangeListener {
        public void onDelayTextChanged(String text);
    }

    /**
     * The watcher is removed around setText, so the change is not counted or delivered. Messages
     * already pending still fire.
     */
    public void setTextSilently(String cancel) {
        this.removeTextChangedListener(delayWatcher);
        setText(cancel);
        this.addTextChangedListener(delayWatcher);
    }

}

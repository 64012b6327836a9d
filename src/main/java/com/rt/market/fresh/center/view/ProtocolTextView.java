package com.rt.market.fresh.center.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 协议文案：服务器给的 html 文案，其中的链接可点击
 */
public class ProtocolTextView extends TextView {

    public ProtocolTextView(Context context) {
        super(context);
    }

    public ProtocolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

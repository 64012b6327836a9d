/*
 * 替身：百度钱包 SDK 的标题栏 BdActionBar：标题和右侧第二个图标区的“有改动”提示点。
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {
    private final View notify;

    public BdActionBar(Context context, String title) {
        super(context);
        TextView text = new TextView(context);
        text.setText(title);
        addView(text);
        notify = new View(context);
        notify.setVisibility(GONE);
        addView(notify);
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        notify.setVisibility(visibility);
    }

    public int getRightImgZone2NotifyVisibility() {
        return notify.getVisibility();
    }
}

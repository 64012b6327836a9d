/*
 * 替身：百度钱包 SDK 的菜单项 BdMenuItem（轻应用页面右上角菜单）。
 */
package com.baidu.wallet.base.widget;

public class BdMenuItem {
    private final int itemId;
    private final String title;
    private final OnItemClickListener listener;

    /** 菜单项被点。 */
    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    public BdMenuItem(int itemId, String title, OnItemClickListener listener) {
        this.itemId = itemId;
        this.title = title;
        this.listener = listener;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void performClick() {
        listener.onClick(this);
    }
}

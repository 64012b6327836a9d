/*
 * 替身：百度钱包 SDK 的轻应用浏览页 LightappBrowseActivity（SDK 的页面）。WebView 打开 Intent 的 "url"；
 * 返回、关闭、菜单（分享 32、刷新 33、关闭 34）；选联系人时列出其姓名和号码，点号码交回页面的 JS。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LightappBrowseActivity extends BaseActivity {
    public WebView mWebView;
    public Dialog mMenuDialog;
    public boolean mPendingRefresh;
    public List<String> mContactList = new ArrayList<>();
    public ContactPicker mContactPicker;

    /** 选好了联系人。 */
    public interface ContactPicker {
        void onContactsSelected(int result, String[] contact, String msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button(android.R.id.home, "返回", new LightappBackClickListener(this)));
        bar.addView(button(android.R.id.closeButton, "关闭", new LightappCloseClickListener(this)));
        bar.addView(button(android.R.id.button3, "…", new LightappMenuShowClickListener(this)));
        root.addView(bar);
        mWebView = new WebView(this);
        root.addView(mWebView);
        ListView contacts = new ListView(this);
        contacts.setId(android.R.id.list);
        contacts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mContactList));
        contacts.setOnItemClickListener(new LightappContactItemClickListener(this));
        root.addView(contacts);
        setContentView(root);
        mContactPicker = new ContactPicker() {
            @Override
            public void onContactsSelected(int result, String[] contact, String msg) {
                mWebView.loadUrl("javascript:onContactsSelected(" + result + ",'" + contact[0] + "','" + contact[1] + "')");
            }
        };
        mMenuDialog = new Dialog(this);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(menuButton(new BdMenuItem(32, "分享", new LightappMenuItemClickListener(this))));
        menu.addView(menuButton(new BdMenuItem(33, "刷新", new LightappMenuItemClickListener(this))));
        menu.addView(menuButton(new BdMenuItem(34, "关闭", new LightappMenuItemClickListener(this))));
        mMenuDialog.setContentView(menu);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private View menuButton(final BdMenuItem item) {
        return button(View.NO_ID, item.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDialog.dismiss();
                item.performClick();
            }
        });
    }
}

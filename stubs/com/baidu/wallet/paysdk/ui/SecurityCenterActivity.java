/*
 * 替身：百度钱包 SDK 的安全中心页 SecurityCenterActivity（SDK 的页面）。“安全检测”要下载手机卫士：
 * 对话框 3 确认（不在 Wi-Fi 上时再经对话框 49 问是否用流量，actionType 2）；对话框 50 到应用市场下载
 * （actionType 3）。下载交给宿主 App（PluginInvoker），这里没有宿主。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.wallet.core.BaseActivity;

public class SecurityCenterActivity extends BaseActivity {
    public int actionType;
    public Thread downloadThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(android.R.id.button1, "安全检测", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(3);
            }
        }));
        root.addView(button(android.R.id.button2, "到应用市场下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(50);
            }
        }));
        setContentView(root);
    }

    /** 不在 Wi-Fi 上时先问是否用流量（对话框 49）。 */
    public void confirmAction() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            showDialog(49);
            return;
        }
        actionType = 1;
        performAction();
    }

    public void performAction() {
        downloadThread = new SecurityCenterDownloadThread(this, new Class[] {Integer.class},
                new Object[] {Integer.valueOf(actionType)});
        downloadThread.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3:
                return prompt("安全检测需要下载手机卫士", "下载", new SecurityCenterConfirmClickListener(this),
                        "取消", new SecurityCenterCancelClickListener(this));
            case 49:
                return prompt("用流量下载手机卫士？", "下载", new SecurityCenterSecondConfirmClickListener(this),
                        "取消", new SecurityCenterSecondCancelClickListener(this));
            case 50:
                return prompt("到应用市场下载手机卫士？", "去下载", new SecurityCenterThirdConfirmClickListener(this),
                        "取消", new SecurityCenterThirdCancelClickListener(this));
            default:
                return super.onCreateDialog(id);
        }
    }
}

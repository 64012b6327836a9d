/*
 * 替身：百度钱包 SDK 的指纹支付开关页 FingerprintSwitchActivity（SDK 的页面）。开页先查用户信息，
 * 查不到（钱包服务器无法获得）开对话框 50 可重试；开关：未开时注册指纹，已开时经对话框 12 确认后注销。
 * 注册、注销的结果经 handler 回到本页。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;

public class FingerprintSwitchActivity extends BaseActivity implements IBeanResponseCallback {
    public static final String QUERY_BEAN_KEY = "FingerprintSwitchActivity";
    public View mFaceLayout;
    public boolean isRegistering;
    public boolean registered;
    public Handler handler;
    private FingerprintRegisterManager registerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerManager = new FingerprintRegisterManager(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                isRegistering = false;
                registered = msg.what == FidoAndroid.CODE_FP_REG_OK;
                if (msg.what == FidoAndroid.CODE_FP_REG_FAIL) {
                    GlobalUtils.toast(FingerprintSwitchActivity.this, "指纹开通失败");
                }
                mFaceLayout.setVisibility(registered ? View.VISIBLE : View.GONE);
                findViewById(ResUtils.id(mContext, "face_layout_divier")).setVisibility(registered ? View.VISIBLE : View.GONE);
            }
        };
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(android.R.id.toggle, "指纹支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registered) {
                    showDialog(12);
                } else {
                    registerManager.register();
                }
            }
        }));
        View divider = new View(this);
        divider.setId(ResUtils.id(this, "face_layout_divier"));
        root.addView(divider);
        TextView face = new TextView(this);
        face.setText("已开通指纹支付");
        mFaceLayout = face;
        root.addView(mFaceLayout);
        setContentView(root);
        BaseBean bean = PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_USER_INFO, QUERY_BEAN_KEY);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object result, String strMsg) {
        GlobalUtils.safeDismissDialog(this, -1);
    }

    @Override
    public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
        GlobalUtils.safeDismissDialog(this, -1);
        GlobalUtils.safeShowDialog(this, 50, errMsg);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 12:
                return prompt("确定关闭指纹支付吗？", "关闭", new FingerprintUnregisterClickListener(this),
                        "取消", new FingerprintSwitchCancelListener(this));
            case 50:
                return prompt("查询失败", "重试", new FingerprintSwitchQueryListener(this),
                        "关闭", new FingerprintSwitchDismissListener(this));
            default:
                return super.onCreateDialog(id);
        }
    }
}

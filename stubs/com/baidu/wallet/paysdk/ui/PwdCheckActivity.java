/*
 * 替身：百度钱包 SDK 的支付密码校验页 PwdCheckActivity（SDK 的页面）。密码错误次数过多时对话框 17
 * 请用户致电客服。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.core.BaseActivity;

public class PwdCheckActivity extends BaseActivity {
    public SafeKeyBoardEditText pwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwdInput = new SafeKeyBoardEditText(this);
        pwdInput.setId(android.R.id.edit);
        setContentView(pwdInput);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 17) {
            return prompt("密码错误次数过多，请联系客服", "拨打客服电话", new PwdCheckDialClickListener(this),
                    "取消", new PwdCheckDismissListener(this));
        }
        return super.onCreateDialog(id);
    }
}

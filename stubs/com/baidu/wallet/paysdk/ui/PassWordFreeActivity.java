/*
 * 替身：百度钱包 SDK 的小额免密设置页 PassWordFreeActivity（SDK 的页面）。开关打开时列出免密额度供选，
 * 改动后标题栏出提示点；“保存”先校验支付密码（PasswordCheckCallback）。
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;

public class PassWordFreeActivity extends BaseActivity {
    static final String[] AMOUNTS = {"200元/笔", "500元/笔", "800元/笔"};
    public BdActionBar mTitleBar;
    public View mToggleView;
    public LinearLayout mSelectLayout;
    public View mSelectHint;
    public int mSelectedIndex = -1;
    public boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new BdActionBar(this, "小额免密支付");
        mTitleBar.addView(button(android.R.id.home, "返回", new PassWordFreeBackClickListener(this)));
        mTitleBar.addView(button(android.R.id.button1, "保存", new PassWordFreeCheckPwdClickListener(this)));
        root.addView(mTitleBar);
        mToggleView = button(android.R.id.toggle, "免密支付", new PassWordFreeToggleClickListener(this));
        root.addView(mToggleView);
        View divider = new View(this);
        divider.setId(ResUtils.id(this, "face_layout_divier"));
        divider.setVisibility(View.GONE);
        root.addView(divider);
        TextView hint = new TextView(this);
        hint.setText("选择免密额度");
        hint.setVisibility(View.GONE);
        mSelectHint = hint;
        root.addView(mSelectHint);
        mSelectLayout = new LinearLayout(this);
        mSelectLayout.setOrientation(LinearLayout.VERTICAL);
        mSelectLayout.setVisibility(View.GONE);
        for (int i = 0; i < AMOUNTS.length; i++) {
            View item = button(View.NO_ID, AMOUNTS[i], new PassWordFreeSelectClickListener(this));
            item.setTag(i);
            mSelectLayout.addView(item);
        }
        root.addView(mSelectLayout);
        setContentView(root);
    }

    public void refreshSelection() {
        for (int i = 0; i < mSelectLayout.getChildCount(); i++) {
            mSelectLayout.getChildAt(i).setSelected(i == mSelectedIndex);
        }
    }
}

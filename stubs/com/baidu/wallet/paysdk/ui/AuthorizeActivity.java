/*
 * 替身：百度钱包 SDK 的授权页 AuthorizeActivity（SDK 的页面）。选一张已绑的卡（Intent 的 extra "cards"，
 * “银行:卡号”）、勾选协议后才能提交；对话框 18 问是否取消授权。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeActivity extends BaseActivity {
    public List<CardData.BondCard> mBondCards = new ArrayList<>();
    public CardData.BondCard mSelectedCard;
    public boolean mAgreeChecked;
    private TextView cardView;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> cards = getIntent().getStringArrayListExtra("cards");
        if (cards != null) {
            for (String card : cards) {
                mBondCards.add(new CardData.BondCard(card.substring(0, card.indexOf(':')), card.substring(card.indexOf(':') + 1)));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cardView = new TextView(this);
        cardView.setId(android.R.id.text1);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankCardDialog dialog = new BankCardDialog(AuthorizeActivity.this, mBondCards);
                dialog.setOnDismissListener(new AuthorizeBankCardDismissListener(AuthorizeActivity.this));
                dialog.show();
            }
        });
        root.addView(cardView);
        CheckBox agree = new CheckBox(this);
        agree.setId(android.R.id.checkbox);
        agree.setText("同意《百度钱包授权协议》");
        agree.setOnCheckedChangeListener(new AuthorizeCheckChangeListener(this));
        root.addView(agree);
        submit = button(android.R.id.button1, "确认授权", null);
        root.addView(submit);
        root.addView(button(android.R.id.closeButton, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(18);
            }
        }));
        setContentView(root);
        if (!mBondCards.isEmpty()) {
            selectCard(mBondCards.get(0));
        }
        updateSubmitState();
    }

    public void selectCard(CardData.BondCard card) {
        mSelectedCard = card;
        cardView.setText(card.bank_name + " " + card.account_no);
    }

    public void updateSubmitState() {
        submit.setEnabled(mAgreeChecked && mSelectedCard != null);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 18) {
            return prompt("确定取消授权吗？", "取消授权", new AuthorizeCancelClickListener(this),
                    "继续授权", new AuthorizeCloseDialogClickListener(this));
        }
        return super.onCreateDialog(id);
    }
}

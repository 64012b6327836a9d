/*
 * 替身：百度钱包 SDK 的选卡对话框 BankCardDialog：每张卡一行，点一行记下序号并关掉；没选时序号为 -1。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;

import java.util.List;

public class BankCardDialog extends Dialog {
    private int chooseIndex = -1;

    public BankCardDialog(Context context, List<CardData.BondCard> cards) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < cards.size(); i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(cards.get(i).bank_name + " " + cards.get(i).account_no);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseIndex = index;
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    public int getChooseIndex() {
        return chooseIndex;
    }
}

/*
 * 替身：百度钱包 SDK 的选卡页 SelectBindCardActivity（SDK 的页面）。列出已绑的卡（钱包服务器无法获得，
 * 没有卡）、末行“添加新卡”、顶部提示条和“优惠”入口。
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBindCardActivity extends BaseActivity {
    public View tipView;
    public CardAdapter cardAdapter;
    public int selectedPosition = -1;
    public final List<CardData.BondCard> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tip = new LinearLayout(this);
        TextView tipText = new TextView(this);
        tipText.setText(getIntent().getStringExtra("error_content"));
        tip.addView(tipText);
        tip.addView(button(android.R.id.closeButton, "×", new SelectBindCardCloseTipClickListener(this)));
        tipView = tip;
        root.addView(tipView);
        root.addView(button(android.R.id.button3, "优惠", new SelectBindCardDiscountClickListener(this)));
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        cardAdapter = new CardAdapter(this);
        list.setAdapter(cardAdapter);
        root.addView(list);
        TextView add = new TextView(this);
        add.setId(android.R.id.button1);
        add.setText("添加新卡");
        add.setOnClickListener(new SelectBindCardAddCardClickListener(new AddCardHolder(this)));
        root.addView(add);
        setContentView(root);
    }

    /** 添加新卡：钱包服务器无法获得，加不成，告诉用户。 */
    public void addNewCard() {
        GlobalUtils.toast(this, "暂时不能添加银行卡");
    }

    public void onCardSelected(int position) {
        setResult(RESULT_OK, getIntent().putExtra("position", position));
        finish();
    }

    static class AddCardHolder {
        final SelectBindCardActivity activity;

        AddCardHolder(SelectBindCardActivity activity) {
            this.activity = activity;
        }
    }

    static class CardAdapter extends BaseAdapter {
        final SelectBindCardActivity activity;

        CardAdapter(SelectBindCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.cards.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(activity);
            CardData.BondCard card = activity.cards.get(position);
            view.setText(card.bank_name + " " + card.account_no + (position == activity.selectedPosition ? " ✓" : ""));
            view.setOnClickListener(new SelectBindCardItemClickListener(this, position));
            return view;
        }
    }
}

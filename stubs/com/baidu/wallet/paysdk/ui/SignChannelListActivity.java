/*
 * 替身：百度钱包 SDK 的签约渠道银行列表页 SignChannelListActivity（SDK 的页面）。列出 Intent 带来的银行
 * （extra "banks"：“代码:名称”），点一个把它的代码交回上一页。
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.paysdk.datamodel.SignBank;

import java.util.ArrayList;
import java.util.List;

public class SignChannelListActivity extends BaseActivity {
    public boolean selectable = true;
    public BindFastRequest bindRequest = new BindFastRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankListAdapter adapter = new BankListAdapter(this);
        ArrayList<String> banks = getIntent().getStringArrayListExtra("banks");
        if (banks != null) {
            for (String bank : banks) {
                SignBank signBank = new SignBank();
                signBank.bank_code = bank.substring(0, bank.indexOf(':'));
                signBank.bank_name = bank.substring(bank.indexOf(':') + 1);
                adapter.bankList.add(signBank);
            }
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        setContentView(list);
    }

    static class BankListAdapter extends BaseAdapter {
        final SignChannelListActivity activity;
        final List<SignBank> bankList = new ArrayList<>();

        BankListAdapter(SignChannelListActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(activity);
            view.setText(bankList.get(position).bank_name);
            view.setOnClickListener(new SignChannelBankClickListener(this, position));
            return view;
        }
    }
}

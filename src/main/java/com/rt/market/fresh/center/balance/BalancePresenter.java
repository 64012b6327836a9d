/*
 * Builds the balance screen's list from one page of BalanceList data: an account row, a title row,
 * one detail row per entry and a footer. refresh() clears the list and rebuilds it, while
 * loadMore() keeps the existing rows, updates the account row's balance and appends the new
 * entries. Both methods end by replacing the footer and calling notifyDataChanged(), so the footer
 * is always the last row.
 */
package com.rt.market.fresh.center.balance;

import android.content.Context;

import com.rt.market.fresh.center.balance.item.AccountItem;
import com.rt.market.fresh.center.balance.item.BalanceDetailItem;
import com.rt.market.fresh.center.balance.item.FooterItem;
import com.rt.market.fresh.center.balance.item.TitleItem;
import com.rt.market.fresh.center.bean.Balance;
import com.rt.market.fresh.center.bean.BalanceList;
import com.rt.market.fresh.center.callback.ActionCallback;

import java.math.BigDecimal;
import java.util.List;

import lib.core.adapter.BasePresenter;
import lib.core.adapter.ListItem;
import lib.core.util.EmptyUtils;

public class BalancePresenter extends BasePresenter {

    /**
     * Tag for the single account row, so loadMore() can find it and update it in place instead of
     * adding a second one.
     */
    private static final String WEALTH_TAG = "wealth";
    private static final String FOOTER_TAG = "footer";

    private ActionCallback callback;

    public BalancePresenter(Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 刷新列表
     */
    public void refresh(BalanceList response) {
        // Rebuild order is fixed: account, title, details, then footer.
        itemManager.clear();
        addWealth(response.usableBalance);
        addTitle();
        for (Balance balance : response.list) {
            addBalance(balance);
        }
        // An end value of 0 counts as "more pages exist", so the footer shows its loading state;
        // any other value shows the no-more view.
        addFooter(response.end == 0);
        notifyDataChanged();
    }

    /**
     * 添加更多列表
     */
    public void loadMore(BalanceList response) {
        List<ListItem> list = itemManager.getItems(WEALTH_TAG);
        // If refresh() has not run yet, no account row exists and the balance update is skipped.
        if (!EmptyUtils.isEmpty(list)) {
            AccountItem wealthItem = (AccountItem) list.get(0);
            wealthItem.setBalance(response.usableBalance);
        }

        // The old footer is removed before appending, so the new rows land above a single fresh
        // footer.
        itemManager.remove(FOOTER_TAG);

        for (Balance balance : response.list) {
            addBalance(balance);
        }
        addFooter(response.end == 0);

        notifyDataChanged();
    }

    /**
     * 添加balance详情项
     */
    private void addBalance(Balance balance) {
        itemManager.add(new BalanceDetailItem(context,balance));
    }

    /**
     * 添加balance头 item
     */
    private void addTitle() {
        itemManager.add(new TitleItem(context));
    }

    /**
     * 添加balance账户 item
     */
    private void addWealth(BigDecimal balance) {
        itemManager.add(WEALTH_TAG, new AccountItem(context,balance,callback));
    }

    /**
     * 添加balance尾 item
     */
    private void addFooter(boolean hasMore) {
        itemManager.add(FOOTER_TAG, new FooterItem(context,hasMore,callback));
    }
}

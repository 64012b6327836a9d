/*
 * Combines card pages into the first CardResponse received and rebuilds the list each time: a 10dp
 * top spacer, then each card followed by a 15dp spacer. A load-more row is added only when the
 * callback is present and reports isCancelled() as true.
 */
package com.rt.market.fresh.center.card;

import android.content.Context;

import com.rt.market.fresh.center.bean.CardResponse;
import com.rt.market.fresh.center.callback.CheckCallback;
import com.rt.market.fresh.center.card.adapter.CardItemAdapter;
import com.rt.market.fresh.center.card.adapter.LoadMoreAdapter;
import com.rt.market.fresh.center.card.adapter.SpaceItemAdapter;

import lib.core.adapter.BasePresenter;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class CardPresenter extends BasePresenter {


    private CheckCallback callback;
    private CardResponse cardResponse;
    private Context context;

    public CardPresenter(Context context,CheckCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    public void addDetails(CardResponse cardResponse) {
        if(this.cardResponse == null) {
            this.cardResponse = cardResponse;
        }else // 加载更多
        {
            // Later pages are appended only when both lists are non-empty; a first page with no
            // details makes later pages get dropped.
            if(!EmptyUtils.isEmpty(cardResponse.detailList) && !EmptyUtils.isEmpty(this.cardResponse.detailList)) {
                this.cardResponse.detailList.addAll(cardResponse.detailList);
            }
        }
        if(this.cardResponse != null && !EmptyUtils.isEmpty(this.cardResponse.detailList)) {
            itemManager.clear();
            // For 2 cards this yields 5 rows: top spacer, card, spacer, card, spacer, plus the
            // optional load-more row.
            itemManager.add(new SpaceItemAdapter(context,ConvertUtil.getInstance().dpToPx(context,10.0F)));
            for(int i = 0; i < this.cardResponse.detailList.size() ; i++) {
                itemManager.add(new CardItemAdapter(context, this.cardResponse.detailList.get(i)));
                itemManager.add(new SpaceItemAdapter(context,ConvertUtil.getInstance().dpToPx(context,15.0F)));
            }

            // The load-more row is added only when a callback exists and isCancelled() returns
            // true.
            if(callback != null && callback.isCancelled()) {

                itemManager.add(new LoadMoreAdapter(context,callback));
            }

            notifyDataChanged();
        }
    }
}

/*
 * Keeps the card history across pages by appending each new page's entries to the first bean
 * received, then rebuilds every list row from that combined list.
 */
package com.rt.market.fresh.center.card;

import android.content.Context;

import com.rt.market.fresh.center.bean.CardDetailListBean;
import com.rt.market.fresh.center.card.adapter.CardDetailItemAdapter;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

public class CardHistoryPresenter extends BasePresenter {

    private CardDetailListBean cardDetail;

    private Context context;


    public CardHistoryPresenter(Context context) {
        super(context);
        this.context = context;
    }

    public void addHistory(CardDetailListBean cardDetailListBean) {
        // The first response becomes the accumulator. Later pages are appended only when both
        // lists are non-empty, so if the first page had no history, later pages are dropped.
        if(cardDetail == null) {
            cardDetail = cardDetailListBean;
        }else {
            if(!EmptyUtils.isEmpty(cardDetailListBean.historyList) && !EmptyUtils.isEmpty(cardDetail.historyList)) {
                cardDetail.historyList.addAll(cardDetailListBean.historyList);
            }
        }
        // When the combined history is empty, the list is left unchanged and no notify happens.
        if(cardDetail != null && !EmptyUtils.isEmpty(cardDetail.historyList)) {
            itemManager.clear();
            for(int i = 0;i < cardDetail.historyList.size() ; i++) {
                itemManager.add(new CardDetailItemAdapter(context,cardDetail.historyList.get(i)));
            }
            notifyDataChanged();
        }
    }


}

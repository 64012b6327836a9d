/*
 * Callbacks for the stages of a pull gesture: start, end, refresh, load more and reset.
 */
package com.rt.market.fresh.detail.view.pull;

public interface PullActionListener {
    void onPullStart();

    void onPullEnd();

    void onRefresh();

    void onLoadMore();

    void onReset();
}

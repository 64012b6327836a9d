package com.rt.market.fresh.detail.view.pull;

/**
 * 上下翻页的回调：回到第一页、进入第二页
 */
public class PullPageListener implements PullActionListener {

    @Override
    public void onPullStart() {
    }

    @Override
    public void onPullEnd() {
    }

    @Override
    public void onRefresh() {
        onPageOne();
    }

    @Override
    public void onLoadMore() {
        onPageTwo();
    }

    @Override
    public void onReset() {
    }

    public void onPageOne() {
    }

    public void onPageTwo() {
    }
}

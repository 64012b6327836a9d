package com.rt.market.fresh.center.callback;

/**
 * 加载更多回调
 */
public interface LoadMoreCallback {

    /**
     * 加载下一页
     *
     * @return 是否发起了加载
     */
    boolean loadMore();

    /**
     * @return 是否还有下一页
     */
    boolean hasMore();
}

package com.rt.market.fresh.center.callback;

/**
 * 检查条件回调，用来检查某项操作是否可行
 */
public interface CheckCallback {

    /**
     * 是否可执行操作
     *
     * @return true 允许执行，否则不允许
     */
    boolean isReady();

    boolean isCancelled();

}

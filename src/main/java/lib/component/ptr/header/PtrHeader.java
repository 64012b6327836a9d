package lib.component.ptr.header;

import android.widget.FrameLayout;

/**
 * 下拉刷新的头部：由 PullToRefreshBase 在各阶段回调
 */
public interface PtrHeader {

    /** 把头部视图加入容器 */
    void attachView(FrameLayout container);

    /** 下拉中，offset 为下拉距离（负值） */
    void onPull(int offset);

    /** 下拉距离不足，松开不刷新 */
    void showPullHint();

    /** 下拉距离足够，松开即刷新 */
    void showReleaseHint();

    void showRefreshing();

    void reset();
}

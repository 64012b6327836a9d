package com.rt.market.fresh.common.view.loading;

/**
 * 加载动画的控制：开始、结束、取消
 */
public interface AnimationController {

    /** 动画的类别，标记在每个动画上 */
    enum AnimationType {
    }

    void start();

    void end();

    void cancel();
}

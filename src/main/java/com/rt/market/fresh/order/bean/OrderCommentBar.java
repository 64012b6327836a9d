/*
 * Comment bar with a title, empty by default, and an arrow flag that SHOW (1) matches.
 */
package com.rt.market.fresh.order.bean;

/**
 * 订单临时-评论条
 */
public class OrderCommentBar {
    public static final int SHOW = 1;
    public String title = "";
    /**
     * 换行右侧的箭头，隐藏：0，显示：1
     */
    public int status;
}

/*
 * Update payload for one cart merchandise: row id, selection state, quantities and force-select
 * flag.
 */
package com.rt.market.fresh.shopcart.bean;

/**
 * 	update merchandise
 */
public class MealCartRequestBean {
    public String id;//	购物车ID
    public int selected;// 	选购状态
    public int qty;//	商品选购数量（总重=t_qty*g_load）
    public int other_qty;//	商品差异购买数量
    public int force_select;    //		强制选中

    /**
     * Builds the payload from a cart item's current values, mapping rowid to id and
     * selected_status to selected. Set the public fields afterwards to request a change.
     */
    public MealCartRequestBean(MealCartMerchandise merchandise) {
        id = merchandise.rowid;
        selected = merchandise.selected_status;
        qty = merchandise.qty;
        other_qty = merchandise.other_qty;
        force_select = merchandise.force_select;
    }

    public MealCartRequestBean(String id, int selected, int qty, int other_qty, int force_select) {
        this.id = id;
        this.selected = selected;
        this.qty = qty;
        this.other_qty = other_qty;
        this.force_select = force_select;
    }
}

/*
 * Per-item payload for a cart update, carrying the row id, selection, quantities and forced-select
 * flag.
 */
package com.rt.market.fresh.shopcart.bean;

public class ShopCartRequestBean {
    public String id;
    public int selected;
    public int qty;
    public int other_qty;
    public int force_select;

    /**
     * Copies rowid into id and selected_status into selected; qty, other_qty and force_select keep
     * their names.
     */
    public ShopCartRequestBean(ShopcartMerchandiseMain item) {
        id = item.rowid;
        selected = item.selected_status;
        qty = item.qty;
        other_qty = item.other_qty;
        force_select = item.force_select;
    }

    public ShopCartRequestBean(String id, int selected, int qty, int other_qty, int force_select) {
        this.id = id;
        this.selected = selected;
        this.qty = qty;
        this.other_qty = other_qty;
        this.force_select = force_select;
    }
}

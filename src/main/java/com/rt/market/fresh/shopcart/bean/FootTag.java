/*
 * Color and text of a footer tag on a cart product.
 */
package com.rt.market.fresh.shopcart.bean;

public class FootTag {

    public String color;

    public String content;

}

/*
 * Base for home address rows; each subclass sets type in its constructor to tell rows apart.
 */
package com.rt.market.fresh.address.bean;

public class BaseHomeAddressItem {

	public int type;
}

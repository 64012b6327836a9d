/*
 * Data holder pairing two query strings for a search keyword's content list.
 */
package com.rt.market.fresh.search.bean;

public class KeyProperty {
    public String query_s_all;
    public String query_s_sub;
}

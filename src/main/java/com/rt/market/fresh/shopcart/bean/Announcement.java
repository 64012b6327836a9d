/*
 * Cart notice that is either a link or plain text, as chosen by type.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

public class Announcement implements Serializable {
    public int type;//1 Url 2 Text
    public String url;
    public String urlName;
    public String content;
}

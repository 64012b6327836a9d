/*
 * Serializable data holder with two image strings and a url that start empty, a boolean flag and a
 * seconds count.
 */
package com.rt.market.fresh.welcome.bean;

import java.io.Serializable;

/**
 * 引导页bean
 */
public class GuideBean implements Serializable {
    public String bgImg = "";
    public String buttonImg = "";
    public String url = "";
    public boolean isGuide;
    public int second;
}

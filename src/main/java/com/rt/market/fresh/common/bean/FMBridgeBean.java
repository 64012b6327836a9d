/*
 * Plain holder for share text, link, image and title, plus a state flag and a page title.
 */
package com.rt.market.fresh.common.bean;

public class FMBridgeBean {
	public String shareContent;

	public String shareContentUrl;

	public String shareImageUrl;

	public String shareTitle;

	public boolean state;

	public String title;
	
}

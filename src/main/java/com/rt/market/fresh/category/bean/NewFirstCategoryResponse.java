/*
 * Top-level category response that the category fragment requests, caches as JSON and renders,
 * with a version number, tree and banner.
 */
package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class NewFirstCategoryResponse extends FMResponse<NewFirstCategoryResponse> {
    public String versionNo;
    public ArrayList<NewFirstCategory> categoryTree;
    public int hasBanner;
    public Banner banner;
}

/*
 * Response for a parent category's second-level tree, carrying a version number, an integer
 * hasBanner field and a banner.
 */
package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class ChildCategoryResponse extends FMResponse<ChildCategoryResponse> {
    public String versionNo;
    public String parentCategorySeq;
    public ArrayList<SecondCategory> categoryTree;
    public int hasBanner;
    public Banner banner;
}

/*
 * Response holding a version number and the list of top-level FirstCategory entries.
 */
package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class FirstCategoryResponse extends FMResponse<FirstCategoryResponse> {
    public String versionNo;

    public ArrayList<FirstCategory> categoryTree;
}

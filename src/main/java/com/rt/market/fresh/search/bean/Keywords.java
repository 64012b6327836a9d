/*
 * One search-suggestion entry: the keyword, its type (meanings listed below), display title,
 * content query pairs and related category nodes.
 */
package com.rt.market.fresh.search.bean;

import java.util.ArrayList;

public class Keywords {
    public String keyword;
    /**
     * 0, 直接搜索，提示：搜索
     * 1, 一级对应结果, 暂不处理
     * 2, 二级对应结果,提示：一级分类
     * 3, 三级对应结果,提示：二级分类
     */
    public int type;
    public String seq;
    public String displayTitle;//是否显示title,如果没有，显示"搜索"
    public ArrayList<KeyProperty> content;
    public ArrayList<FilterSubNode> categoryList;
    public String name;
}

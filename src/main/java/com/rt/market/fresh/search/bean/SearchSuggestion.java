/*
 * Search-suggestion response whose Keywords list holds the suggested entries.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class SearchSuggestion extends FMResponse<SearchSuggestion>{
    public ArrayList<Keywords> Keywords;
}

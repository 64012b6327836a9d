package com.rt.market.fresh.search.history;

import com.rt.market.fresh.search.data.model.SearchHistory;

/**
 * 搜索历史的存储配置：保存在 Realm 的 SearchHistory 表中
 */
public class SearchHistoryConfig {
    public Class<SearchHistory> getTableClass() {
        return SearchHistory.class;
    }
}

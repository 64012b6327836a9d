package com.rt.market.fresh.search.history.model;

/**
 * 搜索历史条目
 */
public class SearchHistoryItem {
    private String keyword;
    private long time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

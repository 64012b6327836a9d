package com.rt.market.fresh.search.data.model;

import io.realm.RealmObject;

/**
 * 搜索历史（Realm 表）
 */
public class SearchHistory extends RealmObject {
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

package com.rt.market.fresh.search.history;

import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.search.data.model.SearchHistory;
import com.rt.market.fresh.search.history.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 搜索历史管理，记录保存在 Realm 中，按时间从新到旧取出
 */
public class SearchHistoryManager {
    private SearchHistoryConfig config = new SearchHistoryConfig();

    private static class SearchHistoryManagerHolder {
        private static final SearchHistoryManager instance = new SearchHistoryManager();
    }

    public static SearchHistoryManager getInstance() {
        return SearchHistoryManagerHolder.instance;
    }

    public void init(SearchHistoryConfig config) {
        this.config = config;
    }

    /**
     * 全部历史，最新的在前
     */
    public List<SearchHistoryItem> getHistory() {
        List<SearchHistoryItem> items = new ArrayList<>();
        Realm realm = null;
        try {
            realm = RealmManager.getInstance().getRealm();
            RealmResults<SearchHistory> results = realm.allObjects(config.getTableClass());
            for (SearchHistory history : results) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.setKeyword(history.getKeyword());
                item.setTime(history.getTime());
                items.add(item);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        Collections.sort(items, new Comparator<SearchHistoryItem>() {
            @Override
            public int compare(SearchHistoryItem lhs, SearchHistoryItem rhs) {
                return Long.compare(rhs.getTime(), lhs.getTime());
            }
        });
        return items;
    }

    public void addItem(SearchHistoryItem item) {
        SearchHistory history = new SearchHistory();
        history.setKeyword(item.getKeyword());
        history.setTime(item.getTime());
        RealmManager.getInstance().save(history);
    }

    public void removeKeyword(String keyword) {
        removeWhere(keyword, 0);
    }

    public void removeByTime(long time) {
        removeWhere(null, time);
    }

    public void clearHistory() {
        RealmManager.getInstance().clearTable(config.getTableClass());
    }

    /**
     * 删除关键字相同（keyword 不为 null 时）或时间相同的记录
     */
    private void removeWhere(String keyword, long time) {
        Realm realm = null;
        try {
            realm = RealmManager.getInstance().getRealm();
            realm.beginTransaction();
            RealmResults<SearchHistory> results = realm.allObjects(config.getTableClass());
            for (int i = results.size() - 1; i >= 0; i--) {
                SearchHistory history = results.get(i);
                if (keyword != null ? keyword.equals(history.getKeyword()) : history.getTime() == time) {
                    results.remove(i);
                }
            }
            realm.commitTransaction();
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != realm) {
                realm.cancelTransaction();
            }
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
    }
}

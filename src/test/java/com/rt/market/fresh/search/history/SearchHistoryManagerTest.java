package com.rt.market.fresh.search.history;

import static org.junit.Assert.assertEquals;

import com.rt.market.fresh.common.storage.FMModules;
import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.search.history.model.SearchHistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    @Before
    public void setUp() {
        lib.core.util.AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        RealmManager.getInstance().init(RuntimeEnvironment.getApplication(), null, 1L, null, new FMModules());
        SearchHistoryManager.getInstance().init(new SearchHistoryConfig());
        SearchHistoryManager.getInstance().clearHistory();
    }

    private void add(String keyword, long time) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.setKeyword(keyword);
        item.setTime(time);
        SearchHistoryManager.getInstance().removeKeyword(keyword);
        SearchHistoryManager.getInstance().addItem(item);
    }

    /** 搜过的关键字留在历史里，最新的在前，重复的只留一条；清空后没有历史。 */
    @Test
    public void keywordsStayNewestFirstAndClear() {
        add("苹果", 1L);
        add("土豆", 2L);
        add("苹果", 3L);
        SearchHistoryManager.getInstance().removeByTime(2L);
        add("鸡蛋", 4L);

        assertEquals(2, SearchHistoryManager.getInstance().getHistory().size());
        assertEquals("鸡蛋", SearchHistoryManager.getInstance().getHistory().get(0).getKeyword());
        assertEquals("苹果", SearchHistoryManager.getInstance().getHistory().get(1).getKeyword());

        SearchHistoryManager.getInstance().clearHistory();
        assertEquals(0, SearchHistoryManager.getInstance().getHistory().size());
    }
}

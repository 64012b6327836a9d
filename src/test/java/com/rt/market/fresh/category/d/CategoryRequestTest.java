package com.rt.market.fresh.category.d;

import static org.junit.Assert.assertEquals;

import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.home.manager.HomeServer;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CategoryRequestTest {

    private HttpServer server;
    private Object result;
    private int errorCode;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSucceed(int what, Object answer) {
            result = answer;
        }

        @Override
        public void onFailed(int what, int code, String errorMsg) {
            errorCode = code;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HomeServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** 分类页：一级分类，选中“水果”后的子分类，再到子分类下的商品。 */
    @Test
    public void firstCategoryThenChildrenThenGoods() throws Exception {
        CategoryRequest request = new CategoryRequest();
        request.requestFirstCategory(callback);
        HomeServer.await(() -> result != null);
        NewFirstCategoryResponse first = (NewFirstCategoryResponse) result;
        assertEquals("水果", first.categoryTree.get(0).categoryName);

        result = null;
        request.requestChildCategory(first.categoryTree.get(0).type, first.categoryTree.get(0).categorySeq, callback);
        HomeServer.await(() -> result != null);
        ChildCategoryResponse child = (ChildCategoryResponse) result;
        assertEquals(2, child.categoryTree.size());
        assertEquals("柑橘", child.categoryTree.get(1).categoryName);

        result = null;
        String seq = child.categoryTree.get(1).categorySeq;
        request.requestSearchByCategory(seq, child.parentCategorySeq, seq, 1, 3, null, 1, callback);
        HomeServer.await(() -> result != null);
        SearchInfo goods = (SearchInfo) result;
        assertEquals(1, goods.total);
        assertEquals("100002", goods.MerchandiseList.get(0).sm_seq);
    }

    /** 不存在的分类：服务器答“没有找到”，交到 onFailed。 */
    @Test
    public void unknownCategoryFails() throws Exception {
        new CategoryRequest().requestChildCategory(1, "99", callback);
        HomeServer.await(() -> errorCode != 0);
        assertEquals(1001, errorCode);
    }
}

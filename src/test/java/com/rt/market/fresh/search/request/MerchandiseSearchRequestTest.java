package com.rt.market.fresh.search.request;

import static org.junit.Assert.assertEquals;

import com.rt.market.fresh.home.manager.HomeServer;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.search.bean.MarketingSearchInfo;
import com.rt.market.fresh.search.bean.RespGetCampInfo;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;

import com.rt.market.fresh.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class MerchandiseSearchRequestTest {

    private Object result;
    private String error;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSucceed(int what, Object answer) {
            result = answer;
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg) {
            error = errorMsg;
        }
    };

    @Before
    public void setUp() throws Exception {
        HomeServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private SearchInfo search(MerchandiseSearchRequest request) throws Exception {
        result = null;
        request.search(callback);
        HomeServer.await(() -> result != null);
        return (SearchInfo) result;
    }

    /** 搜关键字“水果”，得到名称或关键字含它的商品。 */
    @Test
    public void keywordFindsItsGoods() throws Exception {
        MerchandiseSearchRequest request = new MerchandiseSearchRequest(SearchListActivity.PAGE_TYPE_TWO);
        request.setKeywords("水果");
        SearchInfo info = search(request);
        assertEquals(2, info.total);
        assertEquals("100001", info.MerchandiseList.get(0).sm_seq);
    }

    /** 按价格降序排序，再筛出 10～20 元的商品。 */
    @Test
    public void sortAndFilterTheResults() throws Exception {
        MerchandiseSearchRequest request = new MerchandiseSearchRequest(SearchListActivity.PAGE_TYPE_TWO);
        SortParam price = new SortParam();
        price.sort_type = SortParam.TYPE_PRICE;
        price.is_sort_order = 1;
        price.currentOrder = 1;
        request.setSortParam(price);
        request.setKeywords("水果");
        SearchInfo sorted = search(request);
        assertEquals("100002", sorted.MerchandiseList.get(0).sm_seq);

        FilterItem root = new FilterItem("", "");
        FilterItem range = new FilterItem("价格", "", FilterItem.TYPE_PRICE);
        range.setRange("10", "20");
        root.addChild(range);
        request.setFilter(root);
        SearchInfo filtered = search(request);
        assertEquals(1, filtered.total);
        assertEquals("100001", filtered.MerchandiseList.get(0).sm_seq);
    }

    /** 分类的商品列表：二级分类“叶菜”下的商品。 */
    @Test
    public void categoryGoodsList() throws Exception {
        MerchandiseSearchRequest request = new MerchandiseSearchRequest(SearchListActivity.PAGE_TYPE_FOUR);
        request.setCategoryParams(2, "2001", "", "2001");
        SearchInfo info = search(request);
        assertEquals("200001", info.MerchandiseList.get(0).sm_seq);
    }

    /** 空关键字：服务器答错，交到 onFailed。 */
    @Test
    public void emptyKeywordFails() throws Exception {
        new MerchandiseSearchRequest(SearchListActivity.PAGE_TYPE_TWO).search(callback);
        HomeServer.await(() -> error != null);
        assertEquals("请输入搜索关键字", error);
    }

    /** 活动商品页：活动说明、活动商品与买赠礼品。 */
    @Test
    public void campaignGoodsAndGift() throws Exception {
        CampSearchRequest request = new CampSearchRequest();
        request.setCampSeq("CAMP01");
        request.fetchCampInfo(callback);
        HomeServer.await(() -> result != null);
        assertEquals("满50元送上海青一份", ((RespGetCampInfo) result).content);

        result = null;
        request.searchCampList(callback);
        HomeServer.await(() -> result != null);
        MarketingSearchInfo info = (MarketingSearchInfo) result;
        assertEquals(2, info.MerchandiseList.size());
        assertEquals("200001", info.activityInfo.giftList.get(0).goodsId);
    }
}

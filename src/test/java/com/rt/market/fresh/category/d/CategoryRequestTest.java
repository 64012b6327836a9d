package com.rt.market.fresh.category.d;

import static org.junit.Assert.assertEquals;

import com.rt.market.fresh.home.manager.HomeServer;

import com.rt.market.fresh.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class CategoryRequestTest {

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
        HomeServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** 不存在的分类：服务器答“没有找到”，交到 onFailed。 */
    @Test
    public void unknownCategoryFails() throws Exception {
        new CategoryRequest().requestChildCategory(1, "99", callback);
        HomeServer.await(() -> errorCode != 0);
        assertEquals(1001, errorCode);
    }
}

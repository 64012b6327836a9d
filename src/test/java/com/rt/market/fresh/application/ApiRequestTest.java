package com.rt.market.fresh.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.bean.TokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.callback2.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private final Object[] answer = new Object[3];

    private ResponseCallback callback() {
        return new ResponseCallback() {
            @Override
            public void onSucceed(int taskId, Object result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(int taskId, int code, String msg) {
                answer[1] = code;
                answer[2] = msg;
            }
        };
    }

    /** 服务器的回答解析成 bean；业务错误交给 onFailed，带服务器的错误码和说明。 */
    @Test
    public void answerBecomesTheBeanAndAnErrorReachesOnFailed() throws Exception {
        TestApp.startServer();
        AppContext.setInstance(null);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.tokenGetToken);
        builder.setResponseClass(TokenBean.class);
        builder.setCallback(callback());
        builder.build().execute();
        TestApp.settle();
        assertTrue(((TokenBean) answer[0]).token.length() > 0);

        ApiRequest.Builder addressList = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.addressGetAddressList);
        addressList.setCallback(callback());
        addressList.build().execute();
        TestApp.settle();
        assertEquals(com.rt.market.fresh.stub.StubServer.NOT_LOGIN, answer[1]);
        assertNotNull(answer[2]);
    }

    /** 后台维护中：任何请求都会打开维护页，显示后台给的说明。 */
    @Test
    public void maintenanceAnswerOpensTheMaintenancePage() throws Exception {
        TestApp.startServer();
        AppContext.setInstance(null);
        System.setProperty("actogo.stub.maintenance", "系统升级维护中");
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.tokenGetToken);
        builder.setCallback(callback());
        builder.build().execute();
        TestApp.settle();
        System.clearProperty("actogo.stub.maintenance");
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertEquals(com.rt.market.fresh.common.activity.SystemMaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("系统升级维护中", ((com.rt.market.fresh.common.bean.SystemMaintenance)
                next.getSerializableExtra("systemMaintenance")).systemMaintenanceMsg);
    }
}

package com.rt.market.fresh.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.common.bean.TokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

        ApiRequest.Builder userInfo = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordUserInfo);
        userInfo.setCallback(callback());
        userInfo.build().execute();
        TestApp.settle();
        assertEquals(com.rt.market.fresh.stub.StubServer.NOT_LOGIN, answer[1]);
        assertNotNull(answer[2]);
    }

    /** 在切换环境页选 Beta：此后的请求发往 Beta 环境的服务器。 */
    @Test
    public void switchingTheEnvironmentChangesTheServer() throws Exception {
        TestApp.startServer();
        System.setProperty("actogo.server.Beta", "http://127.0.0.1:1");
        ChangeEnvironmentActivity activity = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();
        activity.findViewById(com.calmebex.actogo.R.id.betaBtn).performClick();
        TestApp.settle();
        assertEquals("Beta", AppConfig.currentEnv);
        assertTrue(AppContext.getInstance().wirelessAPI.login.startsWith("http://127.0.0.1:1/"));
        System.clearProperty("actogo.server.Beta");
        AppConfig.currentEnv = "Online";
        AppContext.setInstance(null);
    }
}

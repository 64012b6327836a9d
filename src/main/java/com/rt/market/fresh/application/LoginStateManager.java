package com.rt.market.fresh.application;

import java.util.Observable;

/**
 * 登录状态的变化通知：登录/退出、会员信息刷新、订单状态更新，通知给观察者
 */
public class LoginStateManager extends Observable {

    private static final LoginStateManager INSTANCE = new LoginStateManager();

    private boolean loginState;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
        update(null, loginState);
    }

    public void updateLoginState(String from, boolean loginState) {
        this.loginState = loginState;
        update(from, loginState);
    }

    /** 会员信息变化（如绑定会员卡），通知刷新 */
    public void refresh() {
        update(null, loginState);
    }

    /** 某项数据（如订单评价）有变化，通知观察者 */
    public void update(String id, Object state) {
        setChanged();
        notifyObservers(new Object[]{id, state});
    }
}

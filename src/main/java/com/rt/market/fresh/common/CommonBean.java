/*
 * Base response bean whose isEmpty() always reports false and whose view and lifecycle hooks all
 * do nothing, so a subclass overrides only the hooks it needs.
 */
package com.rt.market.fresh.common;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.order.bean.OrderList;
import lib.core.bean.ResponseBean;

public class CommonBean extends ResponseBean {

    protected CommonBean(String json) {
        super(json);
    }

    protected CommonBean(Integer status, String description) {
        super(status,description);
    }

    /**
     * Always false, so callers that test isEmpty() treat every instance of this bean as holding
     * data.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * No-op hooks from here down; a subclass that does not override one silently ignores that
     * event.
     */
    public void onLoadStart(){}
    public void onLoadFinish(){}
    public void updateOrder(String status, OrderList orderList){}
    public void updateUser(int code, UserInfoBean userInfoBean){}
    public void refresh(){}
    public void showMessage(String msg){}
    @Override
    public void bindData(Object object){}

    public void onReload(){
    }
    public void onShow(){
    }
    public void onHide(){
    }
    public void onError(){
    }
    public void onBack(){
    }
}

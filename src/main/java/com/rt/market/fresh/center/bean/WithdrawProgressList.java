/*
 * Serializable response holder whose list of WithdrawProgress entries starts as an empty
 * ArrayList, so reading it before assignment never yields null.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawProgressList extends FMResponse<WithdrawProgressList> implements Serializable{

    private static final long serialVersionUID = 5764698965385391265L;
    public ArrayList<WithdrawProgress> list = new ArrayList<WithdrawProgress>();
}

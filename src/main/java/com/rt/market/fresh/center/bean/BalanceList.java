package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class BalanceList extends FMResponse<BalanceList> implements Serializable {

    private static final long serialVersionUID = -7527290476665491041L;
    public ArrayList<Balance> list;
    public int next;
    public int end;//0 -> has more records and can request next page
    //1 -> no more records
    public String explainUrl = "";
    public BigDecimal usableBalance;
    public String withdrawalUrl = "";
}

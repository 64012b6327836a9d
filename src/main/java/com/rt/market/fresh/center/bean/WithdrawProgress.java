/*
 * Serializable record of one withdrawal: bank, three date strings defaulting to empty, an int
 * status and a BigDecimal amount.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class WithdrawProgress implements Serializable {

    private static final long serialVersionUID = -4333611256988572197L;
    public String btaAccountBank ="";
    public String insDt ="";
    public String execDt ="";
    public String btaFinishDt ="";
    public int btaStatus;
    public BigDecimal btaPoint;
}
